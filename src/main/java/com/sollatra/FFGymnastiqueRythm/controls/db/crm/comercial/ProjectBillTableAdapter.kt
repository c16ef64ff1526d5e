/*
 * Stores project bills: add maps each ProjectBill to a row of project_bill and bulk-inserts the
 * rows through the base adapter, and the companion defines the columns and the table's creation
 * SQL.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.ProjectBill

class ProjectBillTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(list: List<ProjectBill>?) = insert(list) {
        // is_paid passes through values(), so true is stored as 1 and false as 0 in its integer
        // column; a null list inserts nothing and returns 0.
        values(COL_ID to it.id, COL_PROJECT_ID to it.projectId, COL_NUMBER to it.number, COL_DATE to it.date,
            COL_AMOUNT to it.amount, COL_IS_PAID to it.isPaid)
    }

    companion object {
        const val TABLE_NAME = "project_bill"
        const val COL_ID = "id"
        const val COL_PROJECT_ID = "project_id"
        const val COL_NUMBER = "number"
        const val COL_DATE = "date"
        const val COL_AMOUNT = "amount"
        const val COL_IS_PAID = "is_paid"
        /**
         * id is the integer primary key, date is an integer column and amount a real one.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_PROJECT_ID integer, " +
                "$COL_NUMBER text, $COL_DATE integer, $COL_AMOUNT real, $COL_IS_PAID integer)"

        @JvmStatic
        fun getInstance(context: Context) = ProjectBillTableAdapter(context.applicationContext)
    }
}
