/*
 * Keeps one row per response id, which is the text primary key, holding the form columns and a
 * loaded flag that starts at 0 for the rows that add writes.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.Context

/** The user's responses to profile forms, one row per response; loaded says its answers are stored. */
class ProfileFormResponseTableAdapter private constructor(context: Context) : FormRowsTableAdapter(context, TABLE_NAME) {
    /**
     * Changes only the row with that response id and returns the count from update, which is 0
     * when no such response is stored.
     */
    fun updateStatus(responseId: String, loaded: Boolean) = update(values(COL_LOADED to loaded), "$COL_RESPONSE_ID=?", responseId)

    companion object {
        const val TABLE_NAME = "profile_form_response"
        const val COL_LOADED = "loaded"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_RESPONSE_ID text primary key, $COL_ID integer, " +
                "$COLUMNS, $COL_LOADED integer default 0)"

        @JvmStatic
        fun getInstance(context: Context) = ProfileFormResponseTableAdapter(context.applicationContext)
    }
}
