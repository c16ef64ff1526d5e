/*
 * Keeps the history entries of store orders in store_order_history as two separate sets of rows,
 * told apart by the is_manager value that add writes with every row. clear deletes one set only,
 * so the rows under the other flag stay.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.store

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.OrderHistory

class OrderHistoryTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Passes 1 for a manager and 0 otherwise, the values the is_manager column is compared with.
     */
    fun clear(isManager: Boolean) = delete("$COL_IS_MANAGER=?", if (isManager) 1 else 0)

    /**
     * Null entries are skipped before the insert.
     */
    fun add(list: List<OrderHistory?>, isManager: Boolean) = insert(list.filterNotNull()) {
        values(COL_ID to it.id, COL_ORDER_ID to it.orderId, COL_CREATED_DATE to it.createdDate, COL_CREATOR to it.creator,
            COL_CONTENT to it.content, COL_IS_SHOW_CLIENT to it.isShowClient, COL_IS_MANAGER to isManager)
    }

    companion object {
        const val TABLE_NAME = "store_order_history"
        const val COL_ID = "id"
        const val COL_ORDER_ID = "order_id"
        const val COL_CREATED_DATE = "created_date"
        const val COL_CREATOR = "creator"
        const val COL_CONTENT = "content"
        const val COL_IS_SHOW_CLIENT = "is_show_client"
        const val COL_IS_MANAGER = "is_manager"
        /**
         * The key is the pair (id, is_manager), so an entry with id 7 can be stored once as a
         * manager row and once as a non-manager row.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer, $COL_ORDER_ID integer, " +
                "$COL_CREATED_DATE integer, $COL_CREATOR text, $COL_CONTENT text, $COL_IS_SHOW_CLIENT integer, " +
                "$COL_IS_MANAGER integer, primary key ($COL_ID, $COL_IS_MANAGER))"

        @JvmStatic
        fun getInstance(context: Context) = OrderHistoryTableAdapter(context.applicationContext)
    }
}
