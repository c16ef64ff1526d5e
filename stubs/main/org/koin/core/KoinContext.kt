// Stand-in for Koin 1.0 (org.koin:koin-core, not served here): only the members this app calls.
package org.koin.core

import org.koin.core.instance.InstanceRegistry
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition

/** Holds the declared singles of one started container. */
class KoinContext {
    val instanceRegistry = InstanceRegistry()

    inline fun <reified T : Any> get(
        name: String = "",
        scope: Any? = null,
        noinline parameters: ParameterDefinition = emptyParameterDefinition()
    ): T = instanceRegistry.resolve(InstanceRequest(name, T::class, scope, parameters))
}
