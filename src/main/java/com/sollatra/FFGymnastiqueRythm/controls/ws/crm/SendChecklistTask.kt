/*
 * Uploads each locally updated checklist as a checking: it opens one, sends the checklist's
 * updated items under the returned id, then closes it. Afterwards it replaces the ouvrage's local
 * action plans with the server's list for the ouvrage and its structure.
 */
package com.sollatra.FFGymnastiqueRythm.controls.ws.crm

import android.content.Context

import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.ApiListener
import com.sollatra.FFGymnastiqueRythm.controls.ExtendedApiListener
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ActionPlanTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.CheckListCheckTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.CheckListTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.OvourageStructure

class SendChecklistTask(context: Context, listener: ApiListener<Any>?, private val ovourageId: Long, private val structure: OvourageStructure) : BaseCRMTask<Any>(context, listener) {

    internal var progress: Int = 0
    internal var maxProgress = 1

    override fun callApiMethod(): Boolean? {
        val updateCheckList = CheckListTableAdapter.getInstance(IApplication.mInstance).updatedCheckList

        // Insert, items, end must stay in this order, since checkId exists only after the insert.
        for (ovourageCheckList in updateCheckList) {
            // team!! throws for a checklist without a team, stopping the loop after earlier
            // checklists were already sent.
            val checkId = mApi.crmOuvrageCheckingInsert(ovourageCheckList.id, ovourageCheckList.team!!, ovourageCheckList.startDate, ovourageCheckList.endDate)

            for (ovourageCheckListCheck in CheckListCheckTableAdapter.getInstance(IApplication.mInstance).getItemUpdated(ovourageCheckList.id)) {
                mApi.crmOuvrageCheckingInsertItem(ovourageCheckList.ovourageId, checkId, ovourageCheckListCheck)
            }

            mApi.crmOuvrageCheckingInsertEnd(checkId)
        }

        // A null list throws here, before the remove, so the local action plans stay as they were.
        val list = mApi.crmGetOuvrageActionPlanList(ovourageId, structure.id)!!

        ActionPlanTableAdapter.getInstance(IApplication.mInstance).remove(ovourageId)
        ActionPlanTableAdapter.getInstance(IApplication.mInstance).add(list)

        return true
    }

    /**
     * Passes Int progress values on only when the listener is an ExtendedApiListener.
     */
    override fun onProgressUpdate(vararg values: Any?) {
        super.onProgressUpdate(*values)
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
        }
    }

}
