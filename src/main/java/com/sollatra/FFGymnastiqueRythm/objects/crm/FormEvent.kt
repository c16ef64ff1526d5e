package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** The form that an event category is filled with. */
class FormEvent {
    @SerializedName("FormEventId")
    var id: Long = 0

    @SerializedName("EventCatId")
    var eventCatId: Long = 0

    @SerializedName("FormEventTitle")
    var title: String? = null
}
