package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** A section of the ouvrage forms whose questions repeat ("SE" questions). */
class OvourageDynamicSection {
    @SerializedName("SectionId")
    var id: Long = 0

    @SerializedName("OuvrageFormId")
    var formId: Long = 0

    @SerializedName("SectionTitle")
    var title: String? = null
}
