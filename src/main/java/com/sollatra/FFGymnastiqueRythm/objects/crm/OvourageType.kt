/*
 * A type of ouvrage, read by Gson from OuvrageTypeId and OuvrageTypeName.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

class OvourageType {
    @SerializedName("OuvrageTypeId")
    var id: Long = 0

    @SerializedName("OuvrageTypeName")
    var title: String? = null
}
