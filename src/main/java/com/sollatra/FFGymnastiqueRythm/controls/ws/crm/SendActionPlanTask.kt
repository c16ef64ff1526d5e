/*
 * Uploads each locally updated action plan, publishing progress after each upload. It then
 * replaces the local action plans of the ouvrage with the list the server returns for it and its
 * structure.
 */
package com.sollatra.FFGymnastiqueRythm.controls.ws.crm

import android.content.Context

import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.ApiListener
import com.sollatra.FFGymnastiqueRythm.controls.ExtendedApiListener
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ActionPlanTableAdapter

class SendActionPlanTask
(context: Context, listener: ApiListener<Any>?, private val ovourageId: Long, private val structureId: Long) : BaseCRMTask<Any>(context, listener) {

    internal var progress: Int = 0
    internal var maxProgress = 1

    override fun callApiMethod(): Boolean? {
        val updatedActionPlan = ActionPlanTableAdapter.getInstance(IApplication.mInstance).updatedActionPlan
        // The extra step stands for the final reload, which publishes nothing: three updates
        // publish 25, 50 and 75, and an empty list publishes nothing at all.
        maxProgress = updatedActionPlan.size + 1
        updatedActionPlan.forEach { actionPlan ->
            mApi.crmOuvrageActionPlanUpdate(actionPlan)
            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))
        }

        val list = mApi.crmGetOuvrageActionPlanList(ovourageId, structureId)!!

        // The server list replaces the local rows. A null list throws above, before the remove, so
        // the local rows stay.
        ActionPlanTableAdapter.getInstance(IApplication.mInstance).remove(ovourageId)
        ActionPlanTableAdapter.getInstance(IApplication.mInstance).add(list)

        // Reached only after every upload and the reload have returned.
        return true
    }

    override fun onProgressUpdate(vararg values: Any?) {
        super.onProgressUpdate(*values)
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
        }
    }

}
