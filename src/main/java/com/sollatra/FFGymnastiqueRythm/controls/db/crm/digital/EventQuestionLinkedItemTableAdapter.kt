/*
 * Links event questions to items in a two-column table whose rows are handled by
 * PairRowsTableAdapter.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.PairRowsTableAdapter

/** The items that show each event question. */
class EventQuestionLinkedItemTableAdapter private constructor(context: Context) : PairRowsTableAdapter(context, TABLE_NAME) {
    companion object {
        const val TABLE_NAME = "digital_event_question_linked_item"
        /**
         * Both ids are stored as text and there is no key, so the same question and item pair can
         * appear twice.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_QUESTION_ID text, $COL_ITEM_ID text)"

        @JvmStatic
        fun getInstance(context: Context) = EventQuestionLinkedItemTableAdapter(context.applicationContext)
    }
}
