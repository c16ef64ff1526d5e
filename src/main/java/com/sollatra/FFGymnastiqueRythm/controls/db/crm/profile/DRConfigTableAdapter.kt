/*
 * Writes data-repository configuration rows of an id, a data-repository id and a title. remove
 * clears the rows of one data repository.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.DRConfigObject

class DRConfigTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * The method accepts a list of any element type and keeps only the DRConfigObject elements, so
     * a mixed list can be passed whole. A null list is passed on to insert as null.
     */
    fun add(list: List<*>?) = insert(list?.filterIsInstance<DRConfigObject>()) {
        values(COL_ID to it.id, COL_DR_ID to it.drId, COL_TITLE to it.title)
    }

    /** Removes the configuration of one data repository. */
    fun remove(drId: Long) = delete("$COL_DR_ID=?", drId)

    companion object {
        const val TABLE_NAME = "profile_dr_config"
        const val COL_ID = "id"
        const val COL_DR_ID = "dr_id"
        const val COL_TITLE = "title"
        // Many configuration rows can share one dr_id, which is the column that remove targets.
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_DR_ID integer, $COL_TITLE text)"

        @JvmStatic
        fun getInstance(context: Context) = DRConfigTableAdapter(context.applicationContext)
    }
}
