package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** One point of a graphic column: its label on the X axis and its value. */
class GraphicData {
    @SerializedName("GraphiqueId")
    var graphicId: Long = 0

    @SerializedName("ColonneId")
    var columnId: Long = 0

    @SerializedName("Label")
    var label: String? = null

    @SerializedName("Valeur")
    var value: Double = 0.0
}
