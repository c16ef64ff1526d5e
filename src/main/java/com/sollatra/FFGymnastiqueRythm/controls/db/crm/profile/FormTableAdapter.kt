/*
 * Uses the same layout as FormSignalTableAdapter: the integer id as primary key, which SQLite
 * treats as the rowid, then response_id and the shared form columns.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.Context

/** The profile forms, and the time-sheet forms after them. */
class FormTableAdapter private constructor(context: Context) : FormRowsTableAdapter(context, TABLE_NAME) {
    companion object {
        const val TABLE_NAME = "profile_form"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_RESPONSE_ID text, $COLUMNS)"

        @JvmStatic
        fun getInstance(context: Context) = FormTableAdapter(context.applicationContext)
    }
}
