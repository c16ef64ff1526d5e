/*
 * Each column names its graphic by GraphiqueId, and GraphicData points carry both that id and
 * ColonneId.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** A column (series) of a graphic. */
class GraphicColumn {
    @SerializedName("ColonneId")
    var id: Long = 0

    @SerializedName("GraphiqueId")
    var graphicId: Long = 0

    @SerializedName("ColonneTitle")
    var title: String? = null
}
