/*
 * Gson fills each field from the key named in its annotation, and a field whose key is missing
 * from the reply keeps its -1 default, so a -1 can mean the key was not sent.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.response

import com.google.gson.annotations.SerializedName

class EquipmentTextResponse {

    @SerializedName("EquipementInstanceTextInsertResult")
    var equipementInstanceTextInsertResult = -1

    /**
     * The key is spelled "Equipment" here but "Equipement" above, and each must match the reply
     * exactly.
     */
    @SerializedName("EquipmentIntegerSaveResult")
    var equipmentIntegerSaveResult = -1

    @SerializedName("instanceid")
    var instanceid = -1

    @SerializedName("responseid")
    var responseid = -1

    @SerializedName("OuvrageFormFileSavebase64Result")
    var ouvrageFormFileSavebase64Result = -1

    @SerializedName("atid")
    var atid = -1

    @SerializedName("OuvrageFormCoordinateSaveResult")
    var ouvrageFormCoordinateSaveResult = -1

    @SerializedName("OuvrageFormBooleanSaveResult")
    var ouvrageFormBooleanSaveResult = -1

    @SerializedName("OuvrageFormGroupQuestionSaveResult")
    var ouvrageFormGroupQuestionSaveResult = -1
}
