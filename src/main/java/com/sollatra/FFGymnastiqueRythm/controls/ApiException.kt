/*
 * An Exception that carries only a message, which may be null.
 */
package com.sollatra.FFGymnastiqueRythm.controls

class ApiException(message: String?) : Exception(message)
