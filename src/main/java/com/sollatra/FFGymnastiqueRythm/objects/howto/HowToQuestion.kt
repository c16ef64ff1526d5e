/*
 * Gson model for one how-to question, tied to its how-to by howToId.
 */
package com.sollatra.FFGymnastiqueRythm.objects.howto

import com.google.gson.annotations.SerializedName

class HowToQuestion {

    @SerializedName("HowToId")
    var howToId: Int = 0

    @SerializedName("HowToQuestionId")
    var howToQuestionId: Int = 0

    /**
     * The key is lowercase responsetriggerId, and Gson matches it case-sensitively, so other
     * spellings leave 0.
     */
    @SerializedName("responsetriggerId")
    var responseTriggerId: Int = 0

    @SerializedName("HowToQuestionTitle")
    var howToQuestionTitle: String? = ""

    @SerializedName("HowToQuestionContent")
    var howToQuestionContent: String? = ""

    @SerializedName("HowToQuestionPicture")
    var howToQuestionPicture: String? = ""
}
