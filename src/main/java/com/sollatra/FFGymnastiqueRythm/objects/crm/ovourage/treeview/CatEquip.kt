/*
 * Row read by Gson that CatSousEquip and Equip rows point back to through catEquipId.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.treeview

import com.google.gson.annotations.SerializedName

class CatEquip {

    @SerializedName("CatEquipId")
    var catEquipId = -1

    @SerializedName("CatEquipName")
    lateinit var catEquipName: String

    @SerializedName("InstanceCode")
    var instanceCode = ""

}
