/*
 * Refreshes the local CRM database for one user by fetching each data set from the web service and
 * replacing the matching table, one step at a time in a fixed order. `callApiMethod` runs the 42
 * steps in sequence; each one bumps `progress` and publishes a percentage, which
 * `onProgressUpdate` forwards to an `ExtendedApiListener` if one is attached. Later steps depend
 * on earlier ones: answers are loaded only for saved forms the save table already knows, and
 * project tasks come from the list fetched first. Documentation files are downloaded to app
 * storage through `downloadDoc`, which names each file with `getFileName`. An exception at any
 * step stops the run, so tables before it hold fresh data and tables after it keep their old
 * contents.
 */
package com.sollatra.FFGymnastiqueRythm.controls.ws.crm

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.ApiListener
import com.sollatra.FFGymnastiqueRythm.controls.ExtendedApiListener
import com.sollatra.FFGymnastiqueRythm.controls.crm.equipment.EquipmentReportApi
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.TaskNextStepTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.TaskTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.BookingTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ChecklistAccessTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ChecklistPlageTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ChecklistSolutionsTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.DocumentDownloadedTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.DocumentListTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.DocumentTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormQuestionAnswersTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormQuestionItemTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormQuestionLinkedItemTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormQuestionTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormSaveTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormStepTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FournisseurTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.OvourageDynamicSectionTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.OvouragePointageRightAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.OvourageStructTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.OvourageTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.OvourageTypeTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.PlanifyFormStepTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.PlanifyFormTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.QuestionLinkedProfileTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.RequestTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.TeamTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ThemeOvourageTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ThemeTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ZoneTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport.CRMAtelierOuvrageEquipmentReportAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport.CRMOuvrageEquipmentReportAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport.CRMQEquipmentTagAdapter
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestionItem
import com.sollatra.FFGymnastiqueRythm.objects.crm.Doc
import com.sollatra.FFGymnastiqueRythm.objects.crm.TaskNextStep
import com.sollatra.FFGymnastiqueRythm.utils.CRMOvourageMapLocationCache
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executor

/**
 * Background task that returns no value; `userId` chooses whose data each call fetches, and most
 * web calls pass it.
 */
class LoadOvourageDataTask(context: Context, listener: ApiListener<Void>?, internal var userId: String, internal var executor: Executor) : BaseCRMTask<Void>(context, listener) {

    /**
     * Count of finished steps; it drives the percentage and reaches `maxProgress` once the last
     * step is done.
     */
    private var progress: Int = 0
    private var error: Exception? = null
    private var mLoadedForms: MutableSet<Int>? = null
    /**
     * Divisor for the percentage. `callApiMethod` sets it to 42, which is exactly the number of
     * `progress++` steps there, so the last step publishes 100.
     */
    private var maxProgress: Int = 11
    /**
     * Second service client, used only for the equipment tags, equipment lists and "OT" form data
     * near the end.
     */
    private val mApiEquipment: EquipmentReportApi

    init {
        mApiEquipment = EquipmentReportApi(mContext, "https://crm.example/services/crmserviceV10.asmx")
    }

