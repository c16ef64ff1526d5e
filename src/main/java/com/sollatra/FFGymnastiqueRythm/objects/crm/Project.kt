package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** A commercial project of the CRM, at one step of its type's sales process. */
class Project {
    @SerializedName("ProjetId")
    var id: Long = 0

    @SerializedName("ProjetTitle")
    var title: String? = null

    @SerializedName("ProjetTypeId")
    var typeId: Long = 0

    @SerializedName("ProjetStepId")
    var stepId: Long = 0

    @SerializedName("ClientName")
    var clientName: String? = null

    @SerializedName("ProjetAmount")
    var amount: Double = 0.0

    @SerializedName("ProjetDate")
    var date: Long = 0
}
