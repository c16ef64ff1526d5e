/*
 * Event and FormEvent point to a category through its EventCatId key.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

class EventCategory {
    @SerializedName("EventCatId")
    var id: Long = 0

    @SerializedName("EventCatTitle")
    var title: String? = null
}
