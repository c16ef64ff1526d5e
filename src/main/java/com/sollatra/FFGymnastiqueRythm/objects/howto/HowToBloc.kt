/*
 * Gson model for one content block of a how-to question, tied to it by howToQuestionId and
 * carrying its own order number.
 */
package com.sollatra.FFGymnastiqueRythm.objects.howto

import com.google.gson.annotations.SerializedName

class HowToBloc {

    @SerializedName("HowToBlocId")
    var howToBlocId: Int = 0

    @SerializedName("HowToQuestionId")
    var howToQuestionId: Int = 0

    @SerializedName("HowToBlocOrder")
    var howToBlocOrder: Int = 0

    @SerializedName("HowToBlocTitle")
    var howToBlocTitle: String? = ""

    @SerializedName("HowToBlocContent")
    var howToBlocContent: String? = ""

    /**
     * Unlike the other text fields this starts as null, so a block without the link key reads
     * null.
     */
    @SerializedName("HowToBlocLink")
    var howToBlocLink: String? = null

    @SerializedName("HowToQuestionPicture")
    var howToQuestionPicture: String? = ""
}
