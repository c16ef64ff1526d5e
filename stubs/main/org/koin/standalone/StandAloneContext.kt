// Stand-in for Koin 1.0 (org.koin:koin-core, not served here): only the members this app calls.
package org.koin.standalone

import org.koin.core.KoinContext
import org.koin.dsl.module.Module

object StandAloneContext {
    lateinit var koinContext: KoinContext

    /** Starting again replaces the running container, so every single is made anew. */
    fun startKoin(list: List<Module>): KoinContext {
        val context = KoinContext()
        list.forEach { it(context) }
        koinContext = context
        return context
    }
}

interface KoinComponent

inline fun <reified T : Any> KoinComponent.get(): T = StandAloneContext.koinContext.get()
