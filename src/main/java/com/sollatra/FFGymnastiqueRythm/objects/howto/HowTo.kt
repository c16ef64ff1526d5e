/*
 * Gson model for one how-to entry; missing keys leave zero ids or an empty title.
 */
package com.sollatra.FFGymnastiqueRythm.objects.howto

import com.google.gson.annotations.SerializedName

class HowTo {

    @SerializedName("HowToId")
    var howToId: Int = 0

    @SerializedName("HowToOrder")
    var howToOrder: Int = 0

    @SerializedName("HowToVersion")
    var howToVersion: Int = 0

    @SerializedName("HowToTitle")
    var howToTitle: String? = ""
}
