/*
 * Stores projects in a local SQLite table. add writes each Project as one row through the base
 * adapter's insert, and getInstance builds an adapter over the application context.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.Project

class ProjectTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * The block given to insert turns one Project into column and value pairs. A column added to
     * CREATE_TABLE also needs a pair here, or no value is written to it.
     */
    fun add(list: List<Project>?) = insert(list) {
        values(COL_ID to it.id, COL_TITLE to it.title, COL_TYPE_ID to it.typeId, COL_STEP_ID to it.stepId,
            COL_CLIENT_NAME to it.clientName, COL_AMOUNT to it.amount, COL_DATE to it.date)
    }

    companion object {
        const val TABLE_NAME = "project"
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_TYPE_ID = "type_id"
        const val COL_STEP_ID = "step_id"
        const val COL_CLIENT_NAME = "client_name"
        const val COL_AMOUNT = "amount"
        const val COL_DATE = "date"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_TITLE text, " +
                "$COL_TYPE_ID integer, $COL_STEP_ID integer, $COL_CLIENT_NAME text, $COL_AMOUNT real, $COL_DATE integer)"

        @JvmStatic
        fun getInstance(context: Context) = ProjectTableAdapter(context.applicationContext)
    }
}
