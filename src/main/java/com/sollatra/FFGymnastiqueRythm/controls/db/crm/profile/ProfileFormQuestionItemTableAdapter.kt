package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.Context

/** The choices of the profile questions, checked where the user chose them. */
class ProfileFormQuestionItemTableAdapter private constructor(context: Context) : ItemRowsTableAdapter(context, TABLE_NAME) {
    /** Removes one user's items; the other users' stay. */
    fun remove(userId: Any) = delete("$COL_USER_ID=?", userId)

    companion object {
        const val TABLE_NAME = "profile_question_item"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COLUMNS)"

        @JvmStatic
        fun getInstance(context: Context) = ProfileFormQuestionItemTableAdapter(context.applicationContext)
    }
}
