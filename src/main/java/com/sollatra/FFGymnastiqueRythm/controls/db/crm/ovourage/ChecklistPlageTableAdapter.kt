/*
 * Writes checklist slots and reads back the slots of one ovourage id, in id order.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.ChecklistPlage

class ChecklistPlageTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Writes the id, ovourage id, type and title. Because id is the primary key, a slot id is
     * unique in the table.
     */
    fun add(list: List<ChecklistPlage>?) = insert(list) {
        values(COL_ID to it.id, COL_OVOURAGE_ID to it.ovourageId, COL_TYPE to it.type, COL_TITLE to it.title)
    }

    /** The team slots of one ouvrage, by id. */
    fun getByOvourageId(ovourageId: Long): ArrayList<ChecklistPlage> = query("$COL_OVOURAGE_ID=?", arrayOf(ovourageId), COL_ID) {
        // Rebuilds each matching row as a ChecklistPlage from the same four columns that add
        // writes.
        ChecklistPlage().apply {
            id = it.long(COL_ID)
            this.ovourageId = it.long(COL_OVOURAGE_ID)
            type = it.string(COL_TYPE)
            title = it.string(COL_TITLE)
        }
    }

    companion object {
        const val TABLE_NAME = "checklist_plage"
        const val COL_ID = "id"
        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_TYPE = "type"
        const val COL_TITLE = "title"
        /**
         * The type column is text. The ovourage id is an integer and is compared with the Long
         * passed to getByOvourageId.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_OVOURAGE_ID integer, " +
                "$COL_TYPE text, $COL_TITLE text)"

        @JvmStatic
        fun getInstance(context: Context) = ChecklistPlageTableAdapter(context.applicationContext)
    }
}
