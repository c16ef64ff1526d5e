/*
 * Stores project quotes: add maps each ProjectQuote to a row of project_quote and bulk-inserts the
 * rows through the base adapter, and the companion defines the columns and the creation SQL.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.ProjectQuote

class ProjectQuoteTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Returns the number of inserted rows, or 0 when the list is null.
     */
    fun add(list: List<ProjectQuote>?) = insert(list) {
        values(COL_ID to it.id, COL_PROJECT_ID to it.projectId, COL_NUMBER to it.number, COL_DATE to it.date, COL_AMOUNT to it.amount)
    }

    companion object {
        const val TABLE_NAME = "project_quote"
        const val COL_ID = "id"
        const val COL_PROJECT_ID = "project_id"
        const val COL_NUMBER = "number"
        const val COL_DATE = "date"
        const val COL_AMOUNT = "amount"
        /**
         * id is the integer primary key, date is an integer column and amount a real one.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_PROJECT_ID integer, " +
                "$COL_NUMBER text, $COL_DATE integer, $COL_AMOUNT real)"

        @JvmStatic
        fun getInstance(context: Context) = ProjectQuoteTableAdapter(context.applicationContext)
    }
}
