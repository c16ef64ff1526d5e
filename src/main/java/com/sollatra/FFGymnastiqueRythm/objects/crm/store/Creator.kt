/*
 * Holds a creator's id and name, and the name getter turns a stored null into an empty string.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm.store

class Creator {
    var creatorId = 0L
    var creatorName: String? = ""
        get() {
            if (field == null) {
                return ""
            }
            return field
        }
}
