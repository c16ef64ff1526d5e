package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** One step of a form shown step by step. */
class FormStep {
    @SerializedName("StepId")
    var id: Long = 0

    @SerializedName("FormId")
    var formId: Long = 0

    @SerializedName("StepTitle")
    var title: String? = null

    @SerializedName("StepOrder")
    var order: Int = 0
}
