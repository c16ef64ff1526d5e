/*
 * Stores messages in two lists told apart by is_manager, which is part of the primary key, so one
 * message id can be kept once in each list.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.store

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.StoreMessage

/** The messages written about orders. */
class MessageTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Deletes one list only, matching the flag as 1 or 0, so clear(true) leaves the rows of the
     * other list in place.
     */
    fun clear(isManager: Boolean) = delete("$COL_IS_MANAGER=?", if (isManager) 1 else 0)

    /**
     * Null messages are dropped and every row gets the same flag, so calling clear(flag) before
     * add(list, flag) replaces one list without touching the other.
     */
    fun add(list: List<StoreMessage?>, isManager: Boolean) = insert(list.filterNotNull()) {
        values(COL_ID to it.id, COL_ORDER_ID to it.orderId, COL_DATE to it.date, COL_CREATOR to it.creator,
            COL_CONTENT to it.content, COL_IS_MANAGER to isManager)
    }

    companion object {
        const val TABLE_NAME = "store_message"
        const val COL_ID = "id"
        const val COL_ORDER_ID = "order_id"
        const val COL_DATE = "date"
        const val COL_CREATOR = "creator"
        const val COL_CONTENT = "content"
        const val COL_IS_MANAGER = "is_manager"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer, $COL_ORDER_ID integer, " +
                "$COL_DATE integer, $COL_CREATOR text, $COL_CONTENT text, $COL_IS_MANAGER integer, primary key ($COL_ID, $COL_IS_MANAGER))"

        @JvmStatic
        fun getInstance(context: Context) = MessageTableAdapter(context.applicationContext)
    }
}
