package com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage

/** A work order (AT) of an ouvrage, known by its code. */
class OuvrageAT {
    var atid: Int = 0
    var atcode: String = ""
}
