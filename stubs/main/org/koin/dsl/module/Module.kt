// Stand-in for Koin 1.0 (org.koin:koin-core, not served here): only the members this app calls.
package org.koin.dsl.module

import org.koin.core.KoinContext
import org.koin.core.parameter.ParameterList

typealias Module = (KoinContext) -> ModuleDefinition

typealias Definition<T> = (ParameterList) -> T

/** The declarations run when the container starts, against that container. */
fun module(definition: ModuleDefinition.() -> Unit): Module = { context -> ModuleDefinition(context).apply(definition) }

class ModuleDefinition(val koinContext: KoinContext) {
    inline fun <reified T : Any> single(noinline definition: Definition<T>) =
        koinContext.instanceRegistry.declare(T::class, definition)

    inline fun <reified T : Any> get(): T = koinContext.get()
}
