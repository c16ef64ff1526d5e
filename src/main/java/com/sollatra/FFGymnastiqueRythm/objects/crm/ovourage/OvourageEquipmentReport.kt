/*
 * Holds one equipment instance as Gson reads it: the same catalogue ids and names as
 * AtelierOvourageEquipmentReport, plus the instance's id and code and the StructItemId of its
 * structure item. Strings default to empty when a key is missing.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage

import com.google.gson.annotations.SerializedName

/** One equipment instance of an ouvrage with its place in the catalogue. */
class OvourageEquipmentReport {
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

    @SerializedName("InstanceId")
    var instanceId: Int = 0

    @SerializedName("InstanceCode")
    var instanceCode: String = ""

    @SerializedName("StructItemId")
    var structItemId: Int = 0

    /**
     * The JSON key is lequip itself, in lower case unlike the other keys.
     */
    @SerializedName("lequip")
    var lequip: String = ""
}
