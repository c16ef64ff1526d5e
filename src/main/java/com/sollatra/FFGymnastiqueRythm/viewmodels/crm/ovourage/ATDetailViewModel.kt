/*
 * Holds the state of one AT report screen and uploads its saved equipment forms to the remote
 * report service. sendReports runs on a background thread: it opens the AT, then opens a response
 * for each form in mFormEquipments. For each form it calls getOuvrageEquipementInstanceCreate,
 * which reloads the questions from local tables, filters and prefills profile questions, rewrites
 * the stored answers and sends each answer through sendQuestion. It then closes the response and
 * deletes the form's local rows. mOvourage and mATtitle must be set before sendReports, and
 * instanceId is shared state that is set per form and read by every save call. makeListFragments
 * separately builds search fragments from mTags.
 */
package com.sollatra.FFGymnastiqueRythm.viewmodels.crm.ovourage

import android.arch.lifecycle.ViewModel
import android.os.AsyncTask
import android.text.TextUtils

import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.crm.equipment.EquipmentReportApi
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.form.FormQuestionAnswersTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormQuestionTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormSaveTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.QuestionLinkedProfileTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.TeamTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileDataTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter
import com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport.viewpager.ArTagSearchFragment
import com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport.viewpager.McTagSearchFragment
import com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport.viewpager.ScanTagSearchFragment
import com.sollatra.FFGymnastiqueRythm.fragments.main.BaseFragment
import com.sollatra.FFGymnastiqueRythm.objects.Form
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestion
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestionItem
import com.sollatra.FFGymnastiqueRythm.objects.Translation
import com.sollatra.FFGymnastiqueRythm.objects.crm.Ovourage
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.EquipmentTag
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.OvourageEquipmentReport
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.response.EquipmentTextResponse
import com.sollatra.FFGymnastiqueRythm.utils.CreateBase64FromFile
import com.sollatra.FFGymnastiqueRythm.utils.SharedPreferenceHelper
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper
import com.sollatra.FFGymnastiqueRythm.utils.Utils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ATDetailViewModel : ViewModel() {
    /**
     * Read by getOuvrageEquipementInstanceCreate and sendReports, so it must be assigned before
     * either runs, or the access throws UninitializedPropertyAccessException.
     */
    lateinit var mOvourage: Ovourage
    var mOvourageEquipmentReport: OvourageEquipmentReport? = null
    lateinit var form: Form
    /**
     * Set from each form in getOuvrageEquipementInstanceCreate and read by every save call in
     * sendQuestion, so answers go out under the form being processed at that moment.
     */
    var instanceId: Int = 0
    /**
     * Taken from the first response when sendReports opens the AT, and passed to each form save;
     * it is written from the background thread.
     */
    var atId: Int = 0
    /**
     * Title sent when the AT is opened; lateinit, so it must be set before sendReports.
     */
    lateinit var mATtitle: String
    /**
     * Loaded at the start of getOuvrageEquipementInstanceCreate; loadFormProfile reads it, so it
     * is only valid during or after that call.
     */
    private lateinit var mProfileData: Map<String, String>
    val mApiEquip: EquipmentReportApi = EquipmentReportApi(IApplication.mInstance, "https://reports.example/services/servicev1.asmx")
    var mListForms: MutableList<Form> = mutableListOf()
    /**
     * The forms that sendReports uploads, one AT form response each.
     */
    var mFormEquipments: MutableList<Form> = mutableListOf()
    var mTags: MutableList<EquipmentTag> = mutableListOf()

    /**
     * Filled by makeListFragments, which appends and never clears.
     */
    var fragments: MutableList<BaseFragment> = mutableListOf()


    // Returns false when the question must be hidden for the current profile
    private fun loadFormProfile(formQuestion: FormQuestion, isPrefilled: Boolean): Boolean {
        // Starts false. It stays false only in the childType 1 cases where the civility rule or
        // the linked profile answers do not match; every other path sets it to true.
        var bShow = false
        // Prefilling happens only when the caller passes isPrefilled (form status below 2) and
        // questionFormat is not "NON"; linked id -5 ties the question to the profile civility
        // field.
        if (isPrefilled && formQuestion.questionFormat != "NON") {
            if (formQuestion.getEventLinkedQuestionId() == -5L) {
                val civility: String? = mProfileData["AnnuaireCivilite"]
                if (civility != null)
                    if (formQuestion.type == "TX" || formQuestion.type == "VO" || formQuestion.type == "TM" || formQuestion.type == "IN" || formQuestion.type == "ST" || formQuestion.type == "RC" || formQuestion.type == "BC" || formQuestion.type == "QC" || formQuestion.type == "DC") {
                        // Text-like types get one answer holding a translated label: civility "M"
                        // uses key civiliteM, and any other value, e.g. "W", uses civiliteW.
                        val titleFiled: String = if (civility.equals("M")) "civiliteM" else "civiliteW"
                        formQuestion.answers.clear()
                        val item: FormQuestionItem = FormQuestionItem()
                        val tr: Translation = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation(titleFiled, titleFiled)
                        item.title = tr.value
                        formQuestion.addAnswer(item)
                    } else if (formQuestion.type == "CB" || formQuestion.type == "DL" || formQuestion.type == "CA" || formQuestion.type == "CY" || formQuestion.type == "TO" || formQuestion.type == "TN" || formQuestion.type == "IL" || formQuestion.type == "EM" || formQuestion.type == "RI" || formQuestion.type == "CI") {
                        // Choice types keep the option whose title or itemValue matches civility,
                        // ignoring case. Answers are cleared on each match, so with several
                        // matches the last one stays; with none, the answers are left as they
                        // were.
                        for (item: FormQuestionItem in formQuestion.questions) {
                            if (item.title.equals(civility, ignoreCase = true) || civility.equals(item.itemValue, ignoreCase = true)) {
                                formQuestion.answers.clear()
                                formQuestion.answers.add(item)
                            }
                        }
                    }
            } else if (formQuestion.getEventLinkedQuestionId() > 0) {

                    // A positive linked id replaces the answers with the current CRM user's stored
                    // profile answers for that question id.
                    formQuestion.answers.clear()
                    formQuestion.answers.addAll(ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).getAnswers(formQuestion.getEventLinkedQuestionId().toString(), SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId))
                }
        }

        // childType 1 decides visibility. With the civility link, civility rule 1 shows for "M", 2
        // for "W" and 3 for either, while rule 0 or an unmatched rule hides; a missing civility
        // shows.
        if (formQuestion.childType == 1) {
            if (formQuestion.getEventLinkedQuestionId() == -5L) {
                val civility: String? = mProfileData["AnnuaireCivilite"]
                if (civility != null) {
                    if (formQuestion.civility != 0) {
                        if (formQuestion.civility == 1 && civility == "M") {
                            bShow = true
                        } else if (formQuestion.civility == 2 && civility == "W") {
                            bShow = true
                        } else if ((formQuestion.civility == 3) && (civility == "M" || civility == "W")) {
                            bShow = true
                        }
                    }
                } else {
                    bShow = true
                }
            } else {
                // Without the civility link, the question shows only if the user has a profile
                // answer among the linked ids; a question with no links always shows.
                val ids: List<Long> = QuestionLinkedProfileTableAdapter.getInstance(IApplication.mInstance).getByQuestionId(formQuestion.id)
                if (ids.size > 0) {
                    bShow = ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).isContains(SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId, ids)
                } else {
                    bShow = true
                }
            }
        } else if (formQuestion.childType == 2) {
            // childType 2 removes each option whose profileItemId the user has not answered. The
            // i-- after a removal keeps the index on the element that shifted into slot i. The
            // question itself stays shown.
            var i:Int=0
            while (i < formQuestion.questions.size) {
                val question: FormQuestionItem = formQuestion.questions[i]
                if (question.profileItemId > 0) {
                    val result: Boolean = ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).isContains(SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId, question.profileItemId)
                    if (!result) {
                        formQuestion.questions.remove(question)
                        i--;
                    }
                }
                i++
            }
            bShow = true
        } else {
            bShow = true
        }


        return bShow

    }

    fun getOuvrageEquipementInstanceCreate(mForm: Form) {
        mProfileData = ProfileDataTableAdapter.getInstance(IApplication.mInstance).getByUserId(SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId)
        // Questions are read for this form id and its local saved id.
        val questions: ArrayList<FormQuestion> = FormQuestionTableAdapter.getInstance(IApplication.mInstance).getQuestions(mForm.id, mForm.savedId, true)
        var i:Int = 0
        while (i < questions.size) {
            val question: FormQuestion = questions[i]
            // Team-member question types get options appended from the teams of mOvourage.
            if (question.type == "RU" || question.type == "CU" || question.type == "OU" || question.type == "MU" || question.type == "UU") {
                question.questions.addAll(TeamTableAdapter.getInstance(IApplication.mInstance).getQuestionItems(mOvourage.id))
            }

            // Only "PRO" questions go through the profile filter; a hidden one is removed and i--
            // keeps the loop from skipping the next question.
            if ("PRO" == question.questionType) {
                val bShow: Boolean = loadFormProfile(question, mForm.status < 2)
                if (!bShow) {
                    questions.remove(question)
                    i--;
                }
            }
            i++;
        }

        // Must be set before sending, because sendQuestion reads instanceId rather than taking the
        // form.
        instanceId = mForm.instanceId
        // Each remaining question's stored answers are deleted and re-added from memory, so the
        // local table matches the prefilled answers; questions removed above keep their stored
        // rows.
        for (question: FormQuestion in questions) {
            FormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).remove(question.id, mForm.savedId)
            for (item in question.answers) {
                FormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).add(item, question.id, mForm.savedId)
            }
        }

        // Answers are sent only after the local table has been rewritten, each under the form's
        // section id converted to Int.
        for (question: FormQuestion in questions)
            sendQuestion(question, mForm.sectionId.toInt());
    }

    /**
     * Picks one typed save call from the question type code; a type that no branch lists sends
     * nothing.
     */
    internal fun sendQuestion(formQuestion: FormQuestion, sectionId: Int) {

        when (formQuestion.type) {
            "CB", "CA", "DL", "IL", "CY", "RB", "IQ", "CR", "CI", "RI", "EM", "TO", "TN" -> {
                // Choice types send one item save per selected answer, keyed by the item id; with
                // no answers, no call is made.
                for (item: FormQuestionItem in formQuestion.answers) {
                    mApiEquip.getEquipmentItemSave(instanceId, item.id.toInt(), sectionId)
                }
            }
            "CO", "GP" -> try {
                // The first answer must read "lat,lng". For example, "48.85,2.35" gives lat 48.85
                // and lng 2.35. A missing answer, fewer than two parts or a non-numeric part
                // throws, the exception is caught, and nothing is sent.
                val place: Array<String> = formQuestion.answers[0].title.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val lat: Double = place[0].toDouble()
                val lng: Double = place[1].toDouble()
                mApiEquip.getOuvrageFormCoordinateSave(instanceId, formQuestion.id.toInt(), lat, lng, sectionId)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            "CE", "DC", "EE", "PC" -> {
                // A comma separator reads as a point; text that is no number sends nothing.
                if (formQuestion.answers.size > 0 && !TextUtils.isEmpty(formQuestion.answers[0].title))
                    formQuestion.answers[0].title.replace(',', '.').toDoubleOrNull()?.let { mApiEquip.getEquipmentDecimalSave(instanceId, formQuestion.id.toInt(), it, sectionId) }
            }
            "DD", "SA", "SI", "UD", "UP" -> {
                if (formQuestion.answers.size > 0) {
                    // The first answer's title is a file path. The image is resized first, and
                    // only a file that then exists is sent as base64 together with its name.
                    val file = File(formQuestion.answers[0].title)
                    Utils.resizeTourneeImage(IApplication.mInstance, file)
                    if (file.exists()) {
                        val b64 = CreateBase64FromFile.getBase64FromFile(file)
                        mApiEquip.getOuvrageFormFileSavebase64(instanceId, formQuestion.id.toInt(), b64, file.name, sectionId)
                    }

                }
            }
            "BO" -> mApiEquip.getOuvrageFormBooleanSave(instanceId, formQuestion.id.toInt(), formQuestion.answers.size > 0 && "true" == formQuestion.answers[0].title, sectionId)
            "DT" -> {
                // Defaults to the current time. The title is read as epoch milliseconds, and a
                // title that fails to parse leaves the current time in place.
                var date: Date = Date()
                try {
                    if (formQuestion.answers.size > 0) date = Date(formQuestion.answers[0].title.toLong())
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Formats the date as date and time with a zone offset, using the default locale.
                val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault())
                mApiEquip.getEquipmentDateSave(instanceId, formQuestion.id.toInt(), sdf.format(date), sectionId)
            }

            "IN", "ST" -> {
                if (formQuestion.answers.size > 0 && !TextUtils.isEmpty(formQuestion.answers[0].title)) {
                    // Text that is no whole number sends nothing.
                    formQuestion.answers[0].title.toIntOrNull()?.let { mApiEquip.getEquipmentIntegerSave(instanceId, formQuestion.id.toInt(), it, sectionId) }
                }
            }
            "HR" -> {
                if (formQuestion.answers.size > 0) {
                    // The title is read as epoch milliseconds and sent as hours:minutes text; a
                    // title that fails to parse sends nothing.
                    val sdf: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                    try {
                        mApiEquip.getEquipmentTextSave(instanceId, formQuestion.id.toInt(), sdf.format(Date(formQuestion.answers[0].title.toLong())), sectionId)
                    } catch (e: Exception) {
                    }

                }
            }
            "BU", "DS", "FI", "RE", "SP", "TI" -> {
            }
            "YN", "IM" -> {
                // Same rule as "BO": true only for the exact text "true".
                mApiEquip.getOuvrageFormBooleanSave(instanceId, formQuestion.id.toInt(), formQuestion.answers.size > 0 && "true" == formQuestion.answers[0].title, sectionId)
            }
            "AD", "BC", "QC", "RC", "TX", "VO", "TM" -> {
                // Text types send the text of their answer (questions read back from the table
                // carry it only there).
                mApiEquip.getEquipmentTextSave(instanceId, formQuestion.id.toInt(), formQuestion.answers.firstOrNull()?.title ?: formQuestion.text, sectionId)
            }
            "SE" -> {
                // groupId starts at 0 and section at 0, so the first child whose sectionId is not
                // 0 triggers a group save.
                var groupId: Long = 0
                var section: Long = 0
                var groupResponse: List<EquipmentTextResponse>? = null
                // A new group save is requested each time a child's sectionId differs from the
                // previous child's. Consecutive children in one section share the returned group
                // id, which is passed as their section id. If a response is empty, groupId keeps
                // its last value, starting at 0.
                for (questionChild: FormQuestion in formQuestion.childQuestions) {
                    if (section != questionChild.sectionId) {
                        groupResponse = mApiEquip.getEquipmentGroupQuestionSave(instanceId, formQuestion.id.toInt())
                        if (!groupResponse!!.isEmpty()) {
                            groupId = groupResponse[0].ouvrageFormGroupQuestionSaveResult.toLong()
                            section = questionChild.sectionId
                        }

                    }

                    // Recurses with the group id in place of the section id, so the child's own
                    // type picks its save call.
                    sendQuestion(questionChild, groupId.toInt())
                }

            }
        }
    }

    fun sendReports() {
        // Runs on an AsyncTask; the calling thread (the UI thread) does not wait for the upload.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void): Void? {
                // Every call uses the stored CRM user id. The !! makes a null response throw
                // inside the background task, which ends the upload.
                val atResponses: List<EquipmentTextResponse> = mApiEquip.getCRMOuvrageSendAT(SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId, mOvourage.id.toInt(), mATtitle)!!
                if (!atResponses.isEmpty()) {
                    val aTReportOpenSave: EquipmentTextResponse = atResponses[0]
                    // Stored so that each form save below links to this AT.
                    atId = aTReportOpenSave.atid
                    for (mForm: Form in mFormEquipments) {
                        // Opens a response for the form's instance. An empty reply skips the form
                        // and leaves its local data in place for a later attempt.
                        val aTReportFormSave: List<EquipmentTextResponse> = mApiEquip.getATReportFormSave(SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId, mOvourage.id.toInt(), mForm.id.toInt(), atId, mForm.instanceId)!!
                        if (!aTReportFormSave.isEmpty()) {
                            val responseId: Int = aTReportFormSave[0].responseid
                            // The answers are sent while the response is open, and the response is
                            // then closed with its id and the form id.
                            getOuvrageEquipementInstanceCreate(mForm)
                            mApiEquip.getATReportFormSaveEnd(responseId, mForm.id.toInt())
                            // The local answers and the saved-form row are deleted only after the
                            // close call has returned.
                            FormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).remove(mForm.savedId)
                            FormSaveTableAdapter.getInstance(IApplication.mInstance).remove(mForm.savedId)
                        }
                    }
                }
                return null
            }
        }.execute()
    }

    fun makeListFragments() {

        // Maps tag codes to fragments: "QC", "CR" and "BC" give a scan search, "MC" and "AR" their
        // own searches, and any other code gives none. A null fragment is never added.
        for (eTag in mTags) {
            var fragment: BaseFragment? = null
            when (eTag.equipTagCode) {
                "QC", "CR", "BC"  -> {
                    fragment = ScanTagSearchFragment.newInstance()
                }
                "MC"-> {
                    fragment = McTagSearchFragment.newInstance()
                }
                "AR"  -> fragment = ArTagSearchFragment.newInstance()
            }

            if (fragment != null && !fragments.contains(fragment)) {
                fragments.add(fragment)
            }
        }
    }

}
