package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** A team slot of an ouvrage (e.g. the morning team); its type selects the checklist status. */
class ChecklistPlage {
    @SerializedName("ChecklistPlageId")
    var id: Long = 0

    @SerializedName("OuvrageId")
    var ovourageId: Long = 0

    @SerializedName("ChecklistPlageType")
    var type: String? = null

    @SerializedName("ChecklistPlageName")
    var title: String? = null
}
