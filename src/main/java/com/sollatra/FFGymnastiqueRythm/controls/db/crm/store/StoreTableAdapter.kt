/*
 * Keeps stores (id, name, address) in the store table. The is_manager flag is set by add and used
 * by clear to keep the two sets of rows apart.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.store

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.Store

/** Stores apart for managers (stock management) and the others (internal orders), as the is_manager column of each row says. */
class StoreTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Compares with 1 for managers and 0 otherwise, so the other set stays in place.
     */
    fun clear(isManager: Boolean) = delete("$COL_IS_MANAGER=?", if (isManager) 1 else 0)

    fun add(list: List<Store>, isManager: Boolean) = insert(list) {
        values(COL_ID to it.id, COL_NAME to it.name, COL_ADDRESS to it.address, COL_IS_MANAGER to isManager)
    }

    companion object {
        const val TABLE_NAME = "store"
        const val COL_ID = "id"
        const val COL_NAME = "name"
        const val COL_ADDRESS = "address"
        const val COL_IS_MANAGER = "is_manager"
        /**
         * The key is (id, is_manager), so store 3 can be present under both flags at once.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer, $COL_NAME text, $COL_ADDRESS text, " +
                "$COL_IS_MANAGER integer, primary key ($COL_ID, $COL_IS_MANAGER))"

        @JvmStatic
        fun getInstance(context: Context) = StoreTableAdapter(context.applicationContext)
    }
}
