/*
 * Holds an OuvrageAT list in a ViewModel, which outlives configuration changes.
 */
package com.sollatra.FFGymnastiqueRythm.viewmodels.crm.ovourage

import android.arch.lifecycle.ViewModel
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.OuvrageAT

class EquipmentReportViewModel : ViewModel() {
    var aTlist: List<OuvrageAT> = emptyList()
}
