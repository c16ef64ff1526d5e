package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** A solution that an action plan can apply (ActionPlan.solutionId). */
class ChecklistSolution {
    @SerializedName("ActionPlanSolutionId")
    var id: Long = 0

    @SerializedName("ActionPlanSolutionName")
    var title: String? = null
}
