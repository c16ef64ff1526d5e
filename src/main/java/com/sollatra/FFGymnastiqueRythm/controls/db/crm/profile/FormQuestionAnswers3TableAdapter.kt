/*
 * Keeps answers in the shared item-row layout with one extra response_id column, so the answers of
 * one response can be added and removed as a group.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestionItem

/** The answers of the parent responses of profile forms, by response id. */
class FormQuestionAnswers3TableAdapter private constructor(context: Context) : ItemRowsTableAdapter(context, TABLE_NAME) {
    fun add(list: List<FormQuestionItem>, responseId: Long) = insert(list) { itemValues(it).apply { put(COL_RESPONSE_ID, responseId) } }

    /**
     * Deletes every answer stored under that id and no others, e.g. remove(42) deletes all the
     * rows that add(list, 42) wrote.
     */
    fun remove(responseId: Long) = delete("$COL_RESPONSE_ID=?", responseId)

    companion object {
        const val TABLE_NAME = "profile_form_answer3"
        const val COL_RESPONSE_ID = "response_id"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COLUMNS, $COL_RESPONSE_ID integer)"

        @JvmStatic
        fun getInstance(context: Context) = FormQuestionAnswers3TableAdapter(context.applicationContext)
    }
}
