/*
 * Stores the event questions in their own table, with rows shaped and handled by
 * QuestionRowsTableAdapter.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.QuestionRowsTableAdapter

/** The questions of the event categories. */
class EventQuestionTableAdapter private constructor(context: Context) : QuestionRowsTableAdapter(context, TABLE_NAME) {
    companion object {
        const val TABLE_NAME = "digital_event_question"
        /**
         * The columns are whatever COLUMNS holds in the base adapter's scope, and no column of its
         * own is added.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COLUMNS)"

        @JvmStatic
        fun getInstance(context: Context) = EventQuestionTableAdapter(context.applicationContext)
    }
}
