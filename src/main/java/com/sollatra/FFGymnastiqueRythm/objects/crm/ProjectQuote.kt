/*
 * A quote of a project, linked by ProjetId; ProjectQuoteLine rows refer to it by DevisId, and
 * amount is read as given.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

class ProjectQuote {
    @SerializedName("DevisId")
    var id: Long = 0

    @SerializedName("ProjetId")
    var projectId: Long = 0

    @SerializedName("DevisNumber")
    var number: String? = null

    @SerializedName("DevisDate")
    var date: Long = 0

    @SerializedName("DevisAmount")
    var amount: Double = 0.0
}
