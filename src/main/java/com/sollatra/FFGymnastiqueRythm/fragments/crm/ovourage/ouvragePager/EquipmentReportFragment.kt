/*
 * Shows a list of ATs read from a local store, with a coloured empty-state label, and lets the
 * user add an AT by typing its code. `newInstance` puts the `Ovourage` into the arguments.
 * `initComponents` loads the list into the view model and builds a new adapter, whose row clicks
 * open `ATDetailFragment` with the AT code and `mData`. The add button saves the new AT, then
 * calls `initComponents` again so the list and the label are rebuilt.
 */
package com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.ouvragePager

import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.activities.crm.CRMMainActivity
import com.sollatra.FFGymnastiqueRythm.adapters.crm.ouvrage.CRMATListAdapter
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport.CRMOuvrageATAdapter
import com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport.ATDetailFragment
import com.sollatra.FFGymnastiqueRythm.fragments.main.BaseFragment
import com.sollatra.FFGymnastiqueRythm.objects.crm.Ovourage
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.OuvrageAT
import com.sollatra.FFGymnastiqueRythm.utils.ConfigsDataHelper
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper
import com.sollatra.FFGymnastiqueRythm.viewmodels.crm.ovourage.EquipmentReportViewModel
import kotlinx.android.synthetic.main.fragment_equipment_report.view.*

class EquipmentReportFragment : BaseFragment() {

    // Fetched again on each `initComponents` call; `ViewModelProviders` returns the same instance
    // scoped to this fragment.
    private lateinit var mViewModel: EquipmentReportViewModel

    // Read from the arguments, which the system keeps when it makes the fragment again after a
    // rotation or a process restore.
    internal val mData: Ovourage
        get() = arguments!!.getSerializable("OVOURAGE") as Ovourage


    companion object {
        fun newInstance(data : Ovourage): EquipmentReportFragment {
            val frag = EquipmentReportFragment()
            // mData must be given here before initComponents runs, because each row click passes it
            // on to ATDetailFragment.
            frag.arguments = Bundle().apply { putSerializable("OVOURAGE", data) }
            return frag
        }
    }

    // The layout is not attached here; every later `view!!` needs this to have returned a view
    // first.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_equipment_report, container, false)

    override fun initComponents() {
        mViewModel = ViewModelProviders.of(this).get(EquipmentReportViewModel::class.java)

        // The list is replaced on each call, which is how a newly saved AT appears after the add
        // button calls this again.
        mViewModel.aTlist = CRMOuvrageATAdapter.getInstance(IApplication.mInstance).getATList()

        // The config value gets a "#" prefix, so for example "3F51B5" becomes "#3F51B5";
        // `parseColor` throws if the result is not a valid colour.
        val color: Int = Color.parseColor("#" + ConfigsDataHelper.getInstance(context).getConfig("color_nav"))

        if(mViewModel.aTlist.isEmpty()){

            view!!.mTvCrmNoAt.visibility = View.VISIBLE
            view!!.mTvCrmNoAt.setTextColor(color)

            view!!.mTvCrmNoAt.text = TranslationsDataHelper.getInstance(context).getTranslation("crm_no_at", "crm_no_at").value

        }else{

            // `GONE` rather than `INVISIBLE`, so the hidden label takes no space above the list.
            view!!.mTvCrmNoAt.visibility = View.GONE

        }

        view!!.mEquipRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // A new adapter replaces the old one on each call. If `context` is null, the click does
        // nothing.
        view!!.mEquipRecyclerView.adapter = CRMATListAdapter(mViewModel.aTlist) { at: OuvrageAT ->

            (context as CRMMainActivity?)?.addFragment(ATDetailFragment.newInstance(at.atcode, mData), R.id.frame_main,
                    R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
        }
    }

    override fun addListener() {
        // An AT typed by its code is stored, then the list is read again.
        view!!.mBtnAddAt.setOnClickListener {
            // Trimming rejects input made only of spaces and saves " A12 " as "A12".
            val code = view!!.mEdtAtCode.text.toString().trim()
            if (code.isNotEmpty()) {
                CRMOuvrageATAdapter.getInstance(IApplication.mInstance).saveAT(OuvrageAT().apply { atcode = code })
                view!!.mEdtAtCode.text.clear()
                // Also recomputes the empty label, which hides after the first AT is added.
                initComponents()
            }
        }
    }

}
