/*
 * A dated message about a store order, joined by OrderId to StoreOrder.id; creator and content are
 * plain strings, null when absent.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm.store

import com.google.gson.annotations.SerializedName

/** A message written about an order. */
class StoreMessage {
    @SerializedName("MessageId")
    var id: Long = 0

    @SerializedName("OrderId")
    var orderId: Long = 0

    @SerializedName("MessageDate")
    var date: Long = 0

    @SerializedName("MessageCreator")
    var creator: String? = null

    @SerializedName("MessageContent")
    var content: String? = null
}
