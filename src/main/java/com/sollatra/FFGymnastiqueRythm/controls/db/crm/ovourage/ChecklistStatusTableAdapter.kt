/*
 * Writes check point statuses and deletes them per ovourage id; calling remove and then add
 * replaces the statuses of one ovourage.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.CheckPoint

/** The status of each check point of an ouvrage's structure, as the server last gave it. */
class ChecklistStatusTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Unlike the other adapters here, this list may not be null.
     */
    fun add(list: List<CheckPoint>) = insert(list) {
        values(COL_ID to it.id, COL_NAME to it.name, COL_STATUS to it.status, COL_OVOURAGE_ID to it.ovourageId, COL_STRUCT_ID to it.structId)
    }

    /**
     * Clears every status row of one ovourage id. Without it, a second add of the same check
     * points creates duplicate rows, because the table has no key.
     */
    fun remove(ovourageId: Long) = delete("$COL_OVOURAGE_ID=?", ovourageId)

    companion object {
        const val TABLE_NAME = "checklist_status"
        const val COL_ID = "id"
        const val COL_NAME = "name"
        const val COL_STATUS = "status"
        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_STRUCT_ID = "struct_id"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer, $COL_NAME text, $COL_STATUS integer, " +
                "$COL_OVOURAGE_ID integer, $COL_STRUCT_ID integer)"

        @JvmStatic
        fun getInstance(context: Context) = ChecklistStatusTableAdapter(context.applicationContext)
    }
}
