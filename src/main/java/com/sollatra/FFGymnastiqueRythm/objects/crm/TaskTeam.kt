package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** A member of a client's task team. */
class TaskTeam {
    @SerializedName("AnnuaireId")
    var id: Long = 0

    @SerializedName("AnnuaireName")
    var name: String? = null

    @SerializedName("ClientId")
    var clientId: Long = 0
}
