/*
 * Gson reads each setting as a code and value pair, both strings and null when their key is
 * absent.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** One setting of the profile module. */
class ProfileConfig {
    @SerializedName("ConfigId")
    var id: Long = 0

    @SerializedName("ConfigCode")
    var code: String? = null

    @SerializedName("ConfigValue")
    var value: String? = null
}
