/*
 * Writes, reads and deletes answers to form questions, one row per chosen item, keyed by save id,
 * question id, parent question id and section id. Both add methods build their rows through
 * answerValues, so their columns always match. The remove methods delete at three widths, from one
 * question under one parent and section up to a whole save.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestionItem

/**
 * The answers of the saved forms, under their local save id. The answers of a question inside a
 * section question ("SE") also keep the section question's id and the section they belong to.
 */
class FormQuestionAnswersTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /** Server answers: each one knows its question, its section question and its section. */
    fun add(items: List<FormQuestionItem>, saveId: Long) = insert(items) {
        // A missing section question id is stored as NO_PARENT. For example, a top-level item "a"
        // of question "q5" under save id 12 gives the row (12, "q5", "0", its section id, "a", its
        // title).
        answerValues(it, it.questionId, saveId, it.linkedQuestionId ?: NO_PARENT, it.sectionId)
    }

    /**
     * For a single answer the caller gives the question id, while parent and section fall back to
     * NO_PARENT and the item's own section.
     */
    fun add(item: FormQuestionItem, questionId: String, savedId: Long, parentQuestionId: String = NO_PARENT, sectionId: Long = item.sectionId) =
        insert(answerValues(item, questionId, savedId, parentQuestionId, sectionId))

    private fun answerValues(item: FormQuestionItem, questionId: String?, savedId: Long, parentQuestionId: String, sectionId: Long) =
        values(COL_SAVE_ID to savedId, COL_QUESTION_ID to questionId, COL_PARENT_QUESTION_ID to parentQuestionId,
            COL_SECTION_ID to sectionId, COL_ITEM_ID to item.id, COL_TITLE to item.title)

    /**
     * Matches all four keys, so only the answers of that question under that parent and section
     * are deleted. Top-level answers need NO_PARENT as the parent.
     */
    fun remove(questionId: String, savedId: Long, parentQuestionId: String, sectionId: Long) = delete(
        "$COL_QUESTION_ID=? AND $COL_SAVE_ID=? AND $COL_PARENT_QUESTION_ID=? AND $COL_SECTION_ID=?", questionId, savedId, parentQuestionId, sectionId)

    /**
     * Deletes the question's answers under every parent and section of that save.
     */
    fun remove(questionId: String, savedId: Long) = delete("$COL_QUESTION_ID=? AND $COL_SAVE_ID=?", questionId, savedId)

    fun remove(savedId: Long) = delete("$COL_SAVE_ID=?", savedId)

    /** Removes the answers of the forms that came from the server (see FormSaveTableAdapter.clearForUpdating). */
    fun clearForUpdating() = delete("$COL_SAVE_ID IN (SELECT ${FormSaveTableAdapter.COL_SAVED_ID} FROM ${FormSaveTableAdapter.TABLE_NAME} " +
            "WHERE ${BaseFormTableAdapter.COL_STATUS}>?)", 1)

    /**
     * Reads every answer of the question in the save, whatever its parent or section. Those keys
     * come back on each item, so the caller can tell the answers apart.
     */
    fun get(questionId: String, savedId: Long): ArrayList<FormQuestionItem> =
        query("$COL_QUESTION_ID=? AND $COL_SAVE_ID=?", arrayOf(questionId, savedId), null) {
            FormQuestionItem(it.string(COL_ITEM_ID), it.string(COL_TITLE)).apply {
                this.questionId = questionId
                linkedQuestionId = it.string(COL_PARENT_QUESTION_ID)
                sectionId = it.long(COL_SECTION_ID)
            }
        }

    companion object {
        const val TABLE_NAME = "ovourage_form_question_answers"
        const val COL_SAVE_ID = "save_id"
        const val COL_QUESTION_ID = "question_id"
        const val COL_PARENT_QUESTION_ID = "parent_question_id"
        const val COL_SECTION_ID = "section_id"
        const val COL_ITEM_ID = "item_id"
        const val COL_TITLE = "title"
        const val NO_PARENT = "0"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_SAVE_ID integer, $COL_QUESTION_ID text, " +
                "$COL_PARENT_QUESTION_ID text, $COL_SECTION_ID integer, $COL_ITEM_ID text, $COL_TITLE text)"

        @JvmStatic
        fun getInstance(context: Context) = FormQuestionAnswersTableAdapter(context.applicationContext)
    }
}
