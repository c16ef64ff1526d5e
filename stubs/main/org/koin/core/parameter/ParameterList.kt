// Stand-in for Koin 1.0 (org.koin:koin-core, not served here): only the members this app calls.
package org.koin.core.parameter

class ParameterList(vararg val values: Any?)

typealias ParameterDefinition = () -> ParameterList

fun emptyParameterDefinition(): ParameterDefinition = { ParameterList() }
