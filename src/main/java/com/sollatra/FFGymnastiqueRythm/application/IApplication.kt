package com.sollatra.FFGymnastiqueRythm.application

import android.app.Application
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.di.appModule
import com.sollatra.FFGymnastiqueRythm.di.serviceModule
import org.json.JSONObject
import org.koin.android.ext.android.startKoin

class IApplication : Application() {

    /**
     * The settings that ship with the app (res/raw/settings.json): the server address, what a
     * login would set ("session") and the account's configuration ("configs", "translations").
     */
    val settings: JSONObject by lazy {
        JSONObject(resources.openRawResource(R.raw.settings).bufferedReader().use { it.readText() })
    }

    override fun onCreate() {
        super.onCreate()
        mInstance = this
        startKoin(this, listOf(appModule, serviceModule))
    }

    companion object {
        lateinit var mInstance: IApplication
    }
}
