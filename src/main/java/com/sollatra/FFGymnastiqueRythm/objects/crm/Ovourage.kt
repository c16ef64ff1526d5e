package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** An ouvrage (a site) that the user works on; a project ouvrage also has its own tasks. */
class Ovourage : Serializable {
    @SerializedName("OuvrageId")
    var id: Long = 0

    @SerializedName("OuvrageName")
    var title: String? = null

    @SerializedName("OuvrageIsProjet")
    var isProject: Boolean = false
}
