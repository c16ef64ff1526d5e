package com.sollatra.FFGymnastiqueRythm.objects.crm.store

import com.google.gson.annotations.SerializedName

/** A product family of the stores. */
class Family {
    @SerializedName("ProductFamilyId")
    var id: Long = 0

    @SerializedName("ProductFamilyTitle")
    var title: String? = null
}
