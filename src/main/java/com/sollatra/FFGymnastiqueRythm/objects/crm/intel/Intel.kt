package com.sollatra.FFGymnastiqueRythm.objects.crm.intel

import com.google.gson.annotations.SerializedName

/** A survey of the user's groups; its status runs from 0 (open) upwards. */
class Intel {
    @SerializedName("IntelId")
    var id: Long = 0

    @SerializedName("IntelTitle")
    var title: String? = null

    @SerializedName("IntelStatus")
    var status: Int = 0
}
