package com.sollatra.FFGymnastiqueRythm.viewmodels.crm.ovourage

import android.arch.lifecycle.ViewModel
import android.os.AsyncTask
import android.util.Log
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.ApiException
import com.sollatra.FFGymnastiqueRythm.objects.Form
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestion
import com.sollatra.FFGymnastiqueRythm.objects.crm.Ovourage
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.AtelierOvourageEquipmentReport
import com.sollatra.FFGymnastiqueRythm.utils.SharedPreferenceHelper

class EquipmentFormViewModel : ViewModel() {
    lateinit var mAtelier: AtelierOvourageEquipmentReport
    lateinit var form: Form
    lateinit var mOvourage: Ovourage
    lateinit var mAtTitle: String
    lateinit var mInstanceCode: String

    /**
     * Creates the equipment instance on the server, in the background: the instance of the chosen
     * catalogue entry under the searched code, then each answer of its form, sent as the AT reports
     * send theirs, then the end of the creation.
     */
    fun getOuvrageEquipementInstanceCreate(questions: List<FormQuestion>) {
        val sender = ATDetailViewModel()
        val userId = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            try {
                val created = sender.mApiEquip.getOuvrageEquipementInstanceCreate(userId, mAtelier.equipId, mOvourage.id.toInt(), mInstanceCode)
                sender.instanceId = created?.firstOrNull()?.instanceid ?: return@execute
                for (question in questions) sender.sendQuestion(question, form.sectionId.toInt())
                sender.mApiEquip.getOuvrageEquipementInstanceCreateEnd(sender.instanceId)
            } catch (e: ApiException) {
                Log.e("EquipmentFormViewModel", "equipment not created", e)
            }
        }
    }
}
