/*
 * Declares a cart table of stock id and quantity, one row per stock id, with quantity stored as
 * real so fractional amounts fit; it has no methods of its own beyond getInstance.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.store

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter

/** The products put in the cart on this device; a download empties it. */
class CartTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    companion object {
        const val TABLE_NAME = "store_cart"
        const val COL_STOCK_ID = "stock_id"
        const val COL_QUANTITY = "quantity"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_STOCK_ID integer primary key, $COL_QUANTITY real)"

        @JvmStatic
        fun getInstance(context: Context) = CartTableAdapter(context.applicationContext)
    }
}
