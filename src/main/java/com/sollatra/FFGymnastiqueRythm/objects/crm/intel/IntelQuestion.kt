/*
 * A question of an intel survey, linked by IntelId to Intel.id, with its IntelResponse rows
 * gathered in responses.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm.intel

import com.google.gson.annotations.SerializedName

class IntelQuestion {
    @SerializedName("IntelQuestId")
    var id: Long = 0

    @SerializedName("IntelQuestTitle")
    var title: String? = null

    @SerializedName("IntelQuestIsUnique")
    var isUnique: Boolean = false

    @SerializedName("IntelQuestOrder")
    var order: Long = 0

    @SerializedName("IntelQuestVersion")
    var version: Long = 0

    @SerializedName("IntelId")
    var intelId: Long = 0

    /**
     * This field has no SerializedName, so Gson matches the JSON key responses; without that key
     * it stays an empty list.
     */
    var responses: ArrayList<IntelResponse> = ArrayList()
}
