package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** An item of an ouvrage's structure (a building, a floor...), the unit its checklists run on. */
class OvourageStructure {
    @SerializedName("StructItemId")
    var id: Long = 0

    @SerializedName("OuvrageId")
    var ovourageId: Long = 0

    @SerializedName("StructItemName")
    var title: String? = null
}
