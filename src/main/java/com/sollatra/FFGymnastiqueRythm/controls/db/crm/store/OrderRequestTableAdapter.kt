/*
 * Keeps purchase requests in store_order_request with their creator, store, fournisseur, content,
 * group, devis, the creator's structure and service names, and three photo values. Each row
 * carries the is_manager flag that add receives from its caller, and clear deletes by that flag,
 * so the two sets are written and removed independently.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.store

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.OrderRequest

/** The purchase requests, apart for managers (to handle) and the others (their own). */
class OrderRequestTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Deletes the rows whose is_manager is 1 when isManager is true, and those with 0 otherwise.
     */
    fun clear(isManager: Boolean) = delete("$COL_IS_MANAGER=?", if (isManager) 1 else 0)

    /**
     * Null entries are skipped. photo1 to photo3 are stored as three separate text columns, one
     * value each.
     */
    fun add(list: List<OrderRequest?>, isManager: Boolean) = insert(list.filterNotNull()) {
        values(COL_ID to it.id, COL_CREATED_DATE to it.createdDate, COL_CREATOR_ID to it.creatorId, COL_CREATOR_NAME to it.creatorName,
            COL_STORE_ID to it.storeId, COL_STORE_NAME to it.storeName, COL_FOURNISSEUR to it.fournisseur, COL_CONTENT to it.content,
            COL_GROUPE_ID to it.groupeid, COL_DEVIS to it.devis, COL_USER_STRUCT_NAME to it.userStructName,
            COL_USER_SERVICE_NAME to it.userServiceName, COL_PHOTO1 to it.photo1, COL_PHOTO2 to it.photo2, COL_PHOTO3 to it.photo3,
            COL_IS_MANAGER to isManager)
    }

    companion object {
        const val TABLE_NAME = "store_order_request"
        const val COL_ID = "id"
        const val COL_CREATED_DATE = "created_date"
        const val COL_CREATOR_ID = "creator_id"
        const val COL_CREATOR_NAME = "creator_name"
        const val COL_STORE_ID = "store_id"
        const val COL_STORE_NAME = "store_name"
        const val COL_FOURNISSEUR = "fournisseur"
        const val COL_CONTENT = "content"
        const val COL_GROUPE_ID = "groupe_id"
        const val COL_DEVIS = "devis"
        const val COL_USER_STRUCT_NAME = "user_struct_name"
        const val COL_USER_SERVICE_NAME = "user_service_name"
        const val COL_PHOTO1 = "photo1"
        const val COL_PHOTO2 = "photo2"
        const val COL_PHOTO3 = "photo3"
        const val COL_IS_MANAGER = "is_manager"
        /**
         * created_date and the ids are integer columns. The key (id, is_manager) lets request 12
         * be held once for each flag value.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer, $COL_CREATED_DATE integer, " +
                "$COL_CREATOR_ID integer, $COL_CREATOR_NAME text, $COL_STORE_ID integer, $COL_STORE_NAME text, $COL_FOURNISSEUR text, " +
                "$COL_CONTENT text, $COL_GROUPE_ID integer, $COL_DEVIS text, $COL_USER_STRUCT_NAME text, $COL_USER_SERVICE_NAME text, " +
                "$COL_PHOTO1 text, $COL_PHOTO2 text, $COL_PHOTO3 text, $COL_IS_MANAGER integer, primary key ($COL_ID, $COL_IS_MANAGER))"

        /**
         * Each call builds a new adapter on the application context, so no Activity passed in is
         * kept.
         */
        @JvmStatic
        fun getInstance(context: Context) = OrderRequestTableAdapter(context.applicationContext)
    }
}
