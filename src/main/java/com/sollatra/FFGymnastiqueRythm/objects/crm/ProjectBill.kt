/*
 * A bill of a project, joined by ProjetId to Project.id, and each ProjectBillLine's billId refers
 * to its FactureId; isPaid defaults to false.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

class ProjectBill {
    @SerializedName("FactureId")
    var id: Long = 0

    @SerializedName("ProjetId")
    var projectId: Long = 0

    @SerializedName("FactureNumber")
    var number: String? = null

    @SerializedName("FactureDate")
    var date: Long = 0

    @SerializedName("FactureAmount")
    var amount: Double = 0.0

    @SerializedName("FactureIsPaid")
    var isPaid: Boolean = false
}
