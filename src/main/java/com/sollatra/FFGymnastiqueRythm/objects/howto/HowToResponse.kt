/*
 * Gson model for one response of a how-to question, tied to it by howToQuestionId and carrying its
 * own order number.
 */
package com.sollatra.FFGymnastiqueRythm.objects.howto

import com.google.gson.annotations.SerializedName

class HowToResponse {

    @SerializedName("HowToResponseId")
    var howToResponseId: Int = 0

    @SerializedName("HowToQuestionId")
    var howToQuestionId: Int = 0

    @SerializedName("HowToResponseText")
    var howToResponseText: String? = ""

    @SerializedName("HowToResponseOrder")
    var howToResponseOrder: Int = 0
}
