/*
 * Runs the first step of filling a form against one piece of equipment, inside a CRM screen.
 * onCreate loads the form, the Ovourage and a title from the arguments into an ATDetailViewModel.
 * initComponents builds the tag tabs and search pager, which let the user find an equipment report
 * by instance code or from a tree dialog. Each lookup, and onStart when the form already has an
 * instanceId, goes through checkInstanceOkOrNot. A found report loads the questions into
 * FormQuestionsLayout; a missing one offers to create new equipment. The form's numeric status
 * decides which question layouts are shown and editable, and saving writes the form row and its
 * answers before returning to ATDetailFragment.
 */
package com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.activities.crm.CRMMainActivity
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.form.FormQuestionAnswersTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormQuestionAnswersTableAdapter as OvourageFormQuestionAnswersTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormQuestionTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormSaveTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormStepTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.QuestionLinkedProfileTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.TeamTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport.CRMOuvrageEquipmentReportAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport.CRMQEquipmentTagAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileDataTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter
import com.sollatra.FFGymnastiqueRythm.dialogs.crm.equipment.TreeViewDialog
import com.sollatra.FFGymnastiqueRythm.dialogs.crm.equipment.UnknowEquipmentDialog
import com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport.viewpager.ViewPagerTagSearchAdapter
import com.sollatra.FFGymnastiqueRythm.fragments.main.BaseFragment
import com.sollatra.FFGymnastiqueRythm.objects.Form
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestion
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestionItem
import com.sollatra.FFGymnastiqueRythm.objects.crm.FormStep
import com.sollatra.FFGymnastiqueRythm.objects.crm.Ovourage
import com.sollatra.FFGymnastiqueRythm.utils.ConfigsDataHelper
import com.sollatra.FFGymnastiqueRythm.utils.SharedPreferenceHelper
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper
import com.sollatra.FFGymnastiqueRythm.viewmodels.crm.ovourage.ATDetailViewModel
import com.sollatra.FFGymnastiqueRythm.views.CustomFontTextView
import com.sollatra.FFGymnastiqueRythm.views.InterceptViewPager
import com.sollatra.FFGymnastiqueRythm.views.TagSearchView
import com.sollatra.FFGymnastiqueRythm.views.formquestion.FormQuestionsLayout

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TreeMap

/**
 * Implements FormQuestionLayoutCallBack so the question layouts can start activities, ask for
 * permissions and get button styling through this fragment.
 */
class ATDetailStepOneFragment : BaseFragment(), FormQuestionsLayout.FormQuestionLayoutCallBack {

    /**
     * Profile values of the current CRM user, keyed by field name. loadAndShowQuestions sets it
     * before any loadFormProfile call reads "AnnuaireCivilite"; reading it earlier throws, since
     * it is lateinit.
     */
    internal lateinit var mProfileData: Map<String, String>
    /**
     * Day/month/year pattern used only for the date in the "by user the date" line.
     */
    private val mDateFormatter = SimpleDateFormat("dd/MM/yyyy")

    private lateinit var mViewModel: ATDetailViewModel

    /**
     * Steps of the form, reloaded on every loadAndShowQuestions. The save button needs a non-empty
     * list before it will move to the next section.
     */
    internal var mSteps = arrayListOf<FormStep>()
    /**
     * Questions grouped by stepId, with step ids in ascending order because this is a TreeMap. For
     * status above 3 it holds the treatment grouping; for status 1 or lower the main-form grouping
     * replaces it.
     */
    internal var mQuestionSteps: MutableMap<Long, MutableList<FormQuestion>> = TreeMap()

    /**
     * Forwarded so the result comes back to this fragment's onActivityResult, which passes it on
     * to a layout.
     */
    override fun onStartActivityForResult(formQuestionsLayout: FormQuestionsLayout?, intent: Intent?, requestCode: Int) {
        startActivityForResult(intent, requestCode)
    }

