/*
 * Reads back the checked items of one checklist that are flagged as updated, ordered by id.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.ChecklistCheck

/** The items checked in the checklists run on the device. */
class CheckListCheckTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /** The items of the checklist marked as updated. */
    fun getItemUpdated(checklistId: Long): List<ChecklistCheck> =
        query("$COL_CHECKLIST_ID=? AND $COL_IS_UPDATE=?", arrayOf(checklistId, 1), COL_ID) {
            // Each matching row becomes a ChecklistCheck. is_update is read back as well, so it is
            // set on every item this query returns.
            ChecklistCheck().apply {
                id = it.long(COL_ID)
                this.checklistId = it.long(COL_CHECKLIST_ID)
                status = it.int(COL_STATUS)
                comment = it.string(COL_COMMENT)
                isUpdate = it.bool(COL_IS_UPDATE)
            }
        }

    companion object {
        const val TABLE_NAME = "checklist_check"
        const val COL_ID = "id"
        const val COL_CHECKLIST_ID = "checklist_id"
        const val COL_STATUS = "status"
        const val COL_COMMENT = "comment"
        const val COL_IS_UPDATE = "is_update"
        /**
         * There is no primary key, so the same item id may appear in several rows, for instance
         * under two checklist ids, and each row is a separate record.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer, $COL_CHECKLIST_ID integer, " +
                "$COL_STATUS integer, $COL_COMMENT text, $COL_IS_UPDATE integer)"

        /**
         * Builds a new adapter on each call, on the application context, so the adapter holds no
         * Activity.
         */
        @JvmStatic
        fun getInstance(context: Context) = CheckListCheckTableAdapter(context.applicationContext)
    }
}
