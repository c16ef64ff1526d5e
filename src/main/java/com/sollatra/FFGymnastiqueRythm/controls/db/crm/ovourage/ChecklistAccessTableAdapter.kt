/*
 * Stores which users may fill or validate checklists, per structure and section; this adapter only
 * writes rows.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.ChecklistAccess

class ChecklistAccessTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Each access becomes one row, and the two flags go into integer columns.
     */
    fun add(list: List<ChecklistAccess>?) = insert(list) {
        values(COL_USER_ID to it.userId, COL_STRUCTURE_ID to it.structureId, COL_SECTION to it.section,
            COL_IS_FILL to it.isFill, COL_IS_VALIDATE to it.isValidate)
    }

    companion object {
        const val TABLE_NAME = "checklist_access"
        const val COL_USER_ID = "user_id"
        const val COL_STRUCTURE_ID = "structure_id"
        const val COL_SECTION = "section"
        const val COL_IS_FILL = "is_fill"
        const val COL_IS_VALIDATE = "is_validate"
        /**
         * There is no id or key column, so identical rows can coexist, and nothing here deletes
         * older ones.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_USER_ID integer, $COL_STRUCTURE_ID integer, " +
                "$COL_SECTION text, $COL_IS_FILL integer, $COL_IS_VALIDATE integer)"

        /**
         * Each call builds a new adapter on the application context.
         */
        @JvmStatic
        fun getInstance(context: Context) = ChecklistAccessTableAdapter(context.applicationContext)
    }
}
