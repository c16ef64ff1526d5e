/*
 * A step of the projects' sales process; Project.stepId holds its ProjetStepId, and order holds
 * ProjetStepOrder.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

class ProjectStep {
    @SerializedName("ProjetStepId")
    var id: Long = 0

    @SerializedName("ProjetStepTitle")
    var title: String? = null

    @SerializedName("ProjetStepOrder")
    var order: Int = 0
}
