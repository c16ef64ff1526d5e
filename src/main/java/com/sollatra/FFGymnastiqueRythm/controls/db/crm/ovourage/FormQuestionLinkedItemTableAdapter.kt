/*
 * Records which question appears when a given choice of another question is picked, stored as
 * (question id, item id) rows tagged with a form type. FormQuestionTableAdapter.getQuestions reads
 * every pair of its form type and attaches each linked question to the question that owns the
 * item.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import android.util.Pair
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter

/** (question id, item id) pairs: the question shows when the item of another question is chosen. */
class FormQuestionLinkedItemTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Pair here is android.util.Pair: first is the id of the question to show, and second is the
     * id of the choice that shows it.
     */
    fun add(list: List<Pair<String, String>>?, formType: String = "") = insert(list) {
        values(COL_QUESTION_ID to it.first, COL_ITEM_ID to it.second, COL_FORM_TYPE to formType)
    }

    /**
     * The filter is the form type only, so the result holds the links of every form of that type;
     * getQuestions skips pairs whose question is not among those it loaded.
     */
    fun getByFormType(formType: String): ArrayList<Pair<String, String>> =
        query("$COL_FORM_TYPE=?", arrayOf(formType), null) { Pair(it.string(COL_QUESTION_ID), it.string(COL_ITEM_ID)) }

    companion object {
        const val TABLE_NAME = "ovourage_form_question_linked_item"
        const val COL_QUESTION_ID = "question_id"
        const val COL_ITEM_ID = "item_id"
        const val COL_FORM_TYPE = "form_type"
        /**
         * There is no key column, so the same pair can be stored more than once.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_QUESTION_ID text, $COL_ITEM_ID text, $COL_FORM_TYPE text)"

        @JvmStatic
        fun getInstance(context: Context) = FormQuestionLinkedItemTableAdapter(context.applicationContext)
    }
}
