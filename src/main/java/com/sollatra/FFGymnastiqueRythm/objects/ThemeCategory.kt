/*
 * Gson maps the ThemeCatId and ThemeCatTitle keys onto the id and title of each category.
 */
package com.sollatra.FFGymnastiqueRythm.objects

import com.google.gson.annotations.SerializedName

/** A category of time-sheet entries. */
class ThemeCategory {
    @SerializedName("ThemeCatId")
    var id: Long = 0

    @SerializedName("ThemeCatTitle")
    var title: String? = null
}
