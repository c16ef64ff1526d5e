package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** A data repository: a list of values that form questions choose from. */
class DR {
    @SerializedName("DataRepositoryId")
    var id: Long = 0

    @SerializedName("DataRepositoryTitle")
    var title: String? = null
}
