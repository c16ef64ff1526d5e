/*
 * Keeps, for each question, the ids of the profile items it is linked to, as (question id, profile
 * item id) rows. getByQuestionId returns those ids for one question.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import android.util.Pair
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter

/** Which profile items a question is linked to: (question id, profile item id) pairs. */
class QuestionLinkedProfileTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Both parts of each Pair are Strings, but the profile item id goes into an integer column and
     * is read back as a long.
     */
    fun add(list: List<Pair<String, String>>?) = insert(list) { values(COL_QUESTION_ID to it.first, COL_PROFILE_ITEM_ID to it.second) }

    /**
     * Returns one Long for each matching row, so an id stored twice is returned twice.
     */
    fun getByQuestionId(questionId: String): List<Long> =
        query("$COL_QUESTION_ID=?", arrayOf(questionId), null) { it.long(COL_PROFILE_ITEM_ID) }

    companion object {
        const val TABLE_NAME = "ovourage_question_linked_profile"
        const val COL_QUESTION_ID = "question_id"
        const val COL_PROFILE_ITEM_ID = "profile_item_id"
        /**
         * There is no key, so nothing stops the same pair from being stored more than once.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_QUESTION_ID text, $COL_PROFILE_ITEM_ID integer)"

        @JvmStatic
        fun getInstance(context: Context) = QuestionLinkedProfileTableAdapter(context.applicationContext)
    }
}
