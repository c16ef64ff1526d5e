/*
 * Keeps the product lines of purchase requests in store_order_request_line, each linked to its
 * request by request_id. Unlike the other store tables it has no is_manager column and no clear,
 * so all lines share one table keyed by id alone.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.store

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.RequestProduct

/** The product lines of the requests that managers handle. */
class OrderRequestLineTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Null entries are dropped, and every other RequestProduct becomes one row with its unit
     * price, final price and VAT.
     */
    fun add(list: List<RequestProduct?>) = insert(list.filterNotNull()) {
        values(COL_ID to it.id, COL_REQUEST_ID to it.requestId, COL_STORE_ID to it.storeId, COL_STORE_NAME to it.storeName,
            COL_CONTENT to it.content, COL_QUANTITY to it.quantity, COL_PRICE_UNIT to it.priceUnit, COL_FINAL_PRICE to it.finalPrice,
            COL_VAT to it.vat)
    }

    companion object {
        const val TABLE_NAME = "store_order_request_line"
        const val COL_ID = "id"
        const val COL_REQUEST_ID = "request_id"
        const val COL_STORE_ID = "store_id"
        const val COL_STORE_NAME = "store_name"
        const val COL_CONTENT = "content"
        const val COL_QUANTITY = "quantity"
        const val COL_PRICE_UNIT = "price_unit"
        const val COL_FINAL_PRICE = "final_price"
        const val COL_VAT = "vat"
        /**
         * id alone is the primary key, so two lines with the same id cannot both be stored.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_REQUEST_ID integer, " +
                "$COL_STORE_ID integer, $COL_STORE_NAME text, $COL_CONTENT text, $COL_QUANTITY real, $COL_PRICE_UNIT real, " +
                "$COL_FINAL_PRICE real, $COL_VAT real)"

        @JvmStatic
        fun getInstance(context: Context) = OrderRequestLineTableAdapter(context.applicationContext)
    }
}
