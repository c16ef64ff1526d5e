package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** A digital group the user belongs to. */
class DigitalGroup {
    @SerializedName("GroupeId")
    var id: Long = 0

    @SerializedName("GroupeName")
    var name: String? = null
}
