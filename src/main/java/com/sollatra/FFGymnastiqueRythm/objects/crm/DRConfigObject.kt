/*
 * Gson reads one configured column per object, and drId holds the DataRepositoryId of the
 * repository it belongs to, the same key as DR.id.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One configured column of a data repository. */
class DRConfigObject : Serializable {
    @SerializedName("DRConfigId")
    var id: Long = 0

    @SerializedName("DataRepositoryId")
    var drId: Long = 0

    @SerializedName("DRConfigTitle")
    var title: String? = null
}
