/*
 * Writes planned forms into their own table, which uses the shared form columns of
 * BaseFormTableAdapter, the same layout as the ovourage_form table.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.objects.Form

/** The forms planned on the ouvrages, with their next date as responseDate. */
class PlanifyFormTableAdapter private constructor(context: Context) : BaseFormTableAdapter(context, TABLE_NAME) {
    /**
     * Each Form becomes a row through formValues, the same mapping FormTableAdapter uses.
     */
    fun add(list: List<Form>?) = insert(list) { formValues(it) }

    companion object {
        const val TABLE_NAME = "planify_form"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($FORM_COLUMNS)"

        @JvmStatic
        fun getInstance(context: Context) = PlanifyFormTableAdapter(context.applicationContext)
    }
}
