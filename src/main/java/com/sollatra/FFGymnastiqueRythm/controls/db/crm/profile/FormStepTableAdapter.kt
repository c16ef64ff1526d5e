/*
 * Stores FormStep records as rows of id, form id, title and step order, keyed by id, with one row
 * written for each element that add receives.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.FormStep

/** The steps of the profile, signal and time-sheet forms. */
class FormStepTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(list: List<FormStep>?) = insert(list) {
        values(COL_ID to it.id, COL_FORM_ID to it.formId, COL_TITLE to it.title, COL_ORDER to it.order)
    }

    companion object {
        const val TABLE_NAME = "profile_form_step"
        const val COL_ID = "id"
        const val COL_FORM_ID = "form_id"
        const val COL_TITLE = "title"
        /**
         * Named step_order rather than order, because order is an SQL keyword and would have to be
         * quoted in CREATE_TABLE and in every query on it.
         */
        const val COL_ORDER = "step_order"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_FORM_ID integer, " +
                "$COL_TITLE text, $COL_ORDER integer)"

        @JvmStatic
        fun getInstance(context: Context) = FormStepTableAdapter(context.applicationContext)
    }
}
