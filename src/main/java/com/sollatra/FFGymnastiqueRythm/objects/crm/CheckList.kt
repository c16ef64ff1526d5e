/*
 * Maps one checklist JSON record through Gson. Nullable String properties read "" instead of null,
 * which also covers the JSON nulls that Gson writes straight into the fields.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

class CheckList {
    @SerializedName("CheckListId")
    var id: Long = 0
    @SerializedName("statut")
    var status: Int = 0
    /**
     * It is filled from the "CheckPointCatName" key, not from "CheckPointName".
     */
    @SerializedName("CheckPointCatName")
    var checkPointName: String? = ""
    get() {
        if (field == null) {
            return ""
        }
        return field
    }
    @SerializedName("CheckPointId")
    var checkPointId: Long = 0
    @SerializedName("OuvrageId")
    var ovourageId: Long = 0
    @SerializedName("OuvrageCheckingCreator")
    var checkingCreator: String? = ""
    get() {
        if (field == null) {
            return ""
        }
        return field
    }
    var team: String? = ""
    get() {
        if (field == null) {
            return ""
        }
        return field
    }
    @SerializedName("OuvrageCheckingId")
    var checkingId: Long = 0
    @SerializedName("StructItemId")
    var structId: Long = 0
    var startDate: Long = 0
    var endDate: Long = 0
}
