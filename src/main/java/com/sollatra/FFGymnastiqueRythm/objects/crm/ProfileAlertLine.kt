/*
 * One text line of a profile alert, joined to ProfileAlert through the shared AlertId key.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

class ProfileAlertLine {
    @SerializedName("AlertLineId")
    var id: Long = 0

    @SerializedName("AlertId")
    var alertId: Long = 0

    @SerializedName("AlertLineText")
    var text: String? = null
}