    /**
     * Assumes the layout always passes a non-null array; the result arrives in
     * onRequestPermissionsResult.
     */
    override fun onRequestPermission(formQuestionsLayout: FormQuestionsLayout?, permission: Array<String>?, requestCode: Int) {
        requestPermissions(permission!!, requestCode)
    }

    override fun setBtnBackground(formQuestionsLayout: FormQuestionsLayout?, button: View?) {
        button!!.setBackgroundResource(R.drawable.bg_crm_button)
    }

    override fun getButtonTextColor(formQuestionsLayout: FormQuestionsLayout?): Int {
        return Color.WHITE
    }

    override fun onLimitChanged(question: FormQuestion?, isEditting: Boolean, isValid: Boolean) {

    }

    /**
     * Only the main layout gets permission results, whatever the form status.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        view!!.findViewById<FormQuestionsLayout>(R.id.mFormQuestionsLayout).onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Sends the result to the layout that can still be edited. Status 0 or 1 goes to the main
     * layout, and status 4 or 5 goes to the treatment layout. Any other status, such as 2, 3 or 6,
     * drops the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (mViewModel.form.status <= 1) {
            view!!.findViewById<FormQuestionsLayout>(R.id.mFormQuestionsLayout).onActivityResult(requestCode, resultCode, data)
        } else if (mViewModel.form.status == 4
                || mViewModel.form.status == 5) {
            view!!.findViewById<FormQuestionsLayout>(R.id.mFormTraitQuestionsLayout).onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is scoped to this fragment. All three arguments must be present, as
        // newInstance puts them; a fragment created without them throws here.
        mViewModel = ViewModelProviders.of(this).get(ATDetailViewModel::class.java)
        mViewModel.form = arguments!!.getSerializable("EXTRA_FORM") as Form
        mViewModel.mOvourage = arguments!!.getSerializable("EXTRA_OVOURAGE") as Ovourage
        mViewModel.mATtitle = arguments!!.getString("EXTRA_AT_TITLE")

        // The number of tags decides in initComponents whether the tab bar shows.
        mViewModel.mTags = CRMQEquipmentTagAdapter.getInstance(IApplication.mInstance).tags

        // Builds the pager pages that initComponents hands to the adapter and that
        // checkInstanceOkOrNot updates.
        mViewModel.makeListFragments()
    }

    override fun initComponents() {

        val configsDataHelper = ConfigsDataHelper.getInstance(context)

        // The config holds a hex colour without '#'. The "#80" prefix adds about half alpha for
        // the fill: "1A2B3C" gives fill #801A2B3C and solid #1A2B3C for text and stroke. A missing
        // or malformed config makes parseColor throw.
        val fillColor = Color.parseColor("#80" + configsDataHelper.getConfig("color_nav"))
        val textColor = Color.parseColor("#" + configsDataHelper.getConfig("color_nav"))
        val strokeColor = Color.parseColor("#" + configsDataHelper.getConfig("color_nav"))

        val background = GradientDrawable()
        // Eight values, an x and y radius for each of the four corners, so every corner is rounded
        // by 32 px.
        background.cornerRadii = floatArrayOf(32f, 32f, 32f, 32f, 32f, 32f, 32f, 32f)

        background.setColor(fillColor)
        // Border 9 px wide in the solid nav colour.
        background.setStroke(9, strokeColor)
        val mRlForms = view!!.findViewById<RelativeLayout>(R.id.mRlForms)
        mRlForms.setBackground(background)
        view!!.findViewById<CustomFontTextView>(R.id.mTvViewForm).setTextColor(textColor)
        view!!.findViewById<CustomFontTextView>(R.id.mTvViewForm).text = mViewModel.mATtitle

        // With a single tag there is nothing to choose between, so the tab bar is hidden.
        if (mViewModel.mTags.size == 1) {
            view!!.findViewById<TagSearchView>(R.id.mTabLayout).visibility = View.GONE
        } else {
            view!!.findViewById<TagSearchView>(R.id.mTabLayout).visibility = View.VISIBLE
        }
        // The pager is set up only while it has no adapter, so a repeated call neither rebuilds
        // the pages nor adds a second tab listener.
        if (view!!.findViewById<InterceptViewPager>(R.id.mViewPagerSearchTag).adapter == null) {
            // The search callback ignores empty input. A non-empty code is looked up by instance
            // code and passed on, so it can seed NewEquipmentFragment when no report matches.
            view!!.findViewById<InterceptViewPager>(R.id.mViewPagerSearchTag).adapter = ViewPagerTagSearchAdapter((mViewModel.fragments), childFragmentManager, { content ->
                if (content.isNotEmpty()) {
                    mViewModel.mOvourageEquipmentReport = CRMOuvrageEquipmentReportAdapter.getInstance(IApplication.mInstance).searchByInstanceCode(content)
                    checkInstanceOkOrNot(content)
                }
            })
            view!!.findViewById<InterceptViewPager>(R.id.mViewPagerSearchTag).setUpWithTabSearch(view!!.findViewById(R.id.mTabLayout))
            // The limit equals the page count, so no page is released when the user swipes away
            // from it.
            view!!.findViewById<InterceptViewPager>(R.id.mViewPagerSearchTag).offscreenPageLimit = mViewModel.fragments.size
            view!!.findViewById<TagSearchView>(R.id.mTabLayout).setTags(mViewModel.mTags)
            view!!.findViewById<TagSearchView>(R.id.mTabLayout).addOnTabSelectedListener(object : TagSearchView.OnTabSelectedListener {
                override fun onSelectedTab(tag: String?, position: Int, color: Int) {
                    if (view!!.findViewById<InterceptViewPager>(R.id.mViewPagerSearchTag) != null) {
                        // The tag whose text equals the translated "crm_equipment_keyAR" opens the
                        // tree picker instead. The picked lequip is looked up directly, and an
                        // empty code goes to checkInstanceOkOrNot, so creating new equipment from
                        // there starts with no code.
                        if (tag!! == TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_equipment_keyAR","crm_equipment_keyAR").value) {
                            TreeViewDialog(context!!, { lequip ->
                                mViewModel.mOvourageEquipmentReport = CRMOuvrageEquipmentReportAdapter.getInstance(IApplication.mInstance).getEquipmentReportByInstanceEquip(lequip)
                                checkInstanceOkOrNot("")
                            }).show()
                        }
                        // Tints the page at the tab's position with the tab colour, then jumps to
                        // it without animation. This relies on tags and pages having the same
                        // order and count.
                        if (view!!.findViewById<InterceptViewPager>(R.id.mViewPagerSearchTag).adapter != null) {
                            (view!!.findViewById<InterceptViewPager>(R.id.mViewPagerSearchTag).adapter as ViewPagerTagSearchAdapter).list.get(position).setBackgroundColor(color)
                        }
                        view!!.findViewById<InterceptViewPager>(R.id.mViewPagerSearchTag).setCurrentItem(position, false)
                    }
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        // A non-zero instanceId means the form is already tied to equipment. The report is fetched
        // again and the questions reload on every start, including a return to this screen.
        if (mViewModel.form.instanceId != 0)
        {
            mViewModel.mOvourageEquipmentReport = CRMOuvrageEquipmentReportAdapter.getInstance(IApplication.mInstance).searchByInstanceId(mViewModel.form.instanceId)
            checkInstanceOkOrNot("")
        }
    }

    /**
     * A found report sends its instance code to every page, shows the button row and loads the
     * questions. Otherwise a dialog offers to create the equipment under the given instanceCode.
     */
    fun checkInstanceOkOrNot(instanceCode : String) {
        if (mViewModel.mOvourageEquipmentReport != null)
        {
            for (fragment in mViewModel.fragments)
            {
                // A page without its view yet shows the code once its view exists.
                if (fragment.view != null) fragment.onSearchEquipmentSuccess(mViewModel.mOvourageEquipmentReport!!.instanceCode)
                else fragment.mFoundCode = mViewModel.mOvourageEquipmentReport!!.instanceCode
            }
            view!!.findViewById<LinearLayout>(R.id.mLlButton).visibility = View.VISIBLE
            loadAndShowQuestions(mViewModel.form, mViewModel.form.savedId)
        }
        else
        {

            UnknowEquipmentDialog(context!!, {
                // A safe cast is not used here: a null context gives null and skips navigation,
                // while a context of another type throws.
                val activity = context as CRMMainActivity?
                if (activity != null) {
                    // onBackPressed runs before addFragment, so the new screen is added after
                    // leaving this one.
                    activity.onBackPressed()
                    activity.addFragment(NewEquipmentFragment.newInstance(mViewModel.form, mViewModel.mOvourage, mViewModel.mATtitle,instanceCode), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
                }
            }).show()
        }
    }

    override fun addListener() {
        view!!.findViewById<ImageView>(R.id.mImgDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Stored answers and the save row are removed only for a form already tied to
                // equipment, found by savedId. In every case the user is sent back to
                // ATDetailFragment.
                if (mViewModel.form.instanceId != 0)
                {
                    FormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).remove(mViewModel.form.savedId)
                    FormSaveTableAdapter.getInstance(IApplication.mInstance).remove(mViewModel.form.savedId)
                }

                val activity = context as CRMMainActivity?
                if (activity != null) {
                    activity.onBackPressed()
                    activity.addFragment(ATDetailFragment.newInstance(mViewModel.mATtitle, mViewModel.mOvourage), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
                }
            }
        })

