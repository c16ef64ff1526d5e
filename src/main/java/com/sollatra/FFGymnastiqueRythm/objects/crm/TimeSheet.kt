package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** Time spent by the user on one category, one day. */
class TimeSheet {
    @SerializedName("TimeSheetId")
    var id: Long = 0

    @SerializedName("ThemeCatId")
    var categoryId: Long = 0

    @SerializedName("TimeSheetDate")
    var date: Long = 0

    @SerializedName("TimeSheetDuree")
    var duration: Double = 0.0
}
