/*
 * onCreate wires everything up. It colours the toolbar from the configs, attaches HowToListAdapter
 * to the RecyclerView and gets a DashBoardViewModel, which carries the how-to table adapter, the
 * session and the location settings. The list is filled from the table once at start, then again
 * on each change notification that the ContentObserver receives for the table's uri. On a first
 * start (no saved state) the app code and the stored how-to version also go to the view model's
 * howToList, and LoadXMLDisplayTask runs. Location updates begin only once fine location is
 * granted, and onDestroy releases both the observer and the updates.
 */
package com.sollatra.FFGymnastiqueRythm.activities

import android.Manifest
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.activities.crm.CRMMainActivity
import com.sollatra.FFGymnastiqueRythm.adapters.main.howto.HowToListAdapter
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.db.main.HowToTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.ws.place.LoadXMLDisplayTask
import com.sollatra.FFGymnastiqueRythm.helper.Navigator
import com.sollatra.FFGymnastiqueRythm.utils.ConfigsDataHelper
import com.sollatra.FFGymnastiqueRythm.viewmodels.dashboard.DashBoardViewModel
import org.koin.android.ext.android.get

/**
 * The launcher: lists the how-tos stored on the device, syncs them and the section display settings
 * from the place service when it starts (the list follows the stored rows as they change) and tracks
 * the device's location.
 */
class DashboardFragmentActivity : AppCompatActivity() {
    private lateinit var mViewModel: DashBoardViewModel
    private var mLocationClient: FusedLocationProviderClient? = null
    private val mNavigator: Navigator = get()
    /**
     * A tap opens the question screen for the tapped how-to; a null title is passed on as an empty
     * string.
     */
    private val mAdapter = HowToListAdapter { mNavigator.navigateToHowToQuestionActivity(it.howToTitle ?: "", it.howToId) }
    /**
     * Bound to the main looper, so onChange runs on the UI thread and may touch the adapter
     * directly.
     */
    private val mObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) = showHowTos()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        val configs = ConfigsDataHelper.getInstance(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Each config colour is hex text without its '#', which is prepended here before
        // parseColor reads it.
        toolbar.setBackgroundColor(Color.parseColor("#" + configs.getConfig("color_nav")))
        findViewById<TextView>(R.id.mTvTitleBar).setTextColor(Color.parseColor("#" + configs.getConfig("color_nav_text")))
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        findViewById<RecyclerView>(R.id.mRecyclerViewHowTo).apply {
            layoutManager = LinearLayoutManager(this@DashboardFragmentActivity)
            adapter = mAdapter
        }
        findViewById<TextView>(R.id.mBtnCRM).setOnClickListener { startActivity(Intent(this, CRMMainActivity::class.java)) }

        mViewModel = ViewModelProviders.of(this).get(DashBoardViewModel::class.java)
        // The table adapter must be set before the observer registration and showHowTos below read
        // it through the view model.
        mViewModel.mHowToTableAdapter = HowToTableAdapter(this)
        // notifyForDescendants is false, so only changes on this exact uri trigger a refresh.
        contentResolver.registerContentObserver(mViewModel.mHowToTableAdapter.uri, false, mObserver)
        // Shows the rows already stored, without waiting for a change notification.
        showHowTos()
        // Skipped on recreation such as rotation, so the fetch and the display load run once per
        // fresh start; the view model and the stored rows outlive the recreation.
        if (savedInstanceState == null) {
            val session = IApplication.mInstance.settings.getJSONObject("session")
            // placeHowToVersion is read with getInt, so a missing or non-numeric value throws
            // JSONException here.
            mViewModel.howToList(mViewModel.mSessionManager.appCode, session.getInt("placeHowToVersion"))
            LoadXMLDisplayTask(this, null).execute()
        }

        // Updates start at once if fine location is already granted; otherwise the answer to the
        // request arrives in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            trackLocation()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_LOCATION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // firstOrNull: a cancelled request gives an empty grantResults, which counts as denied.
        if (requestCode == REQUEST_LOCATION && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) trackLocation()
    }

    /**
     * Only reached after the grant has been checked, which the lint check cannot see.
     */
    @Suppress("MissingPermission")
    private fun trackLocation() {
        // Also kept in the activity so onDestroy can remove the updates; it stays null when
        // permission was never granted, and the safe call there then skips removal.
        mLocationClient = LocationServices.getFusedLocationProviderClient(this)
        mViewModel.fusedLocationClient = mLocationClient!!
        // Updates go to the view model's callback on the main looper.
        mViewModel.fusedLocationClient.requestLocationUpdates(mViewModel.mLocationRequest, mViewModel.locationCallback, Looper.getMainLooper())
    }

    /**
     * Reads the whole table again on each call and replaces the adapter's data.
     */
    private fun showHowTos() = mAdapter.setData(mViewModel.mHowToTableAdapter.getHowToList())

    override fun onDestroy() {
        // Matches the registration in onCreate; without it the resolver would keep the observer,
        // and through it this destroyed activity, reachable.
        contentResolver.unregisterContentObserver(mObserver)
        mLocationClient?.removeLocationUpdates(mViewModel.locationCallback)
        super.onDestroy()
    }

    companion object {
        /**
         * The request code that onRequestPermissionsResult matches against.
         */
        private const val REQUEST_LOCATION = 1
    }
}
