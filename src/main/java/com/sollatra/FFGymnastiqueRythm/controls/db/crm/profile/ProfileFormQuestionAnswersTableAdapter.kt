package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestionItem

/** The answers of each user's profile (the user's own and his team members'), by user id. */
class ProfileFormQuestionAnswersTableAdapter private constructor(context: Context) : ItemRowsTableAdapter(context, TABLE_NAME) {
    fun add(item: FormQuestionItem, questionId: String) = insert(itemValues(item, questionId))

    /** For the answers of a group question, placed by the question's parent item and the answer's section. */
    fun add(item: FormQuestionItem, questionId: String, itemIdPere: String, sectionId: Long) =
        insert(itemValues(item, questionId, itemIdPere, sectionId))

    /** Removes one user's answers; the other users' stay. */
    fun remove(userId: Any) = delete("$COL_USER_ID=?", userId)

    fun getAnswers(questionId: String, userId: String): List<FormQuestionItem> =
        query("$COL_QUESTION_ID=? AND $COL_USER_ID=?", arrayOf(questionId, userId), "rowid") { readItem(it) }

    /** Whether the user's profile holds one of these profile items. */
    fun isContains(userId: String, ids: List<Long>): Boolean =
        count("$COL_USER_ID=? AND $COL_PROFILE_ITEM_ID IN (${ids.joinToString { "?" }})", userId, *ids.toTypedArray()) > 0

    fun isContains(userId: String, profileItemId: Long) = isContains(userId, listOf(profileItemId))

    companion object {
        const val TABLE_NAME = "profile_question_answer"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COLUMNS)"

        @JvmStatic
        fun getInstance(context: Context?) = ProfileFormQuestionAnswersTableAdapter(context!!.applicationContext)
    }
}
