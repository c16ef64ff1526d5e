package com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.treeview

import com.google.gson.annotations.SerializedName

class InstanceEquip {

    @SerializedName("InstanceId")
    var instanceId = -1

    @SerializedName("EquipId")
    var equipId = -1

    @SerializedName("CatSousEquipId")
    var catSousEquipId = -1

    @SerializedName("CatEquipId")
    var catEquipId = -1

    /**
     * Reading this throws if the reply lacks the key or sends null.
     */
    @SerializedName("lequip")
    lateinit var lequip: String

    @SerializedName("InstanceCode")
    var instanceCode = ""

}
