/*
 * One line of a quote, joined by DevisId to ProjectQuote.id, with quantity and price kept as
 * separate doubles.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

class ProjectQuoteLine {
    @SerializedName("DevisLineId")
    var id: Long = 0

    @SerializedName("DevisId")
    var quoteId: Long = 0

    @SerializedName("DevisLineTitle")
    var title: String? = null

    @SerializedName("DevisLineQuantity")
    var quantity: Double = 0.0

    @SerializedName("DevisLinePrice")
    var price: Double = 0.0
}
