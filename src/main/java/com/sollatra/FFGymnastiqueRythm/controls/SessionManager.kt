/*
 * Reads the app code from the bundled settings on each access and writes the how-to version to the
 * private "session" preferences.
 */
package com.sollatra.FFGymnastiqueRythm.controls

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.application.IApplication

class SessionManager(context: Context) {
    private val preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE)

    val appCode: String
        get() = IApplication.mInstance.settings.getJSONObject("session").getString("appCode")

    fun setHowToVersion(version: Int) {
        preferences.edit().putInt("how_to_version", version).apply()
    }
}
