/*
 * Holds display settings for one section, starting from fixed string defaults.
 */
package com.sollatra.FFGymnastiqueRythm.objects

class XMLDisplay {
    var sectionId: Int = 0
    var displayType: String = "LIS"
    var filterType: String = "AN"
    var defaultDisplay: String = "NON"
}
