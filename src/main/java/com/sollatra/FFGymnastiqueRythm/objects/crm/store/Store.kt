package com.sollatra.FFGymnastiqueRythm.objects.crm.store

import com.google.gson.annotations.SerializedName

/** A store (warehouse) that products are ordered from. */
class Store {
    @SerializedName("StoreId")
    var id: Long = 0

    @SerializedName("StoreName")
    var name: String? = null

    @SerializedName("StoreAddress")
    var address: String? = null
}
