/*
 * Gson reads each value with drId naming its repository, and DRAnswer.dataId holds the DRDataId of
 * the value chosen.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One value of a data repository. */
class DRData : Serializable {
    @SerializedName("DRDataId")
    var id: Long = 0

    @SerializedName("DataRepositoryId")
    var drId: Long = 0

    @SerializedName("DRDataValue")
    var value: String? = null
}
