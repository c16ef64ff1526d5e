/*
 * Maps a Form to and from the set of columns that several form tables share. formValues turns each
 * Form field into a column pair for writing, and readForm rebuilds a Form from the current cursor
 * row. FORM_COLUMNS gives the matching column types for a CREATE TABLE. The three lists must name
 * the same columns: a field added to Form and to only one of them is never written, never read, or
 * written to a column the table lacks.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import android.database.Cursor
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.Form

/** The columns that the form tables (forms, planned forms, saved forms) keep of a Form. */
abstract class BaseFormTableAdapter(context: Context, tableName: String) : BaseTableAdapter(context, tableName) {

    /**
     * Pairs every Form field with its column name; the subclass decides which table the result
     * goes to and whether it is inserted or updated.
     */
    protected fun formValues(form: Form) = values(COL_ID to form.id, COL_TITLE to form.title, COL_TYPE to form.type,
        COL_PROJECT_ID to form.projectId, COL_RESPONSE_ID to form.responseId, COL_STATUS to form.status, COL_AT_CODE to form.atcode,
        COL_INSTANCE_ID to form.instanceId, COL_LEQUIP to form.lequip, COL_USER_NAME to form.userName,
        COL_RESPONSE_DATE to form.responseDate, COL_SECTION_ID to form.sectionId, COL_IS_STEP to form.isStep,
        COL_STEP_TYPE to form.stepType, COL_FILL_FORM_ID to form.fillFormId, COL_FILL_FORM_RESPONSE_ID to form.fillFormResponseId,
        COL_STRUCT_NAME to form.structName, COL_THEME_NAME to form.themeName)

    /**
     * Reads only the row the cursor already points at; the caller moves the cursor and closes it.
     */
    protected fun readForm(cursor: Cursor) = Form().apply {
        id = cursor.long(COL_ID)
        title = cursor.string(COL_TITLE)
        type = cursor.string(COL_TYPE)
        projectId = cursor.string(COL_PROJECT_ID)
        responseId = cursor.string(COL_RESPONSE_ID)
        status = cursor.int(COL_STATUS)
        atcode = cursor.string(COL_AT_CODE)
        instanceId = cursor.int(COL_INSTANCE_ID)
        lequip = cursor.string(COL_LEQUIP)
        userName = cursor.string(COL_USER_NAME)
        responseDate = cursor.long(COL_RESPONSE_DATE)
        sectionId = cursor.long(COL_SECTION_ID)
        // The step flag is set through setStep rather than by a property assignment, and
        // FORM_COLUMNS stores it in an integer column.
        setStep(cursor.bool(COL_IS_STEP))
        stepType = cursor.string(COL_STEP_TYPE)
        fillFormId = cursor.long(COL_FILL_FORM_ID)
        fillFormResponseId = cursor.string(COL_FILL_FORM_RESPONSE_ID)
        structName = cursor.string(COL_STRUCT_NAME)
        themeName = cursor.string(COL_THEME_NAME)
    }

    /**
     * Column names shared by all form tables, so a subclass's selections use the same strings that
     * formValues writes and readForm reads.
     */
    companion object {
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_TYPE = "type"
        const val COL_PROJECT_ID = "project_id"
        const val COL_RESPONSE_ID = "response_id"
        const val COL_STATUS = "status"
        const val COL_AT_CODE = "atcode"
        const val COL_INSTANCE_ID = "instance_id"
        const val COL_LEQUIP = "lequip"
        const val COL_USER_NAME = "user_name"
        const val COL_RESPONSE_DATE = "response_date"
        const val COL_SECTION_ID = "section_id"
        const val COL_IS_STEP = "is_step"
        const val COL_STEP_TYPE = "step_type"
        const val COL_FILL_FORM_ID = "fill_form_id"
        const val COL_FILL_FORM_RESPONSE_ID = "fill_form_response_id"
        const val COL_STRUCT_NAME = "struct_name"
        const val COL_THEME_NAME = "theme_name"

        /** The column definitions, for the CREATE TABLE of each form table. */
        const val FORM_COLUMNS = "$COL_ID integer, $COL_TITLE text, $COL_TYPE text, $COL_PROJECT_ID text, $COL_RESPONSE_ID text, " +
                "$COL_STATUS integer, $COL_AT_CODE text, $COL_INSTANCE_ID integer, $COL_LEQUIP text, $COL_USER_NAME text, " +
                "$COL_RESPONSE_DATE integer, $COL_SECTION_ID integer, $COL_IS_STEP integer, $COL_STEP_TYPE text, " +
                "$COL_FILL_FORM_ID integer, $COL_FILL_FORM_RESPONSE_ID text, $COL_STRUCT_NAME text, $COL_THEME_NAME text"
    }
}
