package com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage

import com.google.gson.annotations.SerializedName

/** A way of identifying equipment: MC (typed code), QC/CR/BC (scanned code) or AR (tree). */
class EquipmentTag {
    @JvmField
    @SerializedName("EquipTagCode")
    var equipTagCode: String = ""
}
