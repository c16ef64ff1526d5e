/*
 * Stores (question, profile item) pairs as integers, unlike the text pairs of the other pair
 * tables, and declares no key or unique constraint, so the table itself does not stop a pair from
 * being stored twice.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.Context

/** The profile items that a form question is shown for. */
class QuestionLinkedProfileTableAdapter private constructor(context: Context) : PairRowsTableAdapter(context, TABLE_NAME) {
    companion object {
        const val TABLE_NAME = "profile_question_linked_profile"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_QUESTION_ID integer, $COL_ITEM_ID integer)"

        @JvmStatic
        fun getInstance(context: Context) = QuestionLinkedProfileTableAdapter(context.applicationContext)
    }
}
