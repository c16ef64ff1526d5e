/*
 * Keeps store orders (store, creation date, status, creator and comment) in store_order, one set
 * per is_manager value. add stamps that value on each row and clear removes rows by it.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.store

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.StoreOrder

class OrderTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun clear(isManager: Boolean) = delete("$COL_IS_MANAGER=?", if (isManager) 1 else 0)

    /**
     * Null entries are skipped, and each row takes the caller's isManager rather than a value from
     * the order.
     */
    fun add(list: List<StoreOrder?>, isManager: Boolean) = insert(list.filterNotNull()) {
        values(COL_ID to it.id, COL_STORE_ID to it.storeId, COL_CREATED_DATE to it.createdDate, COL_STATUS to it.status,
            COL_CREATOR to it.creator, COL_COMMENT to it.comment, COL_IS_MANAGER to isManager)
    }

    companion object {
        const val TABLE_NAME = "store_order"
        const val COL_ID = "id"
        const val COL_STORE_ID = "store_id"
        const val COL_CREATED_DATE = "created_date"
        const val COL_STATUS = "status"
        const val COL_CREATOR = "creator"
        const val COL_COMMENT = "comment"
        const val COL_IS_MANAGER = "is_manager"
        /**
         * status is stored as an integer. The key (id, is_manager) allows one copy of an order per
         * flag value.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer, $COL_STORE_ID integer, " +
                "$COL_CREATED_DATE integer, $COL_STATUS integer, $COL_CREATOR text, $COL_COMMENT text, $COL_IS_MANAGER integer, " +
                "primary key ($COL_ID, $COL_IS_MANAGER))"

        @JvmStatic
        fun getInstance(context: Context) = OrderTableAdapter(context.applicationContext)
    }
}
