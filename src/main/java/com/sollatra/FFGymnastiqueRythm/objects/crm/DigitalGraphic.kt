/*
 * Gson reads each graphic, and GraphicColumn and GraphicData refer back to it through the same
 * GraphiqueId key.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** A graphic of a digital group. */
class DigitalGraphic {
    @SerializedName("GraphiqueId")
    var id: Long = 0

    @SerializedName("GraphiqueTitle")
    var title: String? = null

    @SerializedName("GraphiqueType")
    var type: String? = null
}
