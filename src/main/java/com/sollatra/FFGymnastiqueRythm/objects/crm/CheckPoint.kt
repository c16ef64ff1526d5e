/*
 * Maps one checkpoint JSON record through Gson. name reads "" when the JSON gives null, and status
 * comes from the lowercase "statut" key.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

class CheckPoint {
    @SerializedName("CheckPointId")
    var id: Long = 0
    @SerializedName("CheckPointName")
    var name: String? = ""
    get() {
        if (field == null) {
            return ""
        }
        return field
    }
    @SerializedName("statut")
    var status: Int = 0

    @SerializedName("OuvrageId")
    var ovourageId: Long = 0
    @SerializedName("StructItemId")
    var structId: Long = 0
}
