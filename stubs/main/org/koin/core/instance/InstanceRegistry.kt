// Stand-in for Koin 1.0 (org.koin:koin-core, not served here): only the members this app calls.
package org.koin.core.instance

import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.ParameterList
import kotlin.reflect.KClass

data class InstanceRequest(val name: String, val clazz: KClass<*>, val scope: Any?, val parameters: ParameterDefinition)

/** Each single is created once, on its first request, and then shared. */
class InstanceRegistry {
    private class Single(val type: KClass<*>, val create: (ParameterList) -> Any) {
        var instance: Any? = null
    }

    private val singles = ArrayList<Single>()

    fun declare(type: KClass<*>, create: (ParameterList) -> Any) {
        singles.add(Single(type, create))
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> resolve(request: InstanceRequest): T {
        val single = singles.firstOrNull { it.type == request.clazz }
            ?: singles.firstOrNull { request.clazz.java.isAssignableFrom(it.type.java) }
            ?: throw IllegalStateException("No definition found for ${request.clazz}")
        synchronized(single) {
            if (single.instance == null) single.instance = single.create(request.parameters())
            return single.instance as T
        }
    }
}
