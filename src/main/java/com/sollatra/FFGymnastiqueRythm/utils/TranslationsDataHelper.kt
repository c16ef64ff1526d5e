/*
 * Looks each key up in the translations object of the application settings and wraps the key and
 * the text found in a Translation.
 */
package com.sollatra.FFGymnastiqueRythm.utils

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.objects.Translation

/** The account's translations ("translations" of the settings); a missing key gives the default. */
class TranslationsDataHelper private constructor() {

    /**
     * optString falls back to defaultValue for a missing key; for example, getTranslation("save",
     * "Save") with no save entry returns Translation("save", "Save").
     */
    fun getTranslation(key: String, defaultValue: String): Translation =
        Translation(key, IApplication.mInstance.settings.getJSONObject("translations").optString(key, defaultValue))

    companion object {
        private val instance = TranslationsDataHelper()

        // The context is unused, and the single instance is returned.
        @JvmStatic
        fun getInstance(context: Context?): TranslationsDataHelper = instance
    }
}
