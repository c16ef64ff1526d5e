/*
 * Fetches checklist statuses for a structure, date and team type from the CRM API and stores them
 * locally in place of the rows kept under the given ouvrage id. callApiMethod fetches, then
 * removes, then inserts, while onProgressUpdate passes progress values on to an extended listener.
 */
package com.sollatra.FFGymnastiqueRythm.controls.ws.crm

import android.content.Context

import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.ApiListener
import com.sollatra.FFGymnastiqueRythm.controls.ExtendedApiListener
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ChecklistStatusTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.ChecklistPlage
import com.sollatra.FFGymnastiqueRythm.objects.crm.OvourageStructure

class GetChecklistStatusTask(context: Context, listener: ApiListener<Any>?,
                             private val ovourageId: Long,
                             private val team: ChecklistPlage,
                             private val structure: OvourageStructure,
                             private val date: Long) : BaseCRMTask<Any>(context, listener) {
    internal var progress: Int = 0
    internal var maxProgress = 1

    /**
     * The removal runs only after the fetch returns, so a failing API call or a null team type
     * leaves stored rows untouched. A null list, though, throws only after the removal.
     */
    override fun callApiMethod(): Boolean? {
        // Récupération de la liste

        val checklistStatusList = mApi.crmGetOuvrageChecklistStatutList(structure.id,
                date,
                team.type!!)
        // Suppression en base
        ChecklistStatusTableAdapter.getInstance(IApplication.mInstance).remove(ovourageId)

        // Ajout en base
        ChecklistStatusTableAdapter.getInstance(IApplication.mInstance).add(checklistStatusList!!)

        return true
    }

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        // Only the first value is forwarded, and only when it is an Int and the listener is an
        // ExtendedApiListener.
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Any>).onUpdate(this,
                    values[0] as Int)
        }
    }



}
