package com.sollatra.FFGymnastiqueRythm.utils

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.application.IApplication

/** What the login sets for the CRM: its code and the user ("session" of the settings). */
class SharedPreferenceHelper private constructor() {
    private val session get() = IApplication.mInstance.settings.getJSONObject("session")

    fun getCRMCode(): String = session.getString("crmCode")

    val crmUserId: String get() = session.getString("crmUserId")

    val crmUserName: String get() = session.getString("crmUserName")

    companion object {
        private val instance = SharedPreferenceHelper()

        @JvmStatic
        fun getInstance(context: Context?): SharedPreferenceHelper = instance
    }
}
