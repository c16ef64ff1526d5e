/*
 * Holds a request record mapped by Gson under its annotated keys. Unlike Creator, OrderHistory and
 * RequestProduct, its nullable strings have no null-to-empty getter, so callers get null as sent.
 * RequestProduct's second constructor reads fournisseur and content from it.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm.store

import com.google.gson.annotations.SerializedName

class OrderRequest {

    /**
     * Without an annotation, Gson uses the property name itself as the key, as for userServiceId
     * and isManager.
     */
    var userStructId = 0L

    var userServiceId = 0L

    @SerializedName("RequestDate")
    var createdDate = 0L

    var isManager = false

    @SerializedName("RequestId")
    var id = 0L

    @SerializedName("creatorid")
    var creatorId = 0L

    @SerializedName("creator")
    var creatorName: String? = ""

    @SerializedName("StoreId")
    var storeId = 0L

    @SerializedName("StoreName")
    var storeName: String? = ""

    @SerializedName("RequestFournisseur")
    var fournisseur: String? = ""

    @SerializedName("RequestContent")
    var content: String? = ""

    @SerializedName("GroupeId")
    var groupeid = 0L

    @SerializedName("RequestDevis")
    var devis: String? = ""

    @SerializedName("UserStructItemName")
    var userStructName: String? = ""

    @SerializedName("UserServiceName")
    var userServiceName: String? = ""

    @SerializedName("RequestPhoto1")
    var photo1: String? = ""

    @SerializedName("RequestPhoto2")
    var photo2: String? = ""

    @SerializedName("RequestPhoto3")
    var photo3: String? = ""
}
