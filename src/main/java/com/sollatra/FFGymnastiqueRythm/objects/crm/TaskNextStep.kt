package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** A step that a task can lead to next. */
class TaskNextStep {
    @SerializedName("TaskNextStepId")
    var id: Long = 0

    @SerializedName("TaskNextStepName")
    var title: String? = null
}
