/*
 * One product line of an order, joined by OrderId, with stockId read from StockId; quantity and
 * price come as separate doubles, and no total is computed here.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm.store

import com.google.gson.annotations.SerializedName

/** A product line of an order. */
class StoreOrderLine {
    @SerializedName("OrderLineId")
    var id: Long = 0

    @SerializedName("OrderId")
    var orderId: Long = 0

    @SerializedName("StockId")
    var stockId: Long = 0

    @SerializedName("ProductName")
    var name: String? = null

    @SerializedName("OrderLineQuantity")
    var quantity: Double = 0.0

    @SerializedName("OrderLinePrice")
    var price: Double = 0.0
}
