/*
 * Stores the groups' surveys as id, title and status rows, one per Intel, written by add through
 * the base insert.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.intel.Intel

/** The surveys of the user's groups. */
class IntelTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(list: List<Intel>?) = insert(list) {
        values(COL_ID to it.id, COL_TITLE to it.title, COL_STATUS to it.status)
    }

    companion object {
        const val TABLE_NAME = "digital_intel"
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_STATUS = "status"
        /**
         * Only one row per survey id fits, since id is the integer primary key. status sits in an
         * integer column.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, " +
                "$COL_TITLE text, $COL_STATUS integer)"

        @JvmStatic
        fun getInstance(context: Context) = IntelTableAdapter(context.applicationContext)
    }
}
