/*
 * Writes data-repository values as rows of an id, a data-repository id and a text value. remove
 * clears the values of one data repository.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.DRData

class DRDataTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Elements that are not DRData are dropped before the insert, and a null list is passed on as
     * null.
     */
    fun add(list: List<*>?) = insert(list?.filterIsInstance<DRData>()) {
        values(COL_ID to it.id, COL_DR_ID to it.drId, COL_VALUE to it.value)
    }

    /** Removes the values of one data repository. */
    fun remove(drId: Long) = delete("$COL_DR_ID=?", drId)

    companion object {
        const val TABLE_NAME = "profile_dr_data"
        const val COL_ID = "id"
        const val COL_DR_ID = "dr_id"
        const val COL_VALUE = "value"
        // value is a text column, and many values can share one dr_id.
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_DR_ID integer, $COL_VALUE text)"

        @JvmStatic
        fun getInstance(context: Context) = DRDataTableAdapter(context.applicationContext)
    }
}
