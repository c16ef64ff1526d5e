/*
 * Keeps the stock lines of stores in store_product. Each row holds one stock entry with its
 * product, store, family, sub-family and fournisseur ids, plus its name, ref, QR code text, stock
 * quantity, maximum quantity, priceVTTC and fournisseur title. add stamps every row with the
 * caller's isManager flag and clear deletes by that flag, so each side can be emptied without
 * touching the other.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.store

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.StoreProduct

/** The stock lines of the stores, apart for managers and the others. */
class ProductTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun clear(isManager: Boolean) = delete("$COL_IS_MANAGER=?", if (isManager) 1 else 0)

    /**
     * The list's elements are non-null here, so no filtering is done. Each StoreProduct's id goes
     * to product_id, while stockId fills the key column.
     */
    fun add(list: List<StoreProduct>, isManager: Boolean) = insert(list) {
        values(COL_STOCK_ID to it.stockId, COL_PRODUCT_ID to it.id, COL_STORE_ID to it.storeId, COL_FAMILY_ID to it.familyId,
            COL_SUB_FAMILY_ID to it.subFamilyId, COL_FOURNISSEUR_ID to it.fournisseurId, COL_NAME to it.name, COL_REF to it.ref,
            COL_QR_CODE to it.qrCode, COL_STOCK_QUANTITY to it.stockQuantity, COL_QUANTITY_MAX to it.quantityMax,
            COL_PRICE_VTTC to it.priceVTTC, COL_FOURNISSEUR_TITLE to it.fournisseurTitle, COL_IS_MANAGER to isManager)
    }

    companion object {
        const val TABLE_NAME = "store_product"
        const val COL_STOCK_ID = "stock_id"
        const val COL_PRODUCT_ID = "product_id"
        const val COL_STORE_ID = "store_id"
        const val COL_FAMILY_ID = "family_id"
        const val COL_SUB_FAMILY_ID = "sub_family_id"
        const val COL_FOURNISSEUR_ID = "fournisseur_id"
        const val COL_NAME = "name"
        const val COL_REF = "ref"
        const val COL_QR_CODE = "qr_code"
        const val COL_STOCK_QUANTITY = "stock_quantity"
        const val COL_QUANTITY_MAX = "quantity_max"
        const val COL_PRICE_VTTC = "price_vttc"
        const val COL_FOURNISSEUR_TITLE = "fournisseur_title"
        const val COL_IS_MANAGER = "is_manager"
        /**
         * The key is (stock_id, is_manager), not the product id. One product held in two stock
         * entries gives two rows, and each stock entry can exist once per flag.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_STOCK_ID integer, $COL_PRODUCT_ID integer, " +
                "$COL_STORE_ID integer, $COL_FAMILY_ID integer, $COL_SUB_FAMILY_ID integer, $COL_FOURNISSEUR_ID integer, $COL_NAME text, " +
                "$COL_REF text, $COL_QR_CODE text, $COL_STOCK_QUANTITY real, $COL_QUANTITY_MAX real, $COL_PRICE_VTTC real, " +
                "$COL_FOURNISSEUR_TITLE text, $COL_IS_MANAGER integer, primary key ($COL_STOCK_ID, $COL_IS_MANAGER))"

        @JvmStatic
        fun getInstance(context: Context) = ProductTableAdapter(context.applicationContext)
    }
}
