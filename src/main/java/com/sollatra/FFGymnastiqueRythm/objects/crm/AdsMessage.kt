package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** A message posted to the user's digital groups. */
class AdsMessage {
    @SerializedName("MessageId")
    var id: Long = 0

    @SerializedName("MessageTitle")
    var title: String? = null

    @SerializedName("MessageText")
    var text: String? = null

    @SerializedName("MessageDate")
    var date: Long = 0
}
