package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestionItem

/** The answers of the saved forms, under their local saved id. */
class FormQuestionAnswers2TableAdapter private constructor(context: Context) : ItemRowsTableAdapter(context, TABLE_NAME) {
    fun add(list: List<*>?, savedId: Long) =
        insert(list?.filterIsInstance<FormQuestionItem>()) { itemValues(it).apply { put(COL_SAVED_ID, savedId) } }

    /** Removes the answers of FormSaveTableAdapter's downloaded lists; it runs before that table's own clearForUpdating. */
    fun clearForUpdating() = delete("$COL_SAVED_ID IN (SELECT ${FormSaveTableAdapter.COL_SAVED_ID} FROM " +
            "${FormSaveTableAdapter.TABLE_NAME} WHERE ${FormSaveTableAdapter.COL_STATUS} IN (${FormSaveTableAdapter.DOWNLOADED}))")

    companion object {
        const val TABLE_NAME = "profile_form_answer2"
        const val COL_SAVED_ID = "saved_id"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COLUMNS, $COL_SAVED_ID integer)"

        @JvmStatic
        fun getInstance(context: Context) = FormQuestionAnswers2TableAdapter(context.applicationContext)
    }
}
