/*
 * Declares a Koin module that registers a SessionManager and a Navigator as singletons, each built
 * once from the Android context and then reused on every lookup.
 */
package com.sollatra.FFGymnastiqueRythm.di

import android.content.Context

import com.sollatra.FFGymnastiqueRythm.controls.SessionManager
import com.sollatra.FFGymnastiqueRythm.helper.Navigator

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

val appModule = module {
    single { sessionManager(androidContext()) }
    single { navigator(androidContext()) }
}

fun sessionManager(context: Context) = SessionManager(context)
fun navigator(context: Context) = Navigator(context)
