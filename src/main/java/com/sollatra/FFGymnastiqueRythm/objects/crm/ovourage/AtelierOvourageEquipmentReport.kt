/*
 * Gson reads one catalogue entry per object: the category, sub-category and equipment ids and
 * names. Its strings default to empty rather than null when a key is missing.
 * EquipmentFormViewModel creates an instance from its equipId.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A type of equipment of the catalogue: category, sub-category and equipment. */
class AtelierOvourageEquipmentReport : Serializable {
    @SerializedName("CatEquipId")
    var catEquipId: Int = 0

    @SerializedName("CatEquipName")
    var catEquipName: String = ""

    @SerializedName("CatSousEquipId")
    var catSousEquipId: Int = 0

    @SerializedName("CatSousEquipName")
    var catSousEquipName: String = ""

    @SerializedName("EquipId")
    var equipId: Int = 0

    @SerializedName("EquipName")
    var equipName: String = ""

    @SerializedName("EquipIsScan")
    var equipIsScan: Boolean = false
}
