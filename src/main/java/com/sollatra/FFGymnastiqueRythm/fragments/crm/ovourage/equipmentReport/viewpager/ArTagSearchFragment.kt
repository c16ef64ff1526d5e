/*
 * Lets the user search equipment by a typed tag code. onCreateView inflates the layout and binds
 * the text field, search icon and known-equipment view. A click on the icon passes the trimmed
 * text to a callback set from outside. After a successful search the field is locked and shows the
 * found code. setOnSearchClick must run before the icon is clicked.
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

class ArTagSearchFragment : BaseFragment() {

    private lateinit var mEditText: EditText
    private lateinit var mKnowEquipment : KnowEquipmentView
    private lateinit var mSearch : ImageView
    private lateinit var onSearchClick: (String) -> Unit

    override fun initComponents() {
        try {
            // view!! throws NullPointerException when the fragment has no view yet, and the catch
            // leaves the fields as onCreateView bound them.
            mKnowEquipment = view!!.findViewById(R.id.mEquipmentKnow)
            mSearch = view!!.findViewById(R.id.mImgSearch)
            mEditText = view!!.findViewById(R.id.mEdtTextSearch)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun addListener() {
        // Trims the text, so "  A12 " reaches the callback as "A12".
        mSearch.setOnClickListener { onSearchClick(mEditText.text.toString().trim()) }
    }

    fun setOnSearchClick(onSearchClick: (String) -> Unit) {
        this.onSearchClick = onSearchClick
    }

    companion object {
        var mInstance : ArTagSearchFragment? = null

        fun newInstance() : ArTagSearchFragment {
            // The companion keeps one shared instance, and while mInstance is non-null every call
            // returns that same object.
            if (mInstance == null) {
                mInstance = ArTagSearchFragment()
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
        val view = inflater.inflate(R.layout.fragment_vp_atdetail_search_ar, container, false)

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
        // Disabling both field and icon keeps the shown instanceCode from being edited or searched
        // again on this page.
        mKnowEquipment.visibility = View.VISIBLE
        mEditText.isEnabled = false
        mEditText.setText(instanceCode)
        mSearch.isEnabled = false
    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        try {
            // With no created view, view!! throws and only the super call applies the color.
            view!!.setBackgroundColor(color)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

}
