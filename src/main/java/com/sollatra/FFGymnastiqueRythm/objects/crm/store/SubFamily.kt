/*
 * A product sub-family read by Gson, linked to Family.id through its ProductFamilyId key.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm.store

import com.google.gson.annotations.SerializedName

class SubFamily {
    @SerializedName("ProductSubFamilyId")
    var id: Long = 0

    @SerializedName("ProductFamilyId")
    var familyId: Long = 0

    @SerializedName("ProductSubFamilyTitle")
    var title: String? = null
}
