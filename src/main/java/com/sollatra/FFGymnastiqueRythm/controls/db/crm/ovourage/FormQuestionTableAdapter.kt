/*
 * Stores form questions under a form-type tag and rebuilds them as a tree for display. add writes
 * the fields of each question. getQuestions loads one form's questions and adds to each its
 * choices from FormQuestionItemTableAdapter and, if asked, its saved answers from
 * FormQuestionAnswersTableAdapter. It then hangs each linked question under the question that owns
 * the triggering choice, and last nests the children of section questions. Every lookup uses the
 * same formType, so questions, choices and links must all be added under one formType to come back
 * together.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import android.database.Cursor
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestion

/** The questions of the ouvrage forms; formType "OT" marks the equipment questions. */
class FormQuestionTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * itemIdPere is written to the parent_id column, which getQuestions later matches against
     * question ids to nest a question inside a section.
     */
    fun add(list: List<FormQuestion>?, formType: String = "") = insert(list) {
        values(COL_ID to it.id, COL_FORM_ID to it.formId, COL_TITLE to it.title, COL_TYPE to it.type, COL_PARENT_ID to it.itemIdPere,
            COL_IS_REQUIRED to it.isRequired, COL_DISPLAY_TYPE to it.displayType, COL_PHOTO_SIZE to it.photoSize,
            COL_IS_DATE to it.isDate, COL_QUESTION_FORMAT to it.questionFormat, COL_QUESTION_TYPE to it.questionType,
            COL_LINKED_QUESTION_ID to it.eventLinkedQuestionId, COL_STEP_ID to it.stepId, COL_CIVILITY to it.civility,
            COL_FORM_TYPE to formType)
    }

    /**
     * The questions of a form with their choices and, when withAnswers, the answers saved under
     * savedId. The questions of a section question ("SE") are its childQuestions instead of being
     * listed; a question shown by a choice of another question is also in that one's linkedQuestions.
     */
    fun getQuestions(formId: Long, savedId: Long, withAnswers: Boolean, formType: String = ""): ArrayList<FormQuestion> {
        // Reads only this form's rows of the given type; readQuestion turns each row into a
        // FormQuestion.
        val all = query("$COL_FORM_ID=? AND $COL_FORM_TYPE=?", arrayOf(formId, formType), null) { readQuestion(it) }
        val items = FormQuestionItemTableAdapter.getInstance(context)
        val answers = FormQuestionAnswersTableAdapter.getInstance(context)
        for (q in all) {
            // The choices go into the question's questions list, and the link step below searches
            // that list for item ids.
            q.questions.addAll(items.getByQuestionId(q.id, formType))
            // When withAnswers is false, savedId is never used, so a blank form can be built with
            // any savedId.
            if (withAnswers) q.answers.addAll(answers.get(q.id, savedId))
        }
        // associateBy keeps the last question for a repeated id, so if id rows repeat, only that
        // copy receives links and children.
        val byId = all.associateBy { it.id }
        for (link in FormQuestionLinkedItemTableAdapter.getInstance(context).getByFormType(formType)) {
            // A link whose question is not part of this form is skipped.
            val linked = byId[link.first] ?: continue
            // Only the first question that owns the item gets the link, and a link whose item
            // belongs to no question here is dropped. Example: with pair (Q5, I2), where I2 is a
            // choice of Q1, Q5 is added to Q1.linkedQuestions and also stays in the list unless
            // its parent is a section.
            all.firstOrNull { q -> q.questions.any { it.id == link.second } }?.linkedQuestions?.add(linked)
        }
        val questions = ArrayList<FormQuestion>()
        for (q in all) {
            // A question whose parent id matches no question of this form stays at the top level.
            val parent = byId[q.itemIdPere]
            // A question whose parent is not of type SE also stays at the top level. The children
            // are the same objects as the list entries, so a section inside a section carries its
            // own children and nesting of any depth results. Order follows the query rows.
            if (parent != null && parent.type == "SE") parent.childQuestions.add(q) else questions.add(q)
        }
        return questions
    }

    /**
     * Columns are read by name, so their order in CREATE_TABLE does not matter.
     */
    private fun readQuestion(cursor: Cursor) = FormQuestion().apply {
        id = cursor.string(COL_ID)
        formId = cursor.long(COL_FORM_ID)
        title = cursor.string(COL_TITLE)
        type = cursor.string(COL_TYPE)
        itemIdPere = cursor.string(COL_PARENT_ID)
        isRequired = cursor.string(COL_IS_REQUIRED)
        displayType = cursor.string(COL_DISPLAY_TYPE)
        photoSize = cursor.int(COL_PHOTO_SIZE)
        // is_date is an integer column; its value is read through bool and handed to setIsDate.
        setIsDate(cursor.bool(COL_IS_DATE))
        questionFormat = cursor.string(COL_QUESTION_FORMAT)
        questionType = cursor.string(COL_QUESTION_TYPE)
        eventLinkedQuestionId = cursor.long(COL_LINKED_QUESTION_ID)
        stepId = cursor.long(COL_STEP_ID)
        civility = cursor.int(COL_CIVILITY)
        formType = cursor.string(COL_FORM_TYPE)
    }

    companion object {
        const val TABLE_NAME = "ovourage_form_question"
        const val COL_ID = "id"
        const val COL_FORM_ID = "form_id"
        const val COL_TITLE = "title"
        const val COL_TYPE = "type"
        const val COL_PARENT_ID = "parent_id"
        const val COL_IS_REQUIRED = "is_required"
        const val COL_DISPLAY_TYPE = "display_type"
        const val COL_PHOTO_SIZE = "photo_size"
        const val COL_IS_DATE = "is_date"
        const val COL_QUESTION_FORMAT = "question_format"
        const val COL_QUESTION_TYPE = "question_type"
        const val COL_LINKED_QUESTION_ID = "linked_question_id"
        const val COL_STEP_ID = "step_id"
        const val COL_CIVILITY = "civility"
        const val COL_FORM_TYPE = "form_type"
        /**
         * There is no primary key on id, so adding the same questions again stores a second copy
         * of each row.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID text, $COL_FORM_ID integer, $COL_TITLE text, " +
                "$COL_TYPE text, $COL_PARENT_ID text, $COL_IS_REQUIRED text, $COL_DISPLAY_TYPE text, $COL_PHOTO_SIZE integer, " +
                "$COL_IS_DATE integer, $COL_QUESTION_FORMAT text, $COL_QUESTION_TYPE text, $COL_LINKED_QUESTION_ID integer, " +
                "$COL_STEP_ID integer, $COL_CIVILITY integer, $COL_FORM_TYPE text)"

        /**
         * Unlike the other adapters in this package, this one takes a nullable context, and the !!
         * throws a NullPointerException when it is null.
         */
        @JvmStatic
        fun getInstance(context: Context?) = FormQuestionTableAdapter(context!!.applicationContext)
    }
}
