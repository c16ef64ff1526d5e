package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** A task of the user; an ouvrage task carries the id of its ouvrage. */
class Task {
    @SerializedName("TaskId")
    var id: Long = 0

    @SerializedName("TaskTitle")
    var title: String? = null

    @SerializedName("TaskDateEcheance")
    var deadline: Long = 0

    @SerializedName("TaskNextStepId")
    var nextStepId: Long = 0

    @SerializedName("ProjetId")
    var projectId: Long = 0

    @SerializedName("OuvrageId")
    var ovourageId: Long = 0

    @SerializedName("TaskIsDone")
    var isDone: Boolean = false
}
