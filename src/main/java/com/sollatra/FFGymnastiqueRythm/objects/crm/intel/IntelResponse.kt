package com.sollatra.FFGymnastiqueRythm.objects.crm.intel

import com.google.gson.annotations.SerializedName

/** A response to an intel question; in the results, avg is its average score. */
class IntelResponse {
    @SerializedName("IntelRespId")
    var responseId: Long = 0

    @SerializedName("IntelRespText")
    var response: String? = null

    @SerializedName("IntelQuestId")
    var questionId: Long = 0

    @SerializedName("IntelRespAvg")
    var avg: Double = 0.0
}
