/*
 * Gson maps each request of an ouvrage; status holds the RequestStatut integer and date the
 * RequestDate number, neither converted here.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** A request made on an ouvrage. */
class OvourageRequest {
    @SerializedName("RequestId")
    var id: Long = 0

    @SerializedName("OuvrageId")
    var ovourageId: Long = 0

    @SerializedName("RequestTitle")
    var title: String? = null

    @SerializedName("RequestDate")
    var date: Long = 0

    @SerializedName("RequestStatut")
    var status: Int = 0
}
