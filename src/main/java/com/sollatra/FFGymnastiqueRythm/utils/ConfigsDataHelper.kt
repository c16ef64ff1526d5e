package com.sollatra.FFGymnastiqueRythm.utils

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.application.IApplication

/** The account's configuration values ("configs" of the settings), such as colours in six hex digits. */
class ConfigsDataHelper private constructor() {

    fun getConfig(key: String): String = IApplication.mInstance.settings.getJSONObject("configs").optString(key)

    companion object {
        private val instance = ConfigsDataHelper()

        @JvmStatic
        fun getInstance(context: Context?): ConfigsDataHelper = instance
    }
}
