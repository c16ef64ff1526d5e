/*
 * Stores structure items, each belonging to one ovourage, and returns all items of a given
 * ovourage. The item id is the primary key, and the ovourage id is the column that lookups filter
 * on.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.OvourageStructure

class OvourageStructTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * ovourageId is the value getByOvourageId filters on, so an item written without it is never
     * found by that lookup.
     */
    fun add(list: List<OvourageStructure>?) = insert(list) { values(COL_ID to it.id, COL_OVOURAGE_ID to it.ovourageId, COL_TITLE to it.title) }

    /** The structure items of one ouvrage, by id. */
    fun getByOvourageId(ovourageId: Long): ArrayList<OvourageStructure> = query("$COL_OVOURAGE_ID=?", arrayOf(ovourageId), COL_ID) {
        // Each row becomes a new OvourageStructure with its id, owning ovourage and title.
        OvourageStructure().apply {
            id = it.long(COL_ID)
            this.ovourageId = it.long(COL_OVOURAGE_ID)
            title = it.string(COL_TITLE)
        }
    }

    companion object {
        const val TABLE_NAME = "ovourage_struct"
        const val COL_ID = "id"
        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_TITLE = "title"
        /**
         * ovourage_id has no index or constraint of its own, so any number of items can share one
         * ovourage.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_OVOURAGE_ID integer, $COL_TITLE text)"

        @JvmStatic
        fun getInstance(context: Context) = OvourageStructTableAdapter(context.applicationContext)
    }
}
