/*
 * Holds one key and its text, as TranslationsDataHelper returns them.
 */
package com.sollatra.FFGymnastiqueRythm.objects

class Translation(val key: String, val value: String)
