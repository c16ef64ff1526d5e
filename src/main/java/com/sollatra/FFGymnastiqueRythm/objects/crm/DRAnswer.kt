package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The data-repository value chosen for a question of a form response. */
class DRAnswer : Serializable {
    @SerializedName("DRAnswerId")
    var id: Long = 0

    @SerializedName("AppResponseId")
    var responseId: String? = null

    @SerializedName("AppFormQuestId")
    var questionId: String? = null

    @SerializedName("DRDataId")
    var dataId: Long = 0
}
