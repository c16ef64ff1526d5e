/*
 * Lists the checklists whose is_update flag is set, as CheckList objects ordered by id.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.CheckList

/** The checklists run on the device; is_update marks those not yet sent. */
class CheckListTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * This is a getter, not a stored list: every access runs the query again, so two reads can
     * differ if rows changed in between. The is_update flag filters the rows but is not copied
     * into the objects.
     */
    val updatedCheckList: List<CheckList>
        get() = query("$COL_IS_UPDATE=?", arrayOf(1), COL_ID) {
            CheckList().apply {
                id = it.long(COL_ID)
                ovourageId = it.long(COL_OVOURAGE_ID)
                team = it.string(COL_TEAM)
                startDate = it.long(COL_START_DATE)
                endDate = it.long(COL_END_DATE)
            }
        }

    companion object {
        const val TABLE_NAME = "checklist"
        const val COL_ID = "id"
        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_TEAM = "team"
        const val COL_START_DATE = "start_date"
        const val COL_END_DATE = "end_date"
        const val COL_IS_UPDATE = "is_update"
        /**
         * id is the primary key, and the dates are kept as integers.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_OVOURAGE_ID integer, " +
                "$COL_TEAM text, $COL_START_DATE integer, $COL_END_DATE integer, $COL_IS_UPDATE integer)"

        /**
         * Returns a fresh adapter on each call, on the application context.
         */
        @JvmStatic
        fun getInstance(context: Context) = CheckListTableAdapter(context.applicationContext)
    }
}
