/*
 * Answers whether each CRM module is on by reading the boolean stored under the module's own name
 * in the configs object of the application settings. Every property reads the settings afresh on
 * each access, and nothing is cached in this class.
 */
package com.sollatra.FFGymnastiqueRythm.utils

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.application.IApplication

/** The CRM modules that the account turns on ("configs" of the settings, "true" or "false"). */
class CRMConfigsHelper private constructor() {
    /**
     * optBoolean gives false for a missing key and also accepts the strings "true" and "false";
     * getJSONObject throws a JSONException if configs itself is absent.
     */
    private fun isOn(module: String) = IApplication.mInstance.settings.getJSONObject("configs").optBoolean(module)

    val isCRMProfileInfo get() = isOn("isCRMProfileInfo")
    val isCRMTimeSheet get() = isOn("isCRMTimeSheet")
    val isCRMProfileIntel get() = isOn("isCRMProfileIntel")
    val isCRMProfileForm get() = isOn("isCRMProfileForm")
    val isCRMProfileSignal get() = isOn("isCRMProfileSignal")
    val isCRMEvent get() = isOn("isCRMEvent")
    val isCRMIsCommandeInterne get() = isOn("isCRMIsCommandeInterne")
    val isCRMIsStock get() = isOn("isCRMIsStock")

    companion object {
        private val instance = CRMConfigsHelper()

        // The context is ignored, and every call returns the one shared instance.
        @JvmStatic
        fun getInstance(context: Context?): CRMConfigsHelper = instance
    }
}
