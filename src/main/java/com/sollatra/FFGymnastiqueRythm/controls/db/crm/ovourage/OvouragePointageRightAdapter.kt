/*
 * Writes the ovourage ids held in a list of plain Longs, one row each, into a single-column table.
 * The class offers no read method.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter

/** The ids of the ouvrages where the user may clock in. */
class OvouragePointageRightAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Each Long becomes a whole row on its own, with no wrapping object.
     */
    fun add(ids: List<Long>?) = insert(ids) { values(COL_OVOURAGE_ID to it) }

    companion object {
        const val TABLE_NAME = "ovourage_pointage_right"
        const val COL_OVOURAGE_ID = "ovourage_id"
        /**
         * The id is the whole row and its primary key, so each ovourage id appears at most once.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_OVOURAGE_ID integer primary key)"

        @JvmStatic
        fun getInstance(context: Context) = OvouragePointageRightAdapter(context.applicationContext)
    }
}
