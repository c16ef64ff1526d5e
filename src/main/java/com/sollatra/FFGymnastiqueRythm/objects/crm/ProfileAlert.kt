/*
 * An alert of the profile; ProfileAlertLine rows point to it by AlertId.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

class ProfileAlert {
    @SerializedName("AlertId")
    var id: Long = 0

    @SerializedName("AlertTitle")
    var title: String? = null
}
