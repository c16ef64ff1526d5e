/*
 * A pager tab where the user types an equipment code or scans one with the camera, and the trimmed
 * text goes to a search callback set by the host. The scan button checks the camera permission,
 * then either starts ScannerActivity under request code 1001 or asks for the permission under
 * request code 10, whose grant starts the same scanner. The scanner's "data" extra fills the text
 * field, and the search button passes that text on. When a search succeeds, the matched code is
 * shown and the inputs are locked.
 */
package com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport.viewpager

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.activities.ScannerActivity
import com.sollatra.FFGymnastiqueRythm.dialogs.crm.equipment.KnowEquipmentView
import com.sollatra.FFGymnastiqueRythm.fragments.main.BaseFragment

class ScanTagSearchFragment : BaseFragment() {
    private lateinit var mKnowEquipment: KnowEquipmentView
    private lateinit var mSearch: ImageView
    private lateinit var mEditText: EditText
    private lateinit var mScan: ImageView

    /**
     * Must be set through setOnSearchClick before the search button is clicked, since reading an
     * unset lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var onSearchClick: (code: String) -> Unit

    /**
     * Reads the views from the fragment's root view; if there is no view yet, the caught
     * NullPointerException leaves the fields unset.
     */
    override fun initComponents() {
        try {
            mKnowEquipment = view!!.findViewById(R.id.mEquipmentKnow)
            mSearch = view!!.findViewById(R.id.mImgSearch)
            mEditText = view!!.findViewById(R.id.mEdtTextSearch)
            mScan = view!!.findViewById(R.id.mImgScan)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_vp_atdetail_search_scan, container, false)
        try {
            mKnowEquipment = v.findViewById(R.id.mEquipmentKnow)
            mSearch = v.findViewById(R.id.mImgSearch)
            mEditText = v.findViewById(R.id.mEdtTextSearch)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        return v
    }

    override fun addListener() {
        // Relies on the views being assigned first, because the listeners read lateinit fields.
        mScan.setOnClickListener {
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                val intent = Intent(activity, ScannerActivity::class.java)
                intent.putExtra("mode", 1)
                // Uses the same intent and request code as the permission-grant path, so
                // onActivityResult handles results from both.
                startActivityForResult(intent, 1001)
            } else {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), 10)
            }
        }

        mSearch.setOnClickListener {
            val code = mEditText.text.toString()
            // Trimming removes outer whitespace, so "  AB12 " is sent as "AB12", and a blank field
            // is sent as "".
            onSearchClick(code.trim())
        }
    }

    fun setOnSearchClick(onSearchClick: (code: String) -> Unit) {
        this.onSearchClick = onSearchClick
    }

    @SuppressLint("DefaultLocale")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            10 -> {
                // An empty grantResults array means the request was interrupted; on denial nothing
                // starts and the user must tap scan again.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent(activity, ScannerActivity::class.java)
                    intent.putExtra("mode", 1)
                    startActivityForResult(intent, 1001)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data == null) return
            val result = data.getStringExtra("data")
            // Only fills the field; the search still runs only when the search button is clicked.
            mEditText.setText(result)
        }
    }

    override fun onSearchEquipmentSuccess(instanceCode: String) {
        super.onSearchEquipmentSuccess(instanceCode)

        // Shows the known-equipment view and locks the field and both buttons, so the displayed
        // code stays the matched one.
        if (mKnowEquipment != null) mKnowEquipment.visibility = View.VISIBLE
        if (mEditText != null) {
            mEditText.isEnabled = false
            mEditText.setText(instanceCode)
        }
        if (mSearch != null) mSearch.isEnabled = false
        if (mScan != null) mScan.isEnabled = false
    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        try {
            view!!.setBackgroundColor(color)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Once an instance has been created, it is shared by every caller of newInstance.
         */
        var mInstance: ScanTagSearchFragment? = null

        fun newInstance(): ScanTagSearchFragment {
            if (mInstance == null) mInstance = ScanTagSearchFragment()
            return mInstance!!
        }
    }
}
