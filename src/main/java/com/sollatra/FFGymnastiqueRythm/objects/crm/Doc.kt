package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** A document of the CRM: its file is a URL, downloaded to filePath on the device. */
class Doc {
    @SerializedName("DocId")
    var id: Long = 0

    @SerializedName("OuvrageId")
    var ovourageId: Long = 0

    @SerializedName("DocTitle")
    var title: String? = null

    @SerializedName("DocFile")
    var file: String? = null

    @SerializedName("DocIsApp")
    var isApp: Boolean = false

    @SerializedName("DocDateModified")
    var dateModified: Long = 0

    @SerializedName("DocModifier")
    var modifier: String? = null

    var filePath: String? = null
}
