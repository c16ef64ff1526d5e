/*
 * An order with a store, linked by StoreId to Store.id; status is the OrderStatut integer, and
 * StoreOrderLine and StoreMessage rows refer to its OrderId.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm.store

import com.google.gson.annotations.SerializedName

/** An order placed with a store. */
class StoreOrder {
    @SerializedName("OrderId")
    var id: Long = 0

    @SerializedName("StoreId")
    var storeId: Long = 0

    @SerializedName("OrderDate")
    var createdDate: Long = 0

    @SerializedName("OrderStatut")
    var status: Int = 0

    @SerializedName("OrderCreator")
    var creator: String? = null

    @SerializedName("OrderComment")
    var comment: String? = null
}
