/*
 * Stores the ovourages as rows of an id, a title and a project flag, and returns them all through
 * the ovourages property.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.Ovourage

class OvourageTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * isProject is a boolean but is stored in an integer column.
     */
    fun add(list: List<Ovourage>?) = insert(list) { values(COL_ID to it.id, COL_TITLE to it.title, COL_IS_PROJECT to it.isProject) }

    /** The stored ouvrages, by title. */
    val ovourages: ArrayList<Ovourage>
        get() = query(null, null, COL_TITLE) {
            // Each read returns new Ovourage objects, and changing them does not change the table.
            Ovourage().apply {
                id = it.long(COL_ID)
                title = it.string(COL_TITLE)
                // The integer column is turned back into a boolean through bool.
                isProject = it.bool(COL_IS_PROJECT)
            }
        }

    companion object {
        const val TABLE_NAME = "ovourage"
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_IS_PROJECT = "is_project"
        /**
         * id is the primary key, so one row holds each ovourage.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_TITLE text, $COL_IS_PROJECT integer)"

        @JvmStatic
        fun getInstance(context: Context) = OvourageTableAdapter(context.applicationContext)
    }
}
