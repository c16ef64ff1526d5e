package com.sollatra.FFGymnastiqueRythm.utils

import com.google.android.gms.maps.model.LatLng

object Commons {
    /** The newest location fix of the device, or null before the first one. */
    @JvmStatic
    var currentLocation: LatLng? = null
}
