/*
 * Stores the lines of project bills: add turns each ProjectBillLine into a row of
 * project_bill_line and bulk-inserts the rows through the base adapter, and the companion holds
 * the column names and the table's creation SQL.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.ProjectBillLine

class ProjectBillLineTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Returns the row count from bulkInsert, or 0 when the list is null.
     */
    fun add(list: List<ProjectBillLine>?) = insert(list) {
        values(COL_ID to it.id, COL_BILL_ID to it.billId, COL_TITLE to it.title, COL_QUANTITY to it.quantity, COL_PRICE to it.price)
    }

    companion object {
        const val TABLE_NAME = "project_bill_line"
        const val COL_ID = "id"
        const val COL_BILL_ID = "bill_id"
        const val COL_TITLE = "title"
        const val COL_QUANTITY = "quantity"
        const val COL_PRICE = "price"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_BILL_ID integer, " +
                "$COL_TITLE text, $COL_QUANTITY real, $COL_PRICE real)"

        /**
         * Each call builds a new adapter bound to the application context, so no Activity is held.
         */
        @JvmStatic
        fun getInstance(context: Context) = ProjectBillLineTableAdapter(context.applicationContext)
    }
}
