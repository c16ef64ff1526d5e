// Stand-in for Koin 1.0 (org.koin:koin-android, not served here): only the members this app calls.
package org.koin.android.ext.android

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.dsl.module.Module
import org.koin.dsl.module.module
import org.koin.standalone.StandAloneContext

fun ComponentCallbacks.startKoin(androidContext: Context, modules: List<Module>) {
    StandAloneContext.startKoin(listOf(module { single { androidContext } }) + modules)
}

inline fun <reified T : Any> ComponentCallbacks.get(): T = StandAloneContext.koinContext.get()
