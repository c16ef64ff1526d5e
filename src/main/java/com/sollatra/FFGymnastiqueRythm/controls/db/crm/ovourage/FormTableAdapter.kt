package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.objects.Form

/** The forms that can be filled on each ouvrage (projectId is the ouvrage id). */
class FormTableAdapter private constructor(context: Context) : BaseFormTableAdapter(context, TABLE_NAME) {
    fun add(list: List<Form>?) = insert(list) { formValues(it) }

    /** The ouvrage's forms of one section type (e.g. "OT", the equipment report forms). */
    fun getBySectionType(ovourageId: Long, sectionType: String): MutableList<Form> =
        query("$COL_PROJECT_ID=? AND $COL_TYPE=?", arrayOf(ovourageId, sectionType), COL_TITLE) { readForm(it) }

    companion object {
        const val TABLE_NAME = "ovourage_form"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($FORM_COLUMNS)"

        @JvmStatic
        fun getInstance(context: Context) = FormTableAdapter(context.applicationContext)
    }
}
