/*
 * Records which contacts belong to which project as id pairs in project_contact, bulk-inserted
 * through the base adapter; the companion holds the column names and the creation SQL.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import android.util.Pair

/** Links of projects (first) to their contacts (second). */
class ProjectContactTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Returns the bulkInsert row count, or 0 for a null list.
     */
    fun add(list: List<Pair<Long, Long>>?) = insert(list) { values(COL_PROJECT_ID to it.first, COL_CONTACT_ID to it.second) }

    companion object {
        const val TABLE_NAME = "project_contact"
        const val COL_PROJECT_ID = "project_id"
        const val COL_CONTACT_ID = "contact_id"
        /**
         * The composite primary key allows each project and contact pair at most once.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_PROJECT_ID integer, $COL_CONTACT_ID integer, " +
                "primary key ($COL_PROJECT_ID, $COL_CONTACT_ID))"

        @JvmStatic
        fun getInstance(context: Context) = ProjectContactTableAdapter(context.applicationContext)
    }
}
