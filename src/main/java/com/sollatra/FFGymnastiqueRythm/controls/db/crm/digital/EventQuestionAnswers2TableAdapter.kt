/*
 * Gives the event answers their own table while reusing the row shape and handling of
 * ItemRowsTableAdapter.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ItemRowsTableAdapter

/** The answers given to the events' questions. */
class EventQuestionAnswers2TableAdapter private constructor(context: Context) : ItemRowsTableAdapter(context, TABLE_NAME) {
    companion object {
        const val TABLE_NAME = "digital_event_answer"
        /**
         * COLUMNS is resolved from the base adapter's scope, so this table's columns change
         * whenever that base changes.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COLUMNS)"

        @JvmStatic
        fun getInstance(context: Context) = EventQuestionAnswers2TableAdapter(context.applicationContext)
    }
}
