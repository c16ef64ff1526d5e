/*
 * Writes the steps of planned forms into a table of their own that reuses the column names and
 * layout of FormStepTableAdapter. A row here therefore has the same shape as a step there. The
 * class offers no read method.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.FormStep

/** The steps of the planned forms, in the columns of FormStepTableAdapter. */
class PlanifyFormStepTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * The values go under FormStepTableAdapter's column names, because the table below is built
     * with those same names.
     */
    fun add(list: List<FormStep>?) = insert(list) {
        values(FormStepTableAdapter.COL_ID to it.id, FormStepTableAdapter.COL_FORM_ID to it.formId,
            FormStepTableAdapter.COL_TITLE to it.title, FormStepTableAdapter.COL_ORDER to it.order)
    }

    companion object {
        const val TABLE_NAME = "planify_form_step"
        /**
         * Renaming a column in FormStepTableAdapter renames it here as well. Since IF NOT EXISTS
         * skips an existing table, such a change only takes effect when the table is created anew.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (${FormStepTableAdapter.COL_ID} integer primary key, " +
                "${FormStepTableAdapter.COL_FORM_ID} integer, ${FormStepTableAdapter.COL_TITLE} text, ${FormStepTableAdapter.COL_ORDER} integer)"

        @JvmStatic
        fun getInstance(context: Context) = PlanifyFormStepTableAdapter(context.applicationContext)
    }
}
