/*
 * Stores the groups' messages with title, text and date. add keeps the AdsMessage items of any
 * list and writes one row for each.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.AdsMessage

/** The messages of the user's digital groups. */
class MessageTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(list: List<*>?) = insert(list?.filterIsInstance<AdsMessage>()) {
        values(COL_ID to it.id, COL_TITLE to it.title, COL_TEXT to it.text, COL_DATE to it.date)
    }

    companion object {
        const val TABLE_NAME = "digital_message"
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_TEXT = "text"
        /**
         * The date lives in an integer column named message_date, so code that reads it should use
         * COL_DATE rather than the word date.
         */
        const val COL_DATE = "message_date"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_TITLE text, " +
                "$COL_TEXT text, $COL_DATE integer)"

        @JvmStatic
        fun getInstance(context: Context) = MessageTableAdapter(context.applicationContext)
    }
}
