package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** Links a theme to an ouvrage. */
class ThemeOvourage {
    @SerializedName("ThemeId")
    var themeId: Long = 0

    @SerializedName("OuvrageId")
    var ovourageId: Long = 0
}
