/*
 * Shows the saved reports for one work item, named by a title and an Ovourage, and lets the user
 * add, open, delete or send them. newInstance packs both values into the fragment arguments, and
 * initComponents copies them into ATDetailViewModel. initComponents then loads the "OT" form
 * templates and the saved forms for this title, and it sets the colours, texts, empty state and
 * list adapter. addListener wires the buttons using the view model that initComponents filled, so
 * initComponents must run first. Adding a report and tapping a saved form both push
 * ATDetailStepOneFragment into R.id.frame_main.
 */
package com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport

import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.activities.crm.CRMMainActivity
import com.sollatra.FFGymnastiqueRythm.adapters.crm.ouvrage.CRMOvourageEquipmentFormAdapter
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.form.FormQuestionAnswersTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormSaveTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormTableAdapter
import com.sollatra.FFGymnastiqueRythm.dialogs.crm.equipment.ConfirmBoxDialog
import com.sollatra.FFGymnastiqueRythm.dialogs.crm.equipment.MyFormDialog
import com.sollatra.FFGymnastiqueRythm.fragments.main.BaseFragment
import com.sollatra.FFGymnastiqueRythm.objects.Form
import com.sollatra.FFGymnastiqueRythm.objects.crm.Ovourage
import com.sollatra.FFGymnastiqueRythm.utils.ConfigsDataHelper
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper
import com.sollatra.FFGymnastiqueRythm.viewmodels.crm.ovourage.ATDetailViewModel
import kotlinx.android.synthetic.main.fragment_at_detail.*

class ATDetailFragment : BaseFragment() {
    companion object {
        /**
         * The keys "AT_TITLE" and "OVOURAGE" must match the ones read in initComponents. The
         * Ovourage travels through the Bundle as a Serializable.
         */
        fun newInstance(title: String, ovourage: Ovourage): ATDetailFragment {
            val fragment = ATDetailFragment()
            val bundle = Bundle()
            bundle.putString("AT_TITLE", title)
            bundle.putSerializable("OVOURAGE", ovourage)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mViewModel: ATDetailViewModel

    override fun initComponents() {
        mViewModel = ViewModelProviders.of(this).get(ATDetailViewModel::class.java)
        // The !! throws if the fragment was created without newInstance and so has no arguments.
        mViewModel.mATtitle = arguments!!.getString("AT_TITLE")
        mViewModel.mOvourage = arguments!!.getSerializable("OVOURAGE") as Ovourage
        // These are the form templates offered by the add button. Saved forms, loaded next, are
        // filtered by both the Ovourage id and the title.
        mViewModel.mListForms = FormTableAdapter.getInstance(IApplication.mInstance).getBySectionType(mViewModel.mOvourage.id,
                "OT")
        mViewModel.mFormEquipments = FormSaveTableAdapter.getInstance(IApplication.mInstance).getByATCode(mViewModel.mOvourage.id, mViewModel.mATtitle)

        (activity as CRMMainActivity).setNavTitle(mViewModel.mATtitle)

        // The config value is expected without a leading "#". Color.parseColor throws
        // IllegalArgumentException if the result is not a valid colour string.
        val colorNav = Color.parseColor("#" + ConfigsDataHelper.getInstance(context).getConfig("color_nav"))
        mBtnAddNewReport.setTextColor(colorNav)
        mBtnAddNewReport.text = TranslationsDataHelper.getInstance(context)
                .getTranslation("crm_at_add_report", "crm_at_add_report").value
        mBtnSendReport.setTextColor(colorNav)
        mBtnSendReport.text = TranslationsDataHelper.getInstance(activity)
                .getTranslation("send", "Envoyer").value

        // With no saved forms, the list header and send button are hidden and only the no-report
        // message shows.
        if(mViewModel.mFormEquipments.isEmpty()){
            mRlForms.visibility = View.GONE
            mTvNoData.visibility = View.VISIBLE
            mBtnSendReport.visibility = View.GONE
            mTvNoData.setTextColor(colorNav)
            mTvNoData.text = TranslationsDataHelper.getInstance(context)
                .getTranslation("crm_at_no_report", "crm_at_no_report").value
        }
        else{
            mRlForms.visibility = View.VISIBLE
            mTvNoData.visibility = View.GONE
            mBtnSendReport.visibility = View.VISIBLE
        }

        // This flips the list's visibility away from its layout state once, so the header label
        // and arrow rotation are set to match it.
        displayList(mFormsRecyclerView, mImgUpDownArrow)
        mFormsRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mFormsRecyclerView.adapter = CRMOvourageEquipmentFormAdapter(
            mViewModel.mFormEquipments,
            { formDelete: Form, position: Int, adapter: CRMOvourageEquipmentFormAdapter ->
                ConfirmBoxDialog(context!!, {
                    // Both deletes use savedId. The answers are removed first, then the saved form
                    // row, and the adapter drops the row at the position it passed in.
                    FormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).remove(formDelete.savedId)
                    FormSaveTableAdapter.getInstance(IApplication.mInstance).remove(formDelete.savedId)
                    adapter.deleteItem(position)
                }).show()
            },
            { form: Form ->
                (context as CRMMainActivity?)?.addFragment(
                    ATDetailStepOneFragment.newInstance(form, mViewModel.mOvourage, mViewModel.mATtitle),
                    R.id.frame_main,
                    R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                    R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out
                )
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_at_detail, container, false)
    }

    override fun addListener() {
        mRlForms.setOnClickListener {
            displayList(mFormsRecyclerView, mImgUpDownArrow)
        }

        mBtnAddNewReport.setOnClickListener {
            // With exactly one template, the dialog is skipped. With zero or several templates,
            // MyFormDialog opens with the whole list.
            if (mViewModel.mListForms.size == 1) {
                goToNewReport(mViewModel.mListForms[0])
            } else {
                MyFormDialog(context, mViewModel.mListForms, {
                    goToNewReport(it)
                }).show()
            }
        }

        mBtnSendReport.setOnClickListener {
            // The screen pops back as soon as sendReports returns.
            mViewModel.sendReports()
            (context as CRMMainActivity?)?.onBackPressed()
        }
    }

    // This performs the same navigation as tapping a saved form, but starts a new report from a
    // template instead.
    fun goToNewReport(form: Form){
        (context as CRMMainActivity?)?.addFragment(
            ATDetailStepOneFragment.newInstance(form, mViewModel.mOvourage, mViewModel.mATtitle),
            R.id.frame_main,
            R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
            R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out
        )
    }

    private fun ImageView.rotateWithList(list: View) {
        // The arrow turns 180 degrees around its X axis over 200 ms while the list is visible, and
        // turns back to 0 when the list is hidden.
        animate().rotationX(if (list.visibility == View.VISIBLE) -180f else 0f)
            .setDuration(200)
            .start()
    }

    private fun displayList(list: View, arrow: ImageView) {

        // The label offers the opposite action, "view" when the list is now hidden and "hide" when
        // it is shown. Each translation key doubles as its own fallback text.
        if (list.visibility == View.VISIBLE) {
            list.visibility = View.GONE
            mTvViewForm.text = TranslationsDataHelper.getInstance(context)
                .getTranslation("crm_at_view_report", "crm_at_view_report").value
        } else {
            list.visibility = View.VISIBLE
            mTvViewForm.text = TranslationsDataHelper.getInstance(context)
                .getTranslation("crm_at_hide_report", "crm_at_hide_report").value
        }
        arrow.rotateWithList(list)
    }
}
