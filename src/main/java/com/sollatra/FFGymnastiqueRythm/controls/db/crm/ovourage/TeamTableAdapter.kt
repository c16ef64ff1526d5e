/*
 * Stores the team members of each ovourage. getQuestionItems turns the members of one ovourage
 * into FormQuestionItem choices ordered by name, so that a form question can offer the team as its
 * answers.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestionItem
import com.sollatra.FFGymnastiqueRythm.objects.crm.OvourageTeam

/** The members of each ouvrage's team. */
class TeamTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Each row holds a member's id, name and ovourage.
     */
    fun add(list: List<OvourageTeam>?) = insert(list) { values(COL_ID to it.id, COL_NAME to it.name, COL_OVOURAGE_ID to it.ovourageId) }

    /** The team of the ouvrage as choices of a question: the member's id and name, by name. */
    fun getQuestionItems(ovourageId: Long): ArrayList<FormQuestionItem> =
        query("$COL_OVOURAGE_ID=?", arrayOf(ovourageId), COL_NAME) { FormQuestionItem(it.string(COL_ID), it.string(COL_NAME)) }

    companion object {
        const val TABLE_NAME = "ovourage_team"
        const val COL_ID = "id"
        const val COL_NAME = "name"
        const val COL_OVOURAGE_ID = "ovourage_id"
        /**
         * id is not a primary key, so the same member can have a row for each ovourage team they
         * belong to; getQuestionItems reads this integer id as a string for the item id.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer, $COL_NAME text, $COL_OVOURAGE_ID integer)"

        /**
         * Each call returns a new adapter bound to the application context.
         */
        @JvmStatic
        fun getInstance(context: Context) = TeamTableAdapter(context.applicationContext)
    }
}
