/*
 * Stores the digital forms using the row handling of FormRowsTableAdapter.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormRowsTableAdapter

/** The forms of the user's digital groups. */
class FormTableAdapter private constructor(context: Context) : FormRowsTableAdapter(context, TABLE_NAME) {
    companion object {
        const val TABLE_NAME = "digital_form"
        /**
         * Puts an integer primary key id and a text response_id ahead of the base's COLUMNS, so
         * each form id is held once.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_RESPONSE_ID text, $COLUMNS)"

        @JvmStatic
        fun getInstance(context: Context) = FormTableAdapter(context.applicationContext)
    }
}
