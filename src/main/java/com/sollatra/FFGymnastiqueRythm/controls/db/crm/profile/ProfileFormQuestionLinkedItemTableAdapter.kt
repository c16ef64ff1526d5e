package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.Context

/** The items that show each profile question; the downloads only add to it, a pair once. */
class ProfileFormQuestionLinkedItemTableAdapter private constructor(context: Context) : PairRowsTableAdapter(context, TABLE_NAME) {
    companion object {
        const val TABLE_NAME = "profile_question_linked_item"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_QUESTION_ID text, $COL_ITEM_ID text, " +
                "primary key ($COL_QUESTION_ID, $COL_ITEM_ID))"

        @JvmStatic
        fun getInstance(context: Context) = ProfileFormQuestionLinkedItemTableAdapter(context.applicationContext)
    }
}
