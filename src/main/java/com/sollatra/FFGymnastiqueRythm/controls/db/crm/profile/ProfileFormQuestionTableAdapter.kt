/*
 * Stores profile questions in the QuestionRowsTableAdapter layout, one row per text question id;
 * it declares no methods of its own, so add and readQuestion come from that base.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.Context

/** The questions of the users' profiles, plain and group ones. */
class ProfileFormQuestionTableAdapter private constructor(context: Context) : QuestionRowsTableAdapter(context, TABLE_NAME) {
    companion object {
        const val TABLE_NAME = "profile_question"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COLUMNS)"

        @JvmStatic
        fun getInstance(context: Context) = ProfileFormQuestionTableAdapter(context.applicationContext)
    }
}
