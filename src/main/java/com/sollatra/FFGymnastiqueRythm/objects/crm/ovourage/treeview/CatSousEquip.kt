/*
 * Row read by Gson that sits under a CatEquip, matched by catEquipId, and that Equip rows point to
 * through catSousEquipId.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.treeview

import com.google.gson.annotations.SerializedName

class CatSousEquip {

    @SerializedName("CatSousEquipId")
    var catSousEquipId = -1

    @SerializedName("CatEquipId")
    var catEquipId = -1

    @SerializedName("CatSousEquipName")
    lateinit var catSousEquipName: String

    @SerializedName("InstanceCode")
    var instanceCode = ""

}
