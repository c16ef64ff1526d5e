/*
 * A zone of an ouvrage, read by Gson; ovourageId holds the OuvrageId of the ouvrage it belongs to.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

class OvourageZone {
    @SerializedName("ZoneId")
    var id: Long = 0

    @SerializedName("OuvrageId")
    var ovourageId: Long = 0

    @SerializedName("ZoneName")
    var title: String? = null
}
