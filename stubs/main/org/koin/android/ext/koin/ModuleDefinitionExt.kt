// Stand-in for Koin 1.0 (org.koin:koin-android, not served here): only the members this app calls.
package org.koin.android.ext.koin

import android.content.Context
import org.koin.dsl.module.ModuleDefinition

fun ModuleDefinition.androidContext(): Context = get()
