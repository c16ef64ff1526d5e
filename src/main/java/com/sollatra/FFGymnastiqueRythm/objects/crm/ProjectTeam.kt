/*
 * Links a member to a project; a row has no id of its own, only the project and member ids.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** A user working on a project. */
class ProjectTeam {
    @SerializedName("ProjetId")
    var projectId: Long = 0

    @SerializedName("MemberId")
    var userId: Long = 0

    @SerializedName("MemberName")
    var userName: String? = null
}
