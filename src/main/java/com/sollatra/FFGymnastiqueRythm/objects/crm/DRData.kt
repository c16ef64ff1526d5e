package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DRData : Serializable {
    @SerializedName("Id")
    var id: Long = 0
}
