package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** A member of a team: a user of the directory, with the ouvrage it works on. */
class OvourageTeam {
    @SerializedName("AnnuaireId")
    var id: Long = 0

    @SerializedName("AnnuaireName")
    var name: String? = null

    @SerializedName("OuvrageId")
    var ovourageId: Long = 0
}
