/*
 * Shows one equipment report form for a workshop item. The workshop, form, ovourage, title and
 * instance code come from the fragment arguments and are stored in EquipmentFormViewModel.
 * initComponents fills the header labels and then calls loadAndShowQuestions. That method prunes
 * profile-dependent questions through loadFormProfile, groups them by step in a TreeMap and
 * initialises the main FormQuestionsLayout. When the status is above 3 it also builds a second
 * treatment layout from the form's fillFormId. The fragment is the layouts' callback, so activity
 * and permission results come back here and are routed to the layout chosen by the form status.
 * The add button passes the main layout's data to the view model and leaves the screen.
 */
package com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.activities.crm.CRMMainActivity
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormQuestionTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormStepTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.QuestionLinkedProfileTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.TeamTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileDataTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter
import com.sollatra.FFGymnastiqueRythm.fragments.main.BaseFragment
import com.sollatra.FFGymnastiqueRythm.objects.Form
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestion
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestionItem
import com.sollatra.FFGymnastiqueRythm.objects.crm.FormStep
import com.sollatra.FFGymnastiqueRythm.objects.crm.Ovourage
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.AtelierOvourageEquipmentReport
import com.sollatra.FFGymnastiqueRythm.utils.SharedPreferenceHelper
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper
import com.sollatra.FFGymnastiqueRythm.viewmodels.crm.ovourage.EquipmentFormViewModel
import com.sollatra.FFGymnastiqueRythm.views.formquestion.FormQuestionsLayout

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TreeMap

class EquipmentFormFragment : BaseFragment(), FormQuestionsLayout.FormQuestionLayoutCallBack {

    /**
     * Used only to format the response date shown for submitted forms, for example 7 March of some
     * year as 07/03/yyyy.
     */
    private val mDateFormatter = SimpleDateFormat("dd/MM/yyyy")
    private lateinit var mViewModel: EquipmentFormViewModel

