/*
 * A project type; Project.typeId holds its ProjetTypeId.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

class ProjectType {
    @SerializedName("ProjetTypeId")
    var id: Long = 0

    @SerializedName("ProjetTypeTitle")
    var title: String? = null
}
