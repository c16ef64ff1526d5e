/*
 * Four abstract adapter bases share column sets between the tables of this package. Each companion
 * holds the COL_ names, and three of them also give a COLUMNS fragment that subclasses splice into
 * their CREATE_TABLE. add and the protected builders write rows under those same names, and
 * subclasses such as FormSaveTableAdapter put their own extra column into a row built by
 * formValues or itemValues before insert. readQuestion and readItem read back exactly the columns
 * their builders write, so renaming a column in a companion changes the schema, the writes and the
 * reads together.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Pair
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.Form
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestion
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestionItem

/*
 * The row kinds that several digital and profile tables share: forms, questions, question items
 * (answers) and (question, item) pairs. add(list) stores the rows of its kind and skips others,
 * since the loaders hand over typed and untyped lists alike.
 */

/** A table of forms; each table chooses its key in its CREATE_TABLE. */
abstract class FormRowsTableAdapter(context: Context, tableName: String) : BaseTableAdapter(context, tableName) {
    /**
     * formValues builds each row; a null list stays null and reaches insert unchanged.
     */
    fun add(list: List<*>?) = insert(list?.filterIsInstance<Form>()) { formValues(it) }

    /**
     * Writes id and response_id as well as the COLUMNS fields; every subclass declares both of
     * these columns in its CREATE_TABLE, so this row fits each of those tables.
     */
    protected fun formValues(f: Form): ContentValues = values(COL_ID to f.id, COL_TITLE to f.title, COL_TYPE to f.type,
        COL_RESPONSE_ID to f.responseId, COL_PROJECT_ID to f.projectId, COL_FILL_FORM_ID to f.fillFormId,
        COL_FILL_RESPONSE_ID to f.fillFormResponseId, COL_PARENT_ID to f.parentId, COL_PARENT_RESPONSE_ID to f.parentResponseId)

    companion object {
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_TYPE = "type"
        const val COL_RESPONSE_ID = "response_id"
        const val COL_PROJECT_ID = "project_id"
        const val COL_FILL_FORM_ID = "fill_form_id"
        const val COL_FILL_RESPONSE_ID = "fill_form_response_id"
        const val COL_PARENT_ID = "parent_id"
        const val COL_PARENT_RESPONSE_ID = "parent_response_id"

        /** Every form column but the two that a table may key on (id and response_id). */
        const val COLUMNS = "$COL_TITLE text, $COL_TYPE text, $COL_PROJECT_ID text, $COL_FILL_FORM_ID integer, " +
                "$COL_FILL_RESPONSE_ID text, $COL_PARENT_ID integer, $COL_PARENT_RESPONSE_ID integer"
    }
}

/** A table of questions, keyed by question id. */
abstract class QuestionRowsTableAdapter(context: Context, tableName: String) : BaseTableAdapter(context, tableName) {
    /**
     * item_id_pere holds the parent question's id, which FormQuestionTableAdapter.getQuestions
     * uses to nest questions under their SE section.
     */
    fun add(list: List<*>?) = insert(list?.filterIsInstance<FormQuestion>()) {
        values(COL_ID to it.id, COL_FORM_ID to it.formId, COL_TITLE to it.title, COL_TYPE to it.type,
            COL_ITEM_ID_PERE to it.itemIdPere, COL_SECTION_ID to it.sectionId, COL_STEP_ID to it.stepId)
    }

    /**
     * Reads back the seven columns that add writes; any fields that add does not write keep
     * FormQuestion's defaults.
     */
    protected fun readQuestion(cursor: Cursor) = FormQuestion().apply {
        id = cursor.string(COL_ID)
        formId = cursor.long(COL_FORM_ID)
        title = cursor.string(COL_TITLE)
        type = cursor.string(COL_TYPE)
        itemIdPere = cursor.string(COL_ITEM_ID_PERE)
        sectionId = cursor.long(COL_SECTION_ID)
        stepId = cursor.long(COL_STEP_ID)
    }

    companion object {
        const val COL_ID = "id"
        const val COL_FORM_ID = "form_id"
        const val COL_TITLE = "title"
        const val COL_TYPE = "type"
        const val COL_ITEM_ID_PERE = "item_id_pere"
        const val COL_SECTION_ID = "section_id"
        const val COL_STEP_ID = "step_id"
        /**
         * id is the text primary key, so a table built on this layout holds at most one row per
         * question id.
         */
        const val COLUMNS = "$COL_ID text primary key, $COL_FORM_ID integer, $COL_TITLE text, $COL_TYPE text, " +
                "$COL_ITEM_ID_PERE text, $COL_SECTION_ID integer, $COL_STEP_ID integer"
    }
}

