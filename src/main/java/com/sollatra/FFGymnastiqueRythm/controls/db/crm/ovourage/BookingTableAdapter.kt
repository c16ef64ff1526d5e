/*
 * Writes the bookings of each ovourage into their own table, one row per booking keyed by its id;
 * this adapter only inserts.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.Booking

class BookingTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Turns each booking into its id, ovourage id, title and two dates, and passes them to the
     * base insert.
     */
    fun add(list: List<Booking>?) = insert(list) {
        values(COL_ID to it.id, COL_OVOURAGE_ID to it.ovourageId, COL_TITLE to it.title, COL_START_DATE to it.startDate, COL_END_DATE to it.endDate)
    }

    companion object {
        const val TABLE_NAME = "ovourage_booking"
        const val COL_ID = "id"
        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_TITLE = "title"
        const val COL_START_DATE = "start_date"
        const val COL_END_DATE = "end_date"
        /**
         * Dates are kept as integers. id is the primary key, so two bookings cannot share one.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_OVOURAGE_ID integer, " +
                "$COL_TITLE text, $COL_START_DATE integer, $COL_END_DATE integer)"

        @JvmStatic
        fun getInstance(context: Context) = BookingTableAdapter(context.applicationContext)
    }
}
