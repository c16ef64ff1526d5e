/*
 * Row read by Gson that carries both catSousEquipId and catEquipId, so it can be matched to either
 * parent without going through the other.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.treeview

import com.google.gson.annotations.SerializedName

class Equip {

    @SerializedName("EquipId")
    var equipId = -1

    @SerializedName("CatSousEquipId")
    var catSousEquipId = -1

    @SerializedName("CatEquipId")
    var catEquipId = -1

    @SerializedName("EquipName")
    lateinit var equipName: String

    @SerializedName("InstanceCode")
    var instanceCode = ""

}