/** A table of question items: the choices of questions, or the answers given to them. */
abstract class ItemRowsTableAdapter(context: Context, tableName: String) : BaseTableAdapter(context, tableName) {
    fun add(list: List<*>?) = insert(list?.filterIsInstance<FormQuestionItem>()) { itemValues(it) }

    /**
     * The defaults take the item's own values, and callers override them to store an answer
     * elsewhere, e.g. itemValues(item, "q7") sets question_id to q7 whatever item.questionId
     * holds, while every other column still comes from item.
     */
    protected fun itemValues(item: FormQuestionItem, questionId: String? = item.questionId,
                             itemIdPere: String? = item.itemIdPere, sectionId: Long = item.sectionId): ContentValues =
        values(COL_ID to item.id, COL_QUESTION_ID to questionId, COL_TITLE to item.title, COL_ITEM_VALUE to item.itemValue,
            COL_FORM_ID to item.formId, COL_SECTION_ID to sectionId, COL_LINKED_QUESTION_ID to item.linkedQuestionId,
            COL_ITEM_ID_PERE to itemIdPere, COL_IS_CHECKED to item.isChecked, COL_PROFILE_ITEM_ID to item.profileItemId,
            COL_USER_ID to item.userId)

    /**
     * Mirrors itemValues column for column, so an item that is stored and read back keeps all
     * eleven fields.
     */
    protected fun readItem(cursor: Cursor) = FormQuestionItem().apply {
        id = cursor.string(COL_ID)
        questionId = cursor.string(COL_QUESTION_ID)
        title = cursor.string(COL_TITLE)
        itemValue = cursor.string(COL_ITEM_VALUE)
        formId = cursor.long(COL_FORM_ID)
        sectionId = cursor.long(COL_SECTION_ID)
        linkedQuestionId = cursor.string(COL_LINKED_QUESTION_ID)
        itemIdPere = cursor.string(COL_ITEM_ID_PERE)
        isChecked = cursor.bool(COL_IS_CHECKED)
        profileItemId = cursor.long(COL_PROFILE_ITEM_ID)
        userId = cursor.string(COL_USER_ID)
    }

    companion object {
        const val COL_ID = "id"
        const val COL_QUESTION_ID = "question_id"
        const val COL_TITLE = "title"
        const val COL_ITEM_VALUE = "item_value"
        const val COL_FORM_ID = "form_id"
        const val COL_SECTION_ID = "section_id"
        const val COL_LINKED_QUESTION_ID = "linked_question_id"
        const val COL_ITEM_ID_PERE = "item_id_pere"
        const val COL_IS_CHECKED = "is_checked"
        const val COL_PROFILE_ITEM_ID = "profile_item_id"
        const val COL_USER_ID = "user_id"
        /**
         * Has no primary key or unique column, so the same item id may be stored many times, e.g.
         * once per user or once per saved id.
         */
        const val COLUMNS = "$COL_ID text, $COL_QUESTION_ID text, $COL_TITLE text, $COL_ITEM_VALUE text, $COL_FORM_ID integer, " +
                "$COL_SECTION_ID integer, $COL_LINKED_QUESTION_ID text, $COL_ITEM_ID_PERE text, $COL_IS_CHECKED integer, " +
                "$COL_PROFILE_ITEM_ID integer, $COL_USER_ID text"
    }
}

/** A table of (question id, item id) pairs. */
abstract class PairRowsTableAdapter(context: Context, tableName: String) : BaseTableAdapter(context, tableName) {
    /**
     * first goes to question_id and second to item_id. PairRowsTableAdapter has no COLUMNS, so
     * each subclass declares those two columns with its own types and key.
     */
    fun add(list: List<*>?) = insert(list?.filterIsInstance<Pair<*, *>>()) { values(COL_QUESTION_ID to it.first, COL_ITEM_ID to it.second) }

    companion object {
        const val COL_QUESTION_ID = "question_id"
        const val COL_ITEM_ID = "item_id"
    }
}
