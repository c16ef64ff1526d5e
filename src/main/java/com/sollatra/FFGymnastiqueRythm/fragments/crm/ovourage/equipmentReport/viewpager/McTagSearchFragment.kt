/*
 * Lets the user search equipment by a typed tag code, using its own layout. onCreateView inflates
 * it and binds the text field, search icon and known-equipment view. A click on the icon forwards
 * the trimmed text to the callback given to setOnSearchClick. A found code is then shown in a
 * locked field. Views are bound only in onCreateView, so addListener and onSearchEquipmentSuccess
 * need it to have run.
 */
package com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport.viewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.dialogs.crm.equipment.KnowEquipmentView
import com.sollatra.FFGymnastiqueRythm.fragments.main.BaseFragment

class McTagSearchFragment : BaseFragment() {

    private lateinit var mEditText: EditText
    private lateinit var mKnowEquipment : KnowEquipmentView
    private lateinit var mSearch : ImageView
    /**
     * Must be set through setOnSearchClick before the icon is clicked, or reading the lateinit
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var onSearchClick: (String) -> Unit


    override fun addListener() {
        mSearch.setOnClickListener { onSearchClick(mEditText.text.toString().trim()) }
    }

    fun setOnSearchClick(onSearchClick: (String) -> Unit) {
        this.onSearchClick = onSearchClick
    }

    companion object {
        var mInstance : McTagSearchFragment? = null

        fun newInstance() : McTagSearchFragment {
            // The companion holds one instance, and while mInstance is non-null each call returns
            // it instead of a new fragment.
            if (mInstance == null) {
                mInstance = McTagSearchFragment();
            }
            return mInstance!!;
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //  Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_vp_atdetail_search_mc, container, false)

        try {
            mKnowEquipment = view.findViewById(R.id.mEquipmentKnow)
            mSearch = view.findViewById(R.id.mImgSearch)
            mEditText = view.findViewById(R.id.mEdtTextSearch)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }


        return view
    }

    override fun onSearchEquipmentSuccess(instanceCode: String) {
        super.onSearchEquipmentSuccess(instanceCode)
        // Reveals the known-equipment view, writes instanceCode into the field and disables field
        // and icon against further edits or searches.
        mKnowEquipment.visibility = View.VISIBLE
        mEditText.isEnabled = false
        mEditText.setText(instanceCode)
        mSearch.isEnabled = false
    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        try {
            // view!! throws NullPointerException when no view exists, and the catch prints it so
            // only the super call takes effect.
            view!!.setBackgroundColor(color)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Left empty because the views are found in onCreateView.
     */
    override fun initComponents() {

    }


}
