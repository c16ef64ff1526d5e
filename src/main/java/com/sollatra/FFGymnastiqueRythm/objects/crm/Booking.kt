/*
 * Gson fills each booking from the keys named below, and OuvrageId links it to an ouvrage. A key
 * absent from the JSON leaves its field at zero or null.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

/** A booking of an ouvrage for a period. */
class Booking {
    @SerializedName("BookingId")
    var id: Long = 0

    @SerializedName("OuvrageId")
    var ovourageId: Long = 0

    @SerializedName("BookingTitle")
    var title: String? = null

    @SerializedName("BookingDateDebut")
    var startDate: Long = 0

    @SerializedName("BookingDateFin")
    var endDate: Long = 0
}
