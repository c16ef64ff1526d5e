/*
 * Keeps order lines (stock id, name, quantity and price) in store_order_line, one set per
 * is_manager value. add stamps each row with the caller's flag, and clear removes the rows of one
 * flag only.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.store

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.StoreOrderLine

class OrderLineTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun clear(isManager: Boolean) = delete("$COL_IS_MANAGER=?", if (isManager) 1 else 0)

    /**
     * Null entries in the list are skipped before the insert.
     */
    fun add(list: List<StoreOrderLine?>, isManager: Boolean) = insert(list.filterNotNull()) {
        values(COL_ID to it.id, COL_ORDER_ID to it.orderId, COL_STOCK_ID to it.stockId, COL_NAME to it.name,
            COL_QUANTITY to it.quantity, COL_PRICE to it.price, COL_IS_MANAGER to isManager)
    }

    companion object {
        const val TABLE_NAME = "store_order_line"
        const val COL_ID = "id"
        const val COL_ORDER_ID = "order_id"
        const val COL_STOCK_ID = "stock_id"
        const val COL_NAME = "name"
        const val COL_QUANTITY = "quantity"
        const val COL_PRICE = "price"
        const val COL_IS_MANAGER = "is_manager"
        /**
         * Quantity and price are real columns, so fractional values are kept. The key pair (id,
         * is_manager) lets the same line id exist once per flag.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer, $COL_ORDER_ID integer, " +
                "$COL_STOCK_ID integer, $COL_NAME text, $COL_QUANTITY real, $COL_PRICE real, $COL_IS_MANAGER integer, " +
                "primary key ($COL_ID, $COL_IS_MANAGER))"

        @JvmStatic
        fun getInstance(context: Context) = OrderLineTableAdapter(context.applicationContext)
    }
}
