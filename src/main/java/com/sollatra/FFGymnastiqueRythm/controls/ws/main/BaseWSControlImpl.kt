package com.sollatra.FFGymnastiqueRythm.controls.ws.main

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

open class BaseWSControlImpl : BaseWSControl {
    companion object {
        /**
         * Reads a date of the SOAP services to epoch millis: "/Date(ms)/", a plain number of
         * millis, or "yyyy-MM-dd'T'HH:mm:ss" with optional fraction and offset (UTC when none).
         * Anything else, such as "0" or "", gives 0.
         */
        @JvmStatic
        fun getSOAPDateLong(date: String?): Long {
            if (date == null) return 0
            Regex("^/Date\\((-?\\d+)[^)]*\\)/$").find(date)?.let { return it.groupValues[1].toLong() }
            date.toLongOrNull()?.let { return it }
            val match = Regex("^(\\d{4}-\\d{2}-\\d{2})[T ](\\d{2}:\\d{2}:\\d{2})(\\.\\d+)?(Z|[+-]\\d{2}:?\\d{2})?$").find(date) ?: return 0
            val (day, time, fraction, zone) = match.destructured
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            format.timeZone = TimeZone.getTimeZone(if (zone.isEmpty() || zone == "Z") "UTC" else "GMT$zone")
            val millis = if (fraction.isEmpty()) 0 else (fraction.substring(1) + "00").substring(0, 3).toLong()
            return format.parse("$day $time")!!.time + millis
        }
    }
}
