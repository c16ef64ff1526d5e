/*
 * One line of a bill, joined by FactureId; quantity and price arrive as separate doubles, and no
 * line total is computed here.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

class ProjectBillLine {
    @SerializedName("FactureLineId")
    var id: Long = 0

    @SerializedName("FactureId")
    var billId: Long = 0

    @SerializedName("FactureLineTitle")
    var title: String? = null

    @SerializedName("FactureLineQuantity")
    var quantity: Double = 0.0

    @SerializedName("FactureLinePrice")
    var price: Double = 0.0
}
