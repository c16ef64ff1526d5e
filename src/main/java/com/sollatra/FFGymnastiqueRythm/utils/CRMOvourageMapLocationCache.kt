package com.sollatra.FFGymnastiqueRythm.utils

import android.content.Context
import com.google.android.gms.maps.model.LatLng

/** The ouvrages' map positions kept between screens; a new ouvrage download makes them stale. */
class CRMOvourageMapLocationCache private constructor() {
    private val locations = HashMap<Long, LatLng>()

    fun clear() = locations.clear()

    companion object {
        private val instance = CRMOvourageMapLocationCache()

        @JvmStatic
        fun getInstance(context: Context): CRMOvourageMapLocationCache = instance
    }
}