    override fun callApiMethod(): Void? {
        // Must match the step count below. Step 1 gives round(100 / 42f) = round(2.38) = 2, step
        // 21 gives 2100 / 42 = 50, and step 42 gives 100. Add or remove a step and you must change
        // this value too, or the bar will stop short of 100 or pass it.
        maxProgress = 42
        CRMOvourageMapLocationCache.getInstance(IApplication.mInstance).clear()
        // `ovourages` is kept after it is stored, because the task step further down loops over it
        // to find projects.
        val ovourages = mApi.getOvourageList(userId)
        OvourageTableAdapter.getInstance(mContext).clear()
        OvourageTableAdapter.getInstance(mContext).add(ovourages)
        // `progress * 100` is computed as an Int before it is divided by a Float, so the rounding
        // happens on the real quotient.
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val ovourageType = mApi.getOvourageTypeList(userId)
        OvourageTypeTableAdapter.getInstance(mContext).clear()
        OvourageTypeTableAdapter.getInstance(mContext).add(ovourageType)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val checklistSolutionList = mApi.crmGetOuvrageChecklistSolutionList()
        ChecklistSolutionsTableAdapter.getInstance(mContext).clear()
        ChecklistSolutionsTableAdapter.getInstance(mContext).add(checklistSolutionList)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val ids = mApi.getOvouragePointageRight(userId)
        OvouragePointageRightAdapter.getInstance(mContext).clear()
        OvouragePointageRightAdapter.getInstance(mContext).add(ids)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        // The list is stored before any download starts, so even a failed download leaves the list
        // rows in place.
        val docList = mApi.ouvrageGetDocumentationList(userId)
        DocumentListTableAdapter.getInstance(mContext).clear()
        DocumentListTableAdapter.getInstance(mContext).add(docList)
        // Runs only after the list is stored. A doc without a file has nothing to download. Any
        // IOException from a download ends the whole task, and the steps after this one do not run.
        for (doc in docList) {
            if (doc.file != null) downloadDoc(doc)
        }

        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))


        val ouvoragesFournisseur = mApi.getOvourageFounisseurList(userId)
        FournisseurTableAdapter.getInstance(mContext).clear()
        FournisseurTableAdapter.getInstance(mContext).add(ouvoragesFournisseur)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val ouvoragesTheme = mApi.getOvourageThemeList()
        ThemeTableAdapter.getInstance(mContext).clear()
        ThemeTableAdapter.getInstance(mContext).add(ouvoragesTheme)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val ovouragesthemeOuvrage = mApi.getOvourageThemeOvourageList(userId)
        ThemeOvourageTableAdapter.getInstance(mContext).clear()
        ThemeOvourageTableAdapter.getInstance(mContext).add(ovouragesthemeOuvrage)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val steps = mApi.getOvourageFormStep(userId)
        FormStepTableAdapter.getInstance(mContext).clear()
        FormStepTableAdapter.getInstance(mContext).add(steps)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val ovouragesStruct = mApi.getOvourageStructure(userId)
        OvourageStructTableAdapter.getInstance(mContext).clear()
        OvourageStructTableAdapter.getInstance(mContext).add(ovouragesStruct)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val request = mApi.getOvourageRequest(userId)
        RequestTableAdapter.getInstance(mContext).clear()
        RequestTableAdapter.getInstance(mContext).add(request)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))


        val zones = mApi.getOvourageZone(userId)
        ZoneTableAdapter.getInstance(mContext).clear()
        ZoneTableAdapter.getInstance(mContext).add(zones)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val sections = mApi.getOvourageDynamicSectionList(userId)
        OvourageDynamicSectionTableAdapter.getInstance(mContext).clear()
        OvourageDynamicSectionTableAdapter.getInstance(mContext).add(sections)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        // The set is created fresh on every run, before the form steps.
        mLoadedForms = HashSet()

        val forms = mApi.getOvourageFormList(userId)
        // Question, item and linked-item tables are cleared only here. The planify and "OT" steps
        // later add rows to the same tables without clearing them, so these clears must come first
        // or those later rows would be wiped.
        FormTableAdapter.getInstance(mContext).clear()
        FormTableAdapter.getInstance(mContext).add(forms)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val questions = mApi.getOuvorageFormQuestion(userId)
        FormQuestionTableAdapter.getInstance(mContext).clear()
        FormQuestionTableAdapter.getInstance(mContext).add(questions)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val items = mApi.getOvourageFormQuestionItem(userId)
        FormQuestionItemTableAdapter.getInstance(mContext).clear()
        FormQuestionItemTableAdapter.getInstance(mContext).add(items)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        // Linked items come back as pairs of strings, not as model objects.
        val linkedItems: ArrayList<android.util.Pair<String, String>> = mApi.getOvourageFormQuestionLinkedItem(userId)
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).clear()
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(linkedItems)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        // Both tables are reset in their own "for updating" way, not with `clear()`, before the
        // three saved-form lists below are added.
        FormQuestionAnswersTableAdapter.getInstance(mContext).clearForUpdating()
        FormSaveTableAdapter.getInstance(mContext).clearForUpdating()

        val ovouragesTraitement = mApi.getOvourageFormListToTrait(userId)
        // Each saved-form list is stored with its own fixed code (4 here, 3 and 7 below), so rows
        // from the three lists can be told apart in the same table.
        FormSaveTableAdapter.getInstance(mContext).add(ovouragesTraitement, 4)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val ovouragesValidation = mApi.getOvourageFormListToValidate(userId)
        FormSaveTableAdapter.getInstance(mContext).add(ovouragesValidation, 3)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val ovouragesTraitVerification = mApi.getOvourageFormTraitListToValidate(userId)
        FormSaveTableAdapter.getInstance(mContext).add(ovouragesTraitVerification, 7)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        // Read only after all three lists are stored, so the map covers rows from each of them. It
        // maps a response id to the local save id that the answers are attached to.
        val idAndReponseId = FormSaveTableAdapter.getInstance(mContext).idAndReponseId
        for (f in ovouragesTraitement) {
            val saveId = idAndReponseId[f.responseId]
            // A response with no local save row is skipped, so none of its answer calls are made.
            if (saveId != null) {
                // One row's answers are built in three parts: the question answers, the response
                // items, then the directory answers. All of them go into one list, which is stored
                // under `saveId`.
                val res = mApi.getOvourageFormResponseListQuestion<FormQuestionItem>(f.projectId, f.id, f.responseId)
                val responseItems = mApi.getOvourageResponseQuestionItems(f.responseId)
                // `res` is grown in place, so the call must return a mutable list.
                res.addAll(responseItems)

                val annuaireAnswers = mApi.ouvrageFormResponseListQuestionAnnuaire(f.responseId)
                res.addAll(annuaireAnswers)

                FormQuestionAnswersTableAdapter.getInstance(mContext).add(res, saveId)
            }
        }
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        // Same three-part build as the loop above, for the forms to validate.
        for (f in ovouragesValidation) {
            val saveId = idAndReponseId[f.responseId]
            if (saveId != null) {
                var res = mApi.getOvourageFormResponseListQuestion<FormQuestionItem>(f.projectId, f.id, f.responseId)
                val responseItems = mApi.getOvourageResponseQuestionItems(f.responseId)
                res.addAll(responseItems)
                res.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(f.responseId))

                FormQuestionAnswersTableAdapter.getInstance(mContext).add(res, saveId)
            }
        }
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        // Same as the loops above, with two more parts: the answers and items of the linked fill
        // form (`fillFormId`, `fillFormResponseId`) are merged into the same list before the
        // directory answers.
        for (f in ovouragesTraitVerification) {
            val saveId = idAndReponseId[f.responseId]
            if (saveId != null) {
                var res = mApi.getOvourageFormResponseListQuestion<FormQuestionItem>(f.projectId, f.id, f.responseId)

                val responseItems = mApi.getOvourageResponseQuestionItems(f.responseId)
                res.addAll(responseItems)

                val fillFormAnswers = mApi.getOvourageFormResponseListQuestion<FormQuestionItem>(f.projectId, f.fillFormId, f.fillFormResponseId)
                res.addAll(fillFormAnswers)
                val fillFormItems = mApi.getOvourageResponseQuestionItems(f.fillFormResponseId)
                res.addAll(fillFormItems)

                res.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(f.responseId))

                FormQuestionAnswersTableAdapter.getInstance(mContext).add(res, saveId)
            }
        }
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val documents = mApi.getOvourageDoc(userId)
        DocumentTableAdapter.getInstance(mContext).clear()
        DocumentTableAdapter.getInstance(mContext).add(documents)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val ouvoragesTeam = mApi.getOvourageTeamList(userId)
        TeamTableAdapter.getInstance(mContext).clear()
        TeamTableAdapter.getInstance(mContext).add(ouvoragesTeam)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        // All stored tasks of this kind are cleared once, then refilled project by project. Each
        // project costs one more web call, and entries that are not projects add nothing.
        TaskTableAdapter.getInstance(mContext).clearOvourageTasks()
        for (o in ovourages) {
            if (o.isProject) {
                val tasks = mApi.getOvourageTaskList(userId, o.id)
                TaskTableAdapter.getInstance(mContext).add(tasks)
            }
        }
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val nextStepAdapter = TaskNextStepTableAdapter.getInstance(mContext)
        // Next steps are fetched only when the table is empty. After that they are never refreshed
        // by this task, and the step still counts toward progress.
        if (nextStepAdapter.count == 0L) {
            val ovourageTaskNextStep: List<TaskNextStep> = mApi.getTaskNextStep2(userId)
            TaskNextStepTableAdapter.getInstance(mContext).add(ovourageTaskNextStep)
        }
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        ///////////////planify form

        val planifyForm = mApi.getOvouragePlanifyFormList(userId)
        // From here down, planify data is stored. Its questions, items and linked items are added
        // to the form tables cleared earlier, not to tables of their own.
        PlanifyFormTableAdapter.getInstance(mContext).clear()
        PlanifyFormTableAdapter.getInstance(mContext).add(planifyForm)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val planifyQuestion = mApi.getOuvoragePlanifyFormQuestion(userId)
        FormQuestionTableAdapter.getInstance(mContext).add(planifyQuestion)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val planifyItem = mApi.getOvouragePlanifyFormQuestionItem(userId)
        FormQuestionItemTableAdapter.getInstance(mContext).add(planifyItem)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val planifyLinkedItem = mApi.getOvouragePlanifyFormQuestionLinkedItem(userId)
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(planifyLinkedItem)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        // Calls the same step endpoint as the form-step step above and stores the result again in
        // the planify step table.
        val planifySteps = mApi.getOvourageFormStep(userId)
        PlanifyFormStepTableAdapter.getInstance(mContext).clear()
        PlanifyFormStepTableAdapter.getInstance(mContext).add(planifySteps)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))


        val questionlikeProfile = mApi.ouvrageFormQuestionLinkedProfileItem(userId)
        QuestionLinkedProfileTableAdapter.getInstance(mContext).clear()
        QuestionLinkedProfileTableAdapter.getInstance(mContext).add(questionlikeProfile)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val booking = mApi.ouvrageGetBookingList(userId)
        BookingTableAdapter.getInstance(mContext).clear()
        BookingTableAdapter.getInstance(mContext).add(booking)

        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))


        val plages = mApi.crmGetOuvrageChecklistPlageList(userId)
        ChecklistPlageTableAdapter.getInstance(mContext).clear()
        ChecklistPlageTableAdapter.getInstance(mContext).add(plages)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val accesses = mApi.crmGetOuvrageChecklistAccessList(userId)
        ChecklistAccessTableAdapter.getInstance(mContext).clear()
        ChecklistAccessTableAdapter.getInstance(mContext).add(accesses)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        // The equipment steps use `mApiEquipment` in place of `mApi`.
        val equipmentTags = mApiEquipment.getCRMOuvrageGetEquipmentTag()
        CRMQEquipmentTagAdapter.getInstance(mContext).clear()
        CRMQEquipmentTagAdapter.getInstance(mContext).saveEquipmentTags(equipmentTags)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val equipmentInstances = mApiEquipment.getCRMOuvrageGetEquipmentInstance(userId)
        CRMOuvrageEquipmentReportAdapter.getInstance(mContext).clear()
        // The `!!` throws if the service returns null, which ends the task at this step.
        CRMOuvrageEquipmentReportAdapter.getInstance(mContext).saveCRMOuvrageGetEquipmentInstance(equipmentInstances!!)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val ovouragesEquipmentList = mApiEquipment.getAtelierGetListEquipment(userId)
        CRMAtelierOuvrageEquipmentReportAdapter.getInstance(mContext).clear()
        CRMAtelierOuvrageEquipmentReportAdapter.getInstance(mContext).saveAtelierOuvrageEquipmentReport(ovouragesEquipmentList!!)
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val commentForm = mApiEquipment.getCRMFormQuestion(userId)
        // The "OT" tag is passed to each of these three adds so the rows can be told apart from
        // the ovourage and planify rows in the same tables.
        FormQuestionTableAdapter.getInstance(mContext).add(commentForm, "OT")
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val commentItem = mApiEquipment.getCRMFormQuestionItem(userId)
        FormQuestionItemTableAdapter.getInstance(mContext).add(commentItem, "OT")
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        val commentLinkeItem = mApiEquipment.getCRMFormQuestionLinkedItem(userId)
        FormQuestionLinkedItemTableAdapter.getInstance(mContext).add(commentLinkeItem, "OT")
        progress++
        publishProgress(Math.round(progress * 100 / maxProgress.toFloat()))

        // Nothing is returned. Callers learn of success or failure through the listener on the
        // base class.
        return null
    }

    /**
     * Receives the percentages sent by `publishProgress` in `callApiMethod`.
     */
    override fun onProgressUpdate(vararg values: Any?) {
        super.onProgressUpdate(*values)
        // Only an `ExtendedApiListener` receives progress, and only when the first value is an
        // Int. A plain `ApiListener` gets nothing here.
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Void>).onUpdate(this, values[0] as Int)
        }
    }

    /**
     * Streams one document to app storage, then records it as downloaded. An I/O failure
     * propagates, and `callApiMethod` does not catch it.
     */
    @Throws(IOException::class)
    private fun downloadDoc(doc: Doc) {
        // The name comes from `getFileName`. If two documents end their URLs with the same last
        // segment, they map to the same file, and the later download overwrites the earlier one.
        val outPutFile = File(mContext!!.getExternalFilesDir("documents"), getFileName(doc))
        val url = URL(doc.file)
        val httpURLConnection = url.openConnection() as HttpURLConnection
        try {
            // The connection is closed in `finally`, whether the copy succeeds or throws.
            httpURLConnection.connect()

            // `use` closes both streams even on error. The copy loop writes only the `bytesRead`
            // bytes filled by each read and stops at -1.
            httpURLConnection.inputStream.use { inputStream ->
                FileOutputStream(outPutFile).use { fileOutputStream ->
                    val bytesBuffer = ByteArray(4096)
                    var bytesRead: Int = inputStream.read(bytesBuffer)

                    while (bytesRead != -1) {
                        fileOutputStream.write(bytesBuffer, 0, bytesRead)
                        bytesRead = inputStream.read(bytesBuffer)
                    }
                }
            }
        } finally {
            httpURLConnection.disconnect()
        }

        // Runs only after the whole copy finishes, so a failed download leaves no
        // downloaded-document row and no stored path.
        doc.filePath = outPutFile.path
        DocumentDownloadedTableAdapter.getInstance(IApplication.mInstance).add(doc)
    }

    /**
     * Returns the text after the last "/" in the URL: "a/b/report.pdf" gives "report.pdf", a URL
     * with no "/" is used whole, and a null URL falls back to the title.
     */
    fun getFileName(doc: Doc): String? {
        return if (doc.file != null) {
            val path = doc.file
            val pos = path!!.lastIndexOf("/")
            if (pos >= 0) path.substring(pos + 1) else doc.file
        } else
            doc.title
    }
}
