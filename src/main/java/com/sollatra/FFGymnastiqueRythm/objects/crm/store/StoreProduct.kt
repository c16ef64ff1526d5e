/*
 * Holds one store stock line as Gson builds it from JSON keyed by the annotated names. Keys absent
 * from the JSON keep the initial zero, false or empty values. Most text properties read back as an
 * empty string even when Gson stored null, so callers get no null from those getters.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm.store

import com.google.gson.annotations.SerializedName

class StoreProduct {

    /**
     * No annotation here, so Gson fills this from a key literally named quantity, and isManager
     * likewise; without such keys both keep these defaults.
     */
    var quantity: Double = 0.0
    var isManager: Boolean = false

    @SerializedName("ProductFamilyId")
    var familyId: Long = 0

    @SerializedName("ProductSubFamilyId")
    var subFamilyId: Long = 0

    @SerializedName("StockId")
    var stockId: Long = 0

    @SerializedName("ProductId")
    var id: Long = 0

    @SerializedName("StoreId")
    var storeId: Long = 0

    @SerializedName("FournisseurId")
    var fournisseurId: Long = 0

    @SerializedName("StockQuantity")
    var stockQuantity: Double = 0.0

    /**
     * The JSON key is spelled StockQuantyNb and Gson matches it exactly, so a payload spelling it
     * otherwise leaves this at 0.0.
     */
    @SerializedName("StockQuantyNb")
    var stockQuantityNb: Double = 0.0

    @SerializedName("StockQuantityMax")
    var quantityMax: Double = 0.0

    @SerializedName("StockOrder")
    var stockOrder: Int = 0

    @SerializedName("StockPriceVTHT")
    var priceVTHT: Double = 0.0

    @SerializedName("StockPriceVTTC")
    var priceVTTC: Double = 0.0

    @SerializedName("StockPriceTVA")
    var priceTVA: Double = 0.0

    @SerializedName("StockInventoryDate")
    var inventoryDate: Long = 0

    // Gson may still write null here, so the getter guards against it
    @SerializedName("ProductRefExterne")
    var refExterne: String = ""
        get() {
            return if (field == null) {
                ""
            } else field
        }

    @SerializedName("StockRef")
    var ref: String = ""

    @SerializedName("ProductPackaging")
    var packaging: String? = ""
        get() {
            return if (field == null) {
                ""
            } else field
        }

    @SerializedName("ProductDesc")
    var description: String? = ""
        get() {
            return if (field == null) {
                ""
            } else field
        }

    @SerializedName("ProductName")
    var name: String? = ""
        get() {
            // The setter still accepts null; only the getter maps it, so a JSON null ProductName
            // reads back as an empty string.
            return if (field == null) {
                ""
            } else field
        }


    @SerializedName("ProductPhoto")
    var photo: String? = ""
        get() {
            return if (field == null) {
                ""
            } else field
        }


    @SerializedName("ProductQrcode")
    var qrCode: String? = ""
        get() {
            return if (field == null) {
                ""
            } else field
        }

    @SerializedName("StockInventoryUser")
    var inventoryUser: String = ""
        get() {
            // Declared non-null, yet Gson sets fields by reflection and can store null, which this
            // getter turns into an empty string.
            return if (field == null) {
                ""
            } else field
        }

    /**
     * Gson fills this from either ProductSubFamilyTitle or FournisseurNom, whichever key the JSON
     * carries.
     */
    @SerializedName(value = "ProductSubFamilyTitle", alternate = ["FournisseurNom"])
    var fournisseurTitle: String? = ""
        get() {
            return if (field == null) {
                ""
            } else field
        }

    /**
     * Unannotated, so Gson looks for a key named subFamilyTitle; the ProductSubFamilyTitle key
     * goes to fournisseurTitle instead.
     */
    var subFamilyTitle: String = ""

    @SerializedName("PlaceName")
    var placeName: String? = ""
        get() {
            return if (field == null) {
                ""
            } else field
        }
}
