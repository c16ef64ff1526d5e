/*
 * Maps one access record from JSON through Gson, keyed by AnnuaireId and StructItemId. section
 * reads "" when it is null, and both flags default to false when their keys are absent.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

class ChecklistAccess {

    @SerializedName("AnnuaireId")
    var userId: Long = 0
    @SerializedName("StructItemId")
    var structureId: Long = 0
    @SerializedName("OuvrageSection")
    var section: String? = ""
        get() {
            if (field == null) {
                return ""
            }
            return field
        }
    @SerializedName("OuvrageIsFill")
    var isFill: Boolean = false
    @SerializedName("OuvrageIsValidate")
    var isValidate: Boolean = false
}
