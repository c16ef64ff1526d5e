package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** An event of the user's profile, or an event template. */
class Event {
    @SerializedName("EventId")
    var id: Long = 0

    @SerializedName("EventTitle")
    var title: String? = null

    @SerializedName("EventCatId")
    var eventCatId: Long = 0

    @SerializedName("EventDate")
    var date: Long = 0
}
