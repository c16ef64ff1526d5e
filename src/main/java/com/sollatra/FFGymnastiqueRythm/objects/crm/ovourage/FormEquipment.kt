package com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage

/** A report form filled for an equipment instance of a work order. */
class FormEquipment {
    var formId: Int = 0
    var formTitle: String? = null
    var instanceId: Int = 0
    var lequip: String? = null
    var isEmptyForm: Boolean = false
    var atcode: String? = null
    var ouvrageId: Int = 0
}
