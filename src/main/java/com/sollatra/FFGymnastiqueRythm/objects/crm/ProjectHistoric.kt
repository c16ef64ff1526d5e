/*
 * One dated history entry of a project, joined by ProjetId to Project.id; creator and content are
 * plain strings, null when their keys are missing.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** One entry of a project's history. */
class ProjectHistoric {
    @SerializedName("ProjetHistoId")
    var id: Long = 0

    @SerializedName("ProjetId")
    var projectId: Long = 0

    @SerializedName("ProjetHistoDate")
    var date: Long = 0

    @SerializedName("ProjetHistoCreator")
    var creator: String? = null

    @SerializedName("ProjetHistoContent")
    var content: String? = null
}