    /**
     * Steps of the current form, loaded by form id in loadAndShowQuestions and passed to whichever
     * layout is built in step mode.
     */
    internal var mSteps = ArrayList<FormStep>()
    /**
     * Key/value profile of the current CRM user. It must be loaded before loadFormProfile runs,
     * because that method reads "AnnuaireCivilite" from it.
     */
    internal lateinit var mProfileData: Map<String, String>
    /**
     * Questions grouped by stepId; the TreeMap keeps the steps in ascending id order. It holds the
     * treatment grouping when the status is above 3, and is replaced by the main form grouping
     * when the status is 0 or 1.
     */
    internal var mQuestionSteps: MutableMap<Long, MutableList<FormQuestion>> = TreeMap()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_equipment_form, container, false)
    }

    /**
     * Dereferences view!! throughout, so it can only run once onCreateView has produced the
     * layout.
     */
    override fun initComponents() {
        mViewModel = ViewModelProviders.of(this).get(EquipmentFormViewModel::class.java)

        // Each cast expects exactly the keys and types written by newInstance; a missing or
        // differently typed argument makes these lines throw.
        mViewModel.mAtelier = arguments!!.getSerializable("EXTRA_ATELIER") as AtelierOvourageEquipmentReport
        mViewModel.form = arguments!!.getSerializable("EXTRA_FORM") as Form
        mViewModel.mOvourage = arguments!!.getSerializable("EXTRA_OVOURAGE") as Ovourage
        mViewModel.mAtTitle = arguments!!.getString("EXTRA_AT_TITLE")
        mViewModel.mInstanceCode = arguments!!.getString("EXTRA_INSTANCE_CODE")

        this.view!!.findViewById<TextView>(R.id.mTvCategory).text =
            TranslationsDataHelper.getInstance(getContext())
                .getTranslation("equip_category", "equip_category").value

        this.view!!.findViewById<TextView>(R.id.mTvSubCategory).text =
            TranslationsDataHelper.getInstance(getContext())
                .getTranslation("equip_sub_category", "equip_sub_category").value

        this.view!!.findViewById<TextView>(R.id.mTvEquipment).text =
            TranslationsDataHelper.getInstance(getContext())
                .getTranslation("equipment", "equipment").value

        this.view!!.findViewById<Button>(R.id.mBtnCreateNewEquipment).text =
            TranslationsDataHelper.getInstance(getContext())
                .getTranslation("crm_at_add_report", "crm_at_add_report").value

        // Names come straight from the workshop object, untranslated, unlike the labels above.
        this.view!!.findViewById<TextView>(R.id.mTvCatEquipName).text = mViewModel.mAtelier.catEquipName
        this.view!!.findViewById<TextView>(R.id.mTvCatSousEquipName).text = mViewModel.mAtelier.catSousEquipName
        this.view!!.findViewById<TextView>(R.id.mTvEquipName).text = mViewModel.mAtelier.equipName

        this.view!!.findViewById<TextView>(R.id.mTvScan).text =
            TranslationsDataHelper.getInstance(this.getContext())
                .getTranslation("scan_code", "scan_code").value

        (this.view!!.findViewById<EditText>(R.id.mEdtInstanceCode)).setText(mViewModel.mInstanceCode)

        (this.view!!.findViewById<LinearLayout>(R.id.mLlScan)).visibility =
            if (mViewModel.mAtelier.equipIsScan) View.VISIBLE else View.GONE

       // The form's savedId is passed on as the responseId used when reading the questions.
       loadAndShowQuestions(mViewModel.form, mViewModel.form.savedId )
    }

    /**
     * Only one listener is attached, and it is on the add-report button.
     */
    override fun addListener() {
        // Only the main layout's data is collected here; the treatment layout's answers are not
        // read.
        this.view!!.findViewById<Button>(R.id.mBtnCreateNewEquipment).setOnClickListener {

            // The data is read before onBackPressed, while the layout is still attached; the back
            // press runs only when the context is non-null.
            mViewModel.getOuvrageEquipementInstanceCreate(
                this.view!!.findViewById<FormQuestionsLayout>(R.id.mFormQuestionsLayout).getData()
            )

            (this.context as CRMMainActivity?)?.onBackPressed()
        }
    }

    override fun onStartActivityForResult(
        formQuestionsLayout: FormQuestionsLayout?,
        intent: Intent?,
        requestCode: Int
    ) {
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, requestCode)
    }

    override fun onRequestPermission(
        formQuestionsLayout: FormQuestionsLayout?,
        permission: Array<String>?,
        requestCode: Int
    ) {
        // Asserts that the layout always supplies a permission array.
        requestPermissions(permission!!, requestCode)
    }

    override fun setBtnBackground(formQuestionsLayout: FormQuestionsLayout?, button: View?) {
        // Every button the layout asks about gets the same CRM background, whatever the form.
        button!!.setBackgroundResource(R.drawable.bg_crm_button)
    }

    override fun getButtonTextColor(formQuestionsLayout: FormQuestionsLayout?): Int {
        return Color.WHITE
    }

    /**
     * Limit changes are deliberately ignored in this screen.
     */
    override fun onLimitChanged(question: FormQuestion?, isEditting: Boolean, isValid: Boolean) {

    }

    /**
     * Permission results are forwarded to the main layout only.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        (this.view!!.findViewById<FormQuestionsLayout>(R.id.mFormQuestionsLayout))
            .onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Routing by status: 0 or 1 goes to the editable main layout, and 4 or 5 goes to the
        // treatment layout. Any other status drops the result; for example, status 3 has no
        // editable layout.
        if(mViewModel.form.status <= 1) {
            (this.view!!.findViewById<FormQuestionsLayout>(R.id.mFormQuestionsLayout))
                .onActivityResult(requestCode, resultCode, data)
        } else if(mViewModel.form.status == 4 || mViewModel.form.status == 5) {
            (this.view!!.findViewById<FormQuestionsLayout>(R.id.mFormTraitQuestionsLayout))
                .onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Builds both question layouts. The treatment part only runs when the status is above 3, and
     * the main part always runs afterwards using form.id.
     */
    private fun loadAndShowQuestions(form: Form, responseId: Long) {
        // Loaded first because loadFormProfile reads it for every "PRO" question below.
        mProfileData = ProfileDataTableAdapter.getInstance(IApplication.mInstance).getByUserId(
            SharedPreferenceHelper.getInstance(
                IApplication.mInstance
            ).crmUserId
        )

        //Steps
        mSteps = FormStepTableAdapter.getInstance(IApplication.mInstance)
            .getByFormId(mViewModel.form.id)

        //FT
        if (mViewModel.form.status > 1) {
            // Any status above 1 makes the main form read-only.
            this.view!!.findViewById<FormQuestionsLayout>(R.id.mFormQuestionsLayout).isEnabled = false
            if(mViewModel.form.status == 3 || mViewModel.form.status == 7) {
                // The validate area appears only for statuses 3 and 7.
                this.view!!.findViewById<View>(R.id.layout_validate).visibility = View.VISIBLE
            }

            val validationMsg = StringBuilder()

            validationMsg.append(
                TranslationsDataHelper.getInstance(activity)
                    .getTranslation("crm_structure", "Structure").value
            )
            validationMsg.append("\n")
            validationMsg.append(mViewModel.form.structName)
            validationMsg.append("\n\n")

            if(!TextUtils.isEmpty(mViewModel.form.themeName)) {
                validationMsg.append(
                    TranslationsDataHelper.getInstance(activity)
                        .getTranslation("crm_ouv_fournisseur", "Theme").value
                )
                validationMsg.append("\n")
                validationMsg.append(mViewModel.form.themeName)
                validationMsg.append("\n\n")
            }
            // The translated template has [USER] and [DATE] replaced. responseDate is taken as
            // epoch milliseconds, as java.util.Date expects, and formatted as dd/MM/yyyy.
            var formText = TranslationsDataHelper.getInstance(
                activity
            ).getTranslation("by_date", "By [USER] the [DATE]").value
            formText = formText.replace("[USER]", mViewModel.form.userName)
            formText = formText.replace(
                "[DATE]",
                mDateFormatter.format(Date(mViewModel.form.responseDate))
            )

            validationMsg.append(formText)

            // Statuses 4 and 5 show an editable treatment section; 6 and above show it read-only.
            if (mViewModel.form.status > 3) {
                if (mViewModel.form.status > 5) {
                    this.view!!.findViewById<FormQuestionsLayout>(R.id.mFormTraitQuestionsLayout).isEnabled = false
                }
                this.view!!.findViewById<View>(R.id.form_trait_question_layout).visibility = View.VISIBLE

                // Treatment questions come from the filled form's id (fillFormId), not from
                // form.id.
                val questions = FormQuestionTableAdapter.getInstance(activity)
                    .getQuestions(form.fillFormId, responseId, true, "OT")
                var i = 0
                // An index loop is used because questions are removed inside it. After removing
                // index 2 of 5, the next question shifts into index 2, and i-- followed by i++
                // revisits that slot instead of skipping it.
                while (i < questions.size) {
                    val formQuestion = questions[i]

                    // These choice-style types also receive the ovourage's team members as extra
                    // selectable items.
                    if (formQuestion.type == "RU" || formQuestion.type == "CU"
                        || formQuestion.type == "OU" || formQuestion.type == "MU"
                        || formQuestion.type == "UU"
                    ) {
                        // Add team members into question items.
                        formQuestion.questions.addAll(
                            TeamTableAdapter.getInstance(IApplication.mInstance)
                                .getQuestionItems(mViewModel.mOvourage.id)
                        )
                    }

                    if ("PRO" == formQuestion.questionType) {
                        // Prefill happens only while the status is below 5; inside this branch
                        // that means status 4 only, since 5 is editable but not prefilled.
                        if (!loadFormProfile(formQuestion, mViewModel.form.status < 5)) {
                            questions.remove(formQuestion)
                            i--
                        }
                    }
                    i++
                }

                // Cleared so that a repeated call does not add questions to stale step lists.
                mQuestionSteps.clear()

                if (mViewModel.form.isStep) {
                    for (question in questions) {
                        // Questions with a stepId of 0 or less are not grouped, but they stay in
                        // the flat list given to init.
                        if (question.stepId > 0) {
                            if (mQuestionSteps.containsKey(question.stepId)) {
                                val list = mQuestionSteps[question.stepId]
                                list!!.add(question)
                            } else {
                                val list = ArrayList<FormQuestion>()
                                list.add(question)
                                mQuestionSteps[question.stepId] = list
                            }
                        }
                    }
                }


                // Step mode needs a stepped form, at least one step row and at least one grouped
                // question; otherwise the flat list is used.
                if (mViewModel.form.isStep && mSteps.size > 0 && mQuestionSteps.size > 0) {
                    this.view!!.findViewById<FormQuestionsLayout>(R.id.mFormTraitQuestionsLayout)
                        .init(
                            mViewModel.form,
                            mSteps,
                            mQuestionSteps,
                            questions,
                            Color.BLACK,
                            this
                        )
                } else {
                    this.view!!.findViewById<FormQuestionsLayout>(R.id.mFormTraitQuestionsLayout)
                        .init(mViewModel.form, questions, Color.BLACK, this)
                }
            }
        } else {
            // For editable forms (status 0 or 1) the add-form area is hidden whenever the form
            // belongs to a section.
            if (mViewModel.form.sectionId != 0L) {
                this.view!!.findViewById<View>(R.id.layout_add_form).visibility = View.GONE
            }
        }

        //Get questions
        val questions =
            FormQuestionTableAdapter.getInstance(activity).getQuestions(
                form.id, responseId, true, "OT"
            )

        var i = 0
        while (i < questions.size) {
            val formQuestion = questions[i]

            if (formQuestion.type == "RU" || formQuestion.type == "CU"
                || formQuestion.type == "OU" || formQuestion.type == "MU"
                || formQuestion.type == "UU"
            ) {
                // Add team members into question items.
                formQuestion.questions.addAll(
                    TeamTableAdapter.getInstance(IApplication.mInstance)
                        .getQuestionItems(mViewModel.mOvourage.id)
                )
            }

            // For the main form, prefill applies only while it is editable (status 0 or 1).
            if ("PRO" == formQuestion.questionType) {
                if (!this.loadFormProfile(
                        formQuestion,
                        mViewModel.form.status < 2
                    )
                ) {
                    questions.remove(formQuestion)
                    i--
                }
            }

            i++
        }
        // A local map is used so the treatment grouping kept in mQuestionSteps survives when the
        // main form is read-only.
        val questionSteps = TreeMap<Long, MutableList<FormQuestion>>()
        if (mViewModel.form.isStep) {
            for (question in questions) {
                if (question.stepId > 0) {
                    if (questionSteps.containsKey(question.stepId)) {
                        questionSteps[question.stepId]!!.add(question)
                    } else {
                        val list = ArrayList<FormQuestion>()
                        list.add(question)
                        questionSteps[question.stepId] = list
                    }
                }
            }

            // Only an editable main form takes over the shared field; otherwise the field keeps
            // the treatment grouping built earlier.
            if (mViewModel.form.status <= 1) {
                mQuestionSteps = questionSteps
            }
        }

        // The same step-mode test as for the treatment layout, applied to the local grouping.
        if (mViewModel.form.isStep && mSteps.size > 0 && questionSteps.size > 0) {
            (this.view!!.findViewById<FormQuestionsLayout>(R.id.mFormQuestionsLayout))
                .init(mViewModel.form, mSteps, questionSteps, questions, Color.BLACK, this)
        } else {
            (this.view!!.findViewById<FormQuestionsLayout>(R.id.mFormQuestionsLayout))
                .init(mViewModel.form, questions, Color.BLACK, this)
        }
    }

    /**
     * Fills answers from the user's profile when isPrefilled is true and the format is not "NON".
     * Returns false only when the question should be hidden for this profile.
     */
    private fun loadFormProfile(
        formQuestion: FormQuestion,
        isPrefilled: Boolean
    ): Boolean {

        // The visibility checks below run whatever isPrefilled is, so hiding and pruning also apply
        // to read-only forms.
        if (isPrefilled && formQuestion.questionFormat != "NON") {
            // -5 links the question to the civility of the user profile
            if (formQuestion.getEventLinkedQuestionId() == -5L) {
                // A null civility leaves the answers untouched.
                val civilite = mProfileData["AnnuaireCivilite"]
                if (civilite != null) {
                    // Text-like types get a single translated label as their answer: "M" maps to
                    // civiliteM, and any other value maps to civiliteW.
                    if (formQuestion.type == "TX" || formQuestion.type == "VO" || formQuestion.type == "TM" || formQuestion.type == "IN" || formQuestion.type == "ST" || formQuestion.type == "RC" || formQuestion.type == "BC" || formQuestion.type == "QC" || formQuestion.type == "DC") {
                        val key = if (civilite == "M") "civiliteM" else "civiliteW"
                        formQuestion.answers.clear()
                        val item = FormQuestionItem()
                        item.title = TranslationsDataHelper.getInstance(IApplication.mInstance)
                            .getTranslation(key, key).value
                        formQuestion.addAnswer(item)
                    } else if (formQuestion.type == "CB" || formQuestion.type == "DL" || formQuestion.type == "CA" || formQuestion.type == "CY" || formQuestion.type == "TO" || formQuestion.type == "TN" || formQuestion.type == "IL" || formQuestion.type == "EM" || formQuestion.type == "RI" || formQuestion.type == "CI") {
                        // Picks the item whose title or itemValue equals the civility, ignoring
                        // case. Answers are cleared at each match, so if several items match, the
                        // last one wins.
                        for (item in formQuestion.questions) {
                            if (item.title.equals(
                                    civilite,
                                    ignoreCase = true
                                ) || civilite.equals(item.itemValue, ignoreCase = true)
                            ) {
                                formQuestion.answers.clear()
                                formQuestion.answers.add(item)
                            }
                        }
                    }
                }
            } else if (formQuestion.getEventLinkedQuestionId() > 0) {
                // A positive linked id replaces the answers with the user's stored profile answers
                // for that question id.
                formQuestion.answers.clear()
                formQuestion.answers.addAll(
                    ProfileFormQuestionAnswersTableAdapter.getInstance(activity)
                        .getAnswers(
                            formQuestion.getEventLinkedQuestionId().toString(),
                            SharedPreferenceHelper.getInstance(IApplication.mInstance)
                                .crmUserId
                        )
                )
            }
        }

        // Child type 1 decides whether the whole question is shown.
        if (formQuestion.getChildType() == 1) {
            if (formQuestion.getEventLinkedQuestionId() == -5L) {
                val civilite = mProfileData["AnnuaireCivilite"]
                // Visibility by civility code: 1 needs "M", 2 needs "W", 3 accepts either, and 0
                // always hides the question. For example, code 2 with profile "M" returns false,
                // and the caller removes the question. With no civility in the profile, the
                // question is kept.
                return if (civilite != null) {
                    (formQuestion.getCivility() != 0
                            && (formQuestion.getCivility() == 1 && civilite == "M"
                            || formQuestion.getCivility() == 2 && civilite == "W"
                            || formQuestion.getCivility() == 3 && (civilite == "M" || civilite == "W")))
                } else true
            } else {
                // Otherwise visibility follows isContains for the user against the profile items
                // linked to this question. With no linked items, execution falls through to return
                // true.
                val linkedProfileItems =
                    QuestionLinkedProfileTableAdapter.getInstance(IApplication.mInstance)
                        .getByQuestionId(formQuestion.getId())
                if (linkedProfileItems.size > 0) {
                    return ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance)
                        .isContains(
                            SharedPreferenceHelper.getInstance(IApplication.mInstance)
                                .crmUserId, linkedProfileItems
                        )
                }
            }
        } else if (formQuestion.getChildType() == 2) {
            // Child type 2 keeps the question but drops each item whose profileItemId is positive
            // and not found by isContains for the user. It uses the same index step-back as the
            // caller's loops.
            var i = 0
            while (i < formQuestion.questions.size) {
                val item = formQuestion.questions[i]
                if (item.profileItemId > 0) {
                    if (!ProfileFormQuestionAnswersTableAdapter.getInstance(
                            IApplication.mInstance
                        )
                            .isContains(
                                SharedPreferenceHelper.getInstance(IApplication.mInstance)
                                    .crmUserId, item.profileItemId
                            )
                    ) {
                        formQuestion.questions.remove(item)
                        i--
                    }
                }
                i++
            }
        }

        // Reached for all other child types, and for type 1 questions without linked profile
        // items, so those questions are always kept.
        return true
    }

    companion object {

        /**
         * Builds the fragment with the five argument keys that initComponents reads back and
         * casts.
         */
        fun newInstance(
            atelier: AtelierOvourageEquipmentReport,
            form: Form,
            ouvrage: Ovourage,
            atTitle: String,
            instanceCode: String
        ): EquipmentFormFragment {
            val fragment = EquipmentFormFragment()
            val bundle = Bundle()
            bundle.putSerializable("EXTRA_ATELIER", atelier)
            bundle.putSerializable("EXTRA_FORM", form)
            bundle.putSerializable("EXTRA_OVOURAGE", ouvrage)
            bundle.putString("EXTRA_AT_TITLE", atTitle)
            bundle.putString("EXTRA_INSTANCE_CODE", instanceCode)
            fragment.arguments = bundle
            return fragment
        }
    }
}
