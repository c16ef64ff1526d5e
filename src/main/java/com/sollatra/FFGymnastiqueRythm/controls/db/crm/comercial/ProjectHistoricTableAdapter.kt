/*
 * Stores the history entries of projects: add maps each ProjectHistoric to a row of
 * project_historic and bulk-inserts the rows through the base adapter, and the companion defines
 * the columns and the creation SQL.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.ProjectHistoric

class ProjectHistoricTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Returns the number of inserted rows, or 0 when the list is null.
     */
    fun add(list: List<ProjectHistoric>?) = insert(list) {
        values(COL_ID to it.id, COL_PROJECT_ID to it.projectId, COL_DATE to it.date, COL_CREATOR to it.creator, COL_CONTENT to it.content)
    }

    companion object {
        const val TABLE_NAME = "project_historic"
        const val COL_ID = "id"
        const val COL_PROJECT_ID = "project_id"
        const val COL_DATE = "date"
        const val COL_CREATOR = "creator"
        const val COL_CONTENT = "content"
        /**
         * date is an integer column, while creator and content are text columns.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_PROJECT_ID integer, " +
                "$COL_DATE integer, $COL_CREATOR text, $COL_CONTENT text)"

        /**
         * Each call builds a new adapter bound to the application context, so no Activity is held.
         */
        @JvmStatic
        fun getInstance(context: Context) = ProjectHistoricTableAdapter(context.applicationContext)
    }
}
