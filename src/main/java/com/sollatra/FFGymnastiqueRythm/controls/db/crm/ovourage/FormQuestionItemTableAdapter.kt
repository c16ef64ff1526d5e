/*
 * Stores the choices of form questions in one database table, and tags each row with a form type
 * so that the choices of several kinds of form can share the table. add writes the fields of each
 * FormQuestionItem together with the formType the caller passes. getByQuestionId reads back only
 * the rows that match both a question id and a form type. FormQuestionTableAdapter.getQuestions
 * calls getByQuestionId once for each question it loads, passing its own formType. Choices must
 * therefore be added under the same formType as their questions, or they are not found.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestionItem

/** The choices of the ouvrage form questions; formType "OT" marks those of the equipment questions. */
class FormQuestionItemTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Rows added without a formType carry the default value, and only lookups that pass that same
     * default find them again.
     */
    fun add(list: List<FormQuestionItem>?, formType: String = "") = insert(list) {
        values(COL_ID to it.id, COL_QUESTION_ID to it.questionId, COL_FORM_ID to it.formId, COL_TITLE to it.title,
            COL_ITEM_VALUE to it.itemValue, COL_ITEM_LABEL to it.itemLabel, COL_ITEM_ID_PERE to it.itemIdPere,
            COL_PROFILE_ITEM_ID to it.profileItemId, COL_FORM_TYPE to formType)
    }

    fun getByQuestionId(questionId: String, formType: String): ArrayList<FormQuestionItem> =
        query("$COL_QUESTION_ID=? AND $COL_FORM_TYPE=?", arrayOf(questionId, formType), null) {
            // The item id and title go to the constructor, and the remaining fields are set
            // afterwards on the new object.
            FormQuestionItem(it.string(COL_ID), it.string(COL_TITLE)).apply {
                // The question id and form type come from the arguments, not the cursor; they
                // equal the stored values because the query filters on both.
                this.questionId = questionId
                // formId and profileItemId sit in integer columns and are read as longs; the other
                // fields are read as strings.
                formId = it.long(COL_FORM_ID)
                itemValue = it.string(COL_ITEM_VALUE)
                itemLabel = it.string(COL_ITEM_LABEL)
                itemIdPere = it.string(COL_ITEM_ID_PERE)
                profileItemId = it.long(COL_PROFILE_ITEM_ID)
                this.formType = formType
            }
        }

    companion object {
        const val TABLE_NAME = "ovourage_form_question_item"
        const val COL_ID = "id"
        const val COL_QUESTION_ID = "question_id"
        const val COL_FORM_ID = "form_id"
        const val COL_TITLE = "title"
        const val COL_ITEM_VALUE = "item_value"
        const val COL_ITEM_LABEL = "item_label"
        const val COL_ITEM_ID_PERE = "item_id_pere"
        const val COL_PROFILE_ITEM_ID = "profile_item_id"
        const val COL_FORM_TYPE = "form_type"
        /**
         * The table has no primary key or unique column, so nothing in the schema stops two rows
         * with the same item id for the same question and form type.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID text, $COL_QUESTION_ID text, $COL_FORM_ID integer, " +
                "$COL_TITLE text, $COL_ITEM_VALUE text, $COL_ITEM_LABEL text, $COL_ITEM_ID_PERE text, $COL_PROFILE_ITEM_ID integer, $COL_FORM_TYPE text)"

        /**
         * Each call builds a new adapter over the application context, so keeping the adapter does
         * not keep a short-lived context such as an activity alive.
         */
        @JvmStatic
        fun getInstance(context: Context) = FormQuestionItemTableAdapter(context.applicationContext)
    }
}
