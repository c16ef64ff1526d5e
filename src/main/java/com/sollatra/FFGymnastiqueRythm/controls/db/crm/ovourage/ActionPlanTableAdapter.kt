/*
 * Keeps the ouvrages' action plans. add writes the plans, remove drops the plans of one ouvrage,
 * and updatedActionPlan reads back the plans marked as changed. Every column that add writes is
 * read back by the getter, so a new column needs both.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.ActionPlan

/** The action plans of the ouvrages; a plan changed on the device has its dateUpdated set. */
class ActionPlanTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * The list may not be null here, and each ActionPlan becomes one row carrying all ten fields.
     */
    fun add(list: List<ActionPlan>) = insert(list) {
        values(COL_ID to it.id, COL_OVOURAGE_ID to it.ovourageId, COL_STRUCT_ID to it.structId, COL_ITEM_TEXT to it.itemText,
            COL_STATUS to it.checkingItemStatus, COL_DEADLINE to it.deadline, COL_SOLUTION_ID to it.solutionId,
            COL_COMMENT to it.comment, COL_IS_CLOSE to it.isClose, COL_DATE_UPDATED to it.dateUpdated)
    }

    /**
     * Deletes every plan whose ovourage_id equals the given id, including plans with date_updated
     * set that updatedActionPlan would otherwise return.
     */
    fun remove(ovourageId: Long) = delete("$COL_OVOURAGE_ID=?", ovourageId)

    /**
     * This getter runs the query on each read. A row is kept only when date_updated is above 0: a
     * value of 42 is returned, while 0 or NULL is left out, since NULL>0 is not true in SQL.
     */
    val updatedActionPlan: List<ActionPlan>
        get() = query("$COL_DATE_UPDATED>?", arrayOf(0), COL_ID) {
            // Rebuilds a plan from the cursor one column at a time; is_close is read back through
            // bool from its integer column.
            ActionPlan().apply {
                id = it.long(COL_ID)
                ovourageId = it.long(COL_OVOURAGE_ID)
                structId = it.long(COL_STRUCT_ID)
                itemText = it.string(COL_ITEM_TEXT)
                checkingItemStatus = it.int(COL_STATUS)
                deadline = it.long(COL_DEADLINE)
                solutionId = it.long(COL_SOLUTION_ID)
                comment = it.string(COL_COMMENT)
                isClose = it.bool(COL_IS_CLOSE)
                dateUpdated = it.long(COL_DATE_UPDATED)
            }
        }

    companion object {
        const val TABLE_NAME = "action_plan"
        const val COL_ID = "id"
        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_STRUCT_ID = "struct_id"
        const val COL_ITEM_TEXT = "item_text"
        const val COL_STATUS = "status"
        const val COL_DEADLINE = "deadline"
        const val COL_SOLUTION_ID = "solution_id"
        const val COL_COMMENT = "comment"
        const val COL_IS_CLOSE = "is_close"
        const val COL_DATE_UPDATED = "date_updated"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_OVOURAGE_ID integer, " +
                "$COL_STRUCT_ID integer, $COL_ITEM_TEXT text, $COL_STATUS integer, $COL_DEADLINE integer, $COL_SOLUTION_ID integer, " +
                "$COL_COMMENT text, $COL_IS_CLOSE integer, $COL_DATE_UPDATED integer)"

        @JvmStatic
        fun getInstance(context: Context) = ActionPlanTableAdapter(context.applicationContext)
    }
}
