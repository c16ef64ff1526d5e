package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** A supplier (or theme, where the CRM lists themes in the same shape). */
class Fournisseur {
    @SerializedName("FournisseurId")
    var id: Long = 0

    @SerializedName("FournisseurNom")
    var title: String? = null
}