        view!!.findViewById<ImageView>(R.id.mImgSave).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Copies the equipment, project, user and title onto the form. This needs a found
                // report, because mOvourageEquipmentReport is dereferenced with !! and throws when
                // null.
                mViewModel.form.atcode = mViewModel.mATtitle
                mViewModel.form.instanceId = mViewModel.mOvourageEquipmentReport!!.instanceId
                mViewModel.form.lequip = mViewModel.mOvourageEquipmentReport!!.lequip
                mViewModel.form.projectId = mViewModel.mOvourage.id.toString()
                mViewModel.form.userName = SharedPreferenceHelper.getInstance(activity).crmUserName

                // Status 1 keeps the main layout editable on reload, since loadAndShowQuestions
                // disables it only above 1.
                mViewModel.form.status = 1
                mViewModel.form.responseDate = Date().time

                // savedId 0 means the form was never stored. add returns the new row id, which the
                // answer rows below use. The row is written before the section check, so every
                // step through the sections also inserts or updates it.
                if (mViewModel.form.savedId == 0L) {
                    mViewModel.form.savedId = FormSaveTableAdapter.getInstance(IApplication.mInstance).add(mViewModel.form)
                } else {
                    FormSaveTableAdapter.getInstance(IApplication.mInstance).update(mViewModel.form)
                }

