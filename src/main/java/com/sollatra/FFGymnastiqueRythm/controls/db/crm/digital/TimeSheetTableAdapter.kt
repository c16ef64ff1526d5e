/*
 * Stores the user's time sheets. The table is emptied with clearForUpdate and refilled with add,
 * so clearForUpdate must run first or the new rows are erased.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.TimeSheet

/** The user's time sheets. */
class TimeSheetTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(list: List<*>?) = insert(list?.filterIsInstance<TimeSheet>()) {
        // Each TimeSheet gives one row. Its duration goes to a real column, so 1.5 stays 1.5, and
        // its date goes to sheet_date.
        values(COL_ID to it.id, COL_CATEGORY_ID to it.categoryId, COL_DATE to it.date, COL_DURATION to it.duration)
    }

    /** Only the download writes this table, so every row is replaced. */
    fun clearForUpdate() = clear()

    companion object {
        const val TABLE_NAME = "digital_time_sheet"
        const val COL_ID = "id"
        const val COL_CATEGORY_ID = "category_id"
        const val COL_DATE = "sheet_date"
        const val COL_DURATION = "duration"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_CATEGORY_ID integer, " +
                "$COL_DATE integer, $COL_DURATION real)"

        @JvmStatic
        fun getInstance(context: Context) = TimeSheetTableAdapter(context.applicationContext)
    }
}