                // Sectioned step forms advance to the next section; otherwise the answers are stored
                if (mViewModel.form.isStep && mSteps.size > 0 && mQuestionSteps.isNotEmpty() && mViewModel.form.stepType == "SEC" && view!!.findViewById<FormQuestionsLayout>(R.id.mFormQuestionsLayout).currentSection < view!!.findViewById<FormQuestionsLayout>(R.id.mFormQuestionsLayout).numberSection) {
                    view!!.findViewById<FormQuestionsLayout>(R.id.mFormQuestionsLayout).showNextSection()
                    return

                } else {
                    // Each question's stored answers are removed before its current ones are
                    // added, so saving again replaces answers instead of duplicating them. "SE"
                    // questions store answers for each child, keyed by parent id and the child's
                    // sectionId.
                    for (question in view!!.findViewById<FormQuestionsLayout>(R.id.mFormQuestionsLayout).data) {
                        if (question.type == "SE") {
                            for (child in question.childQuestions) {
                                OvourageFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).remove(child.id, mViewModel.form.savedId, question.id, child.sectionId)
                                for (answer in child.answers) {
                                    OvourageFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).add(answer, child.id, mViewModel.form.savedId, question.id, child.sectionId)
                                }
                            }
                        } else {
                            OvourageFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).remove(question.id, mViewModel.form.savedId)
                            for (answer in question.answers) {
                                OvourageFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).add(answer, question.id, mViewModel.form.savedId)
                            }
                        }

                    }
                }
                val activity = context as CRMMainActivity?
                if (activity != null) {
                    activity.onBackPressed()
                    activity.addFragment(ATDetailFragment.newInstance(mViewModel.mATtitle, mViewModel.mOvourage), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)

                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_at_detail_step_one, container, false)
    }

    /**
     * Fills two layouts. When status is above 3, the treatment form (fillFormId) goes into
     * mFormTraitQuestionsLayout. The main form (form.id) always goes into mFormQuestionsLayout.
     * Any status above 1 makes the main layout read-only.
     */
    private fun loadAndShowQuestions(form: Form, savedId: Long) {
        mProfileData = ProfileDataTableAdapter.getInstance(IApplication.mInstance).getByUserId(SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId)
        mSteps = FormStepTableAdapter.getInstance(IApplication.mInstance).getByFormId(mViewModel.form.id)
        if (mViewModel.form.status > 1) {
            view!!.findViewById<FormQuestionsLayout>(R.id.mFormQuestionsLayout).setEnabled(false)
            // Status 3 or 7 shows the validation panel.
            if (mViewModel.form.status == 3 || mViewModel.form.status == 7) {
                view!!.findViewById<View>(R.id.layout_validate).visibility = View.VISIBLE
            }
            val strBuilder = StringBuilder()
            strBuilder.append(TranslationsDataHelper.getInstance(activity).getTranslation("crm_structure", "Structure").value)
            strBuilder.append("\n").append(mViewModel.form.structName).append("\n\n")
            if (!TextUtils.isEmpty(mViewModel.form.themeName)) {
                strBuilder.append(TranslationsDataHelper.getInstance(activity).getTranslation("crm_ouv_fournisseur", "Theme").value)
                strBuilder.append("\n").append(mViewModel.form.themeName).append("\n\n")
            }
            strBuilder.append(TranslationsDataHelper.getInstance(activity).getTranslation("by_date", "By [USER] the [DATE]").value.replace("[USER]", mViewModel.form.userName)
                    .replace("[DATE]", mDateFormatter.format(Date(mViewModel.form.responseDate))))

            // Status above 3 shows the treatment section; it stays editable for 4 and 5 and is
            // disabled above 5.
            if (mViewModel.form.status > 3) {
                if (mViewModel.form.status > 5) {
                    view!!.findViewById<FormQuestionsLayout>(R.id.mFormTraitQuestionsLayout).setEnabled(false)
                }
                view!!.findViewById<View>(R.id.form_trait_question_layout).visibility = View.VISIBLE
                val list = FormQuestionTableAdapter.getInstance(activity).getQuestions(form.fillFormId, savedId, true)
                var i = 0
                // After a removal, i is stepped back so the element that moves into slot i is
                // still checked. From [A,B,C], removing B at i=1 gives i=0 and then 1, which
                // reaches C.
                while (i < list.size) {
                    val question = list.get(i)
                    // These question types list team members: the Ovourage's team items are
                    // appended as choices.
                    if (question.type == "RU" || question.type == "CU"
                            || question.type == "OU" || question.type == "MU" || question.type == "UU") {

                        question.questions.addAll(TeamTableAdapter.getInstance(IApplication.mInstance).getQuestionItems(mViewModel.mOvourage.id))
                    }
                    if ("PRO" == question.questionType) {
                        // Treatment questions are prefilled from the profile only while status is
                        // below 5. A false result drops the question for this user.
                        if (!loadFormProfile(question, mViewModel.form.status < 5)) {
                            list.remove(question)
                            i--
                        }
                    }
                    i++
                }
                // Questions with stepId 0 or lower stay only in the flat list and are not grouped
                // under any step.
                mQuestionSteps.clear()
                if (mViewModel.form.isStep) {
                    for (q in list) {

                        if (q.stepId > 0) {
                            if (mQuestionSteps.containsKey(q.stepId))
                                mQuestionSteps[q.stepId]!!.add(q)
                            else {
                                val stepQuestions = mutableListOf<FormQuestion>()
                                stepQuestions.add(q)
                                mQuestionSteps[q.stepId] = stepQuestions
                            }
                        }
                    }
                }
                // The stepped layout is used only when the form is stepped and both steps and
                // grouped questions exist; otherwise the flat list is shown.
                if (mViewModel.form.isStep && mSteps.size > 0 && mQuestionSteps.size > 0) {
                    view!!.findViewById<FormQuestionsLayout>(R.id.mFormTraitQuestionsLayout).init(mViewModel.form, mSteps, mQuestionSteps, list, Color.BLACK, this)
                } else {
                    view!!.findViewById<FormQuestionsLayout>(R.id.mFormTraitQuestionsLayout).init(mViewModel.form, list, Color.BLACK, this)
                }
            }
        } else {
            // Only for status 1 or lower: a form with a sectionId hides the add-form area.
            if(mViewModel.form.sectionId != 0L)
                view!!.findViewById<View>(R.id.layout_add_form).visibility = View.GONE
        }
        val list = FormQuestionTableAdapter.getInstance(activity).getQuestions(form.id, savedId, true)
        var i = 0
        while (i < list.size) {
            val question = list.get(i)
            if (question.type == "RU" || question.type == "CU"
                    || question.type == "OU" || question.type == "MU" || question.type == "UU") {

                question.questions.addAll(TeamTableAdapter.getInstance(IApplication.mInstance).getQuestionItems(mViewModel.mOvourage.id))
            }
            if ("PRO" == question.questionType) {
                // Main-form questions are prefilled only below status 2, the statuses in which the
                // main layout is editable.
                if (!loadFormProfile(question, mViewModel.form.status < 2)) {
                    list.remove(question)
                    i--
                }
            }
            i++
        }
        val qSteps = TreeMap<Long, MutableList<FormQuestion>>()
        if (mViewModel.form.isStep) {
            for (q in list) {
                if (q.stepId > 0) {
                    if (qSteps.containsKey(q.stepId))
                        qSteps[q.stepId]!!.add(q)
                    else {
                        val stepQuestions = mutableListOf<FormQuestion>()
                        stepQuestions.add(q)
                        qSteps[q.stepId] = stepQuestions
                    }
                }
            }
            // Only an editable form replaces mQuestionSteps here; for status above 3 the treatment
            // grouping from above is kept.
            if (mViewModel.form.status <= 1)
                mQuestionSteps = qSteps
        }
        if (mViewModel.form.isStep && mSteps.size > 0 && qSteps.size > 0) {
            view!!.findViewById<FormQuestionsLayout>(R.id.mFormQuestionsLayout).init(mViewModel.form, mSteps, qSteps, list, Color.BLACK, this)
        } else {
            view!!.findViewById<FormQuestionsLayout>(R.id.mFormQuestionsLayout).init(mViewModel.form, list, Color.BLACK, this)
        }
    }

    /**
     * Prefills the question from the user's profile when isPrefilled is set and the format is not
     * "NON". Then decides whether the question applies to the user: false means the caller removes
     * it. For childType 2 it instead removes choice items the profile does not hold.
     */
    private fun loadFormProfile(formQuestion: FormQuestion, isPrefilled: Boolean): Boolean {
        var profileData: String?
        if (isPrefilled) {
            if (formQuestion.questionFormat != "NON") {
                // -5 links the question to the civility stored in the user's profile
                if (formQuestion.eventLinkedQuestionId == -5L) {
                    profileData = mProfileData.get("AnnuaireCivilite")
                    if (profileData != null) {
                        if (formQuestion.type == "TX" || formQuestion.type == "VO" ||
                                formQuestion.type == "TM" || formQuestion.type == "IN" ||
                                formQuestion.type == "ST" || formQuestion.type == "RC" ||
                                formQuestion.type == "BC" || formQuestion.type == "QC" || formQuestion.type == "DC") {
                            // "M" maps to the civiliteM translation and any other value to
                            // civiliteW, with the key as fallback text; it becomes the only
                            // answer.
                            val civility = if (profileData == "M") "civiliteM" else "civiliteW"
                            formQuestion.answers.clear()
                            val item = FormQuestionItem()
                            item.title = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation(civility, civility).value
                            formQuestion.addAnswer(item)
                        } else if (formQuestion.type == "CB" || formQuestion.type == "DL"
                                || formQuestion.type == "CA" || formQuestion.type == "CY"
                                || formQuestion.type == "TO" || formQuestion.type == "TN" || formQuestion.type == "IL"
                                || formQuestion.type == "EM" || formQuestion.type == "RI" || formQuestion.type == "CI") {
                            // Choice questions select the option whose title or itemValue matches
                            // the profile value, ignoring case. Answers are cleared on each match,
                            // so the last matching option wins.
                            formQuestion.questions.forEach {
                                if (it.title.equals(profileData, true) || profileData.equals(it.itemValue, true)) {
                                    formQuestion.answers.clear()
                                    formQuestion.answers.add(it)
                                }
                            }
                        }
                    }
                } else if (formQuestion.eventLinkedQuestionId > 0) {
                    // A positive link replaces the answers with the user's stored profile answers
                    // for that linked question.
                    formQuestion.answers.clear()
                    formQuestion.answers.addAll(ProfileFormQuestionAnswersTableAdapter.getInstance(activity).getAnswers(formQuestion.eventLinkedQuestionId.toString(), SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId))
                }
            }
        }
        if (formQuestion.childType == 1) {
            if (formQuestion.eventLinkedQuestionId == -5L) {
                profileData = mProfileData.get("AnnuaireCivilite")
                if (profileData != null) {
                    // Civility 1 needs "M", 2 needs "W", 3 accepts either, and 0 never matches.
                    // For example, civility 2 with profile "W" keeps the question, and civility 1
                    // with "W" removes it. A profile without civility falls through to true.
                    return formQuestion.civility != 0 && ((formQuestion.civility == 1 && profileData == "M") ||
                            (formQuestion.civility == 2 && profileData == "W") ||
                            (formQuestion.civility == 3 && (profileData == "M" || profileData == "W")))
                }
            } else {
                // When linked profile items exist, the question stays only if the user's profile
                // contains them; with none linked it stays.
                val items = QuestionLinkedProfileTableAdapter.getInstance(IApplication.mInstance).getByQuestionId(formQuestion.id)
                if (items.size > 0)
                    return (ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance)).isContains(SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId, items)
            }
        } else if (formQuestion.childType == 2) {
            var i = 0
            while (i < formQuestion.questions.size) {
                val item = formQuestion.questions.get(i)
                // Items with profileItemId 0 or lower are always kept. The others stay only if the
                // user's profile holds them, and i steps back after each removal as in the
                // caller's loop.
                if (item.profileItemId > 0) {
                    if (!(ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance)).isContains(SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId, item.profileItemId)) {
                        formQuestion.questions.remove(item)
                        i--
                    }
                }
                i++
            }
        }
        return true
    }

    companion object {

        /**
         * The bundle keys must match those read in onCreate, which requires all three.
         */
        fun newInstance(form: Form, ouvrage: Ovourage,atTitle: String): ATDetailStepOneFragment {

            val fragment = ATDetailStepOneFragment()
            val argument = Bundle()
            argument.putSerializable("EXTRA_FORM", form)
            argument.putSerializable("EXTRA_OVOURAGE", ouvrage)
            argument.putString("EXTRA_AT_TITLE", atTitle)
            fragment.arguments = argument
            return fragment
        }
    }
}
