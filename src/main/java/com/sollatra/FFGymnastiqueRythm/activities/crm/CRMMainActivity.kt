package com.sollatra.FFGymnastiqueRythm.activities.crm

import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.ExtendedApiListener
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.OvourageTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.ws.crm.LoadOvourageDataTask
import com.sollatra.FFGymnastiqueRythm.controls.ws.crm.LoadProjectDataTask
import com.sollatra.FFGymnastiqueRythm.controls.ws.crm.LoadStoreDataTask
import com.sollatra.FFGymnastiqueRythm.controls.ws.crm.LoadTaskDataTask
import com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.ouvragePager.EquipmentReportFragment
import com.sollatra.FFGymnastiqueRythm.utils.ConfigsDataHelper
import com.sollatra.FFGymnastiqueRythm.utils.SharedPreferenceHelper
import java.util.concurrent.Executors

/**
 * The host of the CRM screens. When it opens it downloads the user's CRM data, one loader after
 * the other, and shows each loader's percentage and how it ended.
 */
class CRMMainActivity : AppCompatActivity() {
    val executor = Executors.newCachedThreadPool()!!
    private val downloads = ArrayList<() -> AsyncTask<Void, *, *>>()
    private val states = LinkedHashMap<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crm_main)
        val configs = ConfigsDataHelper.getInstance(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setBackgroundColor(Color.parseColor("#" + configs.getConfig("color_nav")))
        findViewById<TextView>(R.id.mTvTitleBar).setTextColor(Color.parseColor("#" + configs.getConfig("color_nav_text")))
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        val userId = SharedPreferenceHelper.getInstance(this).crmUserId
        // ouvrage data and tasks
        val clientId = IApplication.mInstance.settings.getJSONObject("session").getString("clientId")
        downloads.add { LoadTaskDataTask(this, downloadListener(), userId, clientId, executor) }
        downloads.add { LoadOvourageDataTask(this, downloadListener(), userId, executor) }

        // digital and profile data

        // projects
        downloads.add { LoadProjectDataTask(this, downloadListener(), userId, executor) }

        // store
        downloads.add { LoadStoreDataTask(this, downloadListener(), userId, executor) }

        if (savedInstanceState == null) nextDownload()
    }

    /** Starts the next loader; each one starts when the one before it has ended. */
    private fun nextDownload() {
        if (downloads.isNotEmpty()) downloads.removeAt(0)().executeOnExecutor(executor) else showOuvrages()
    }

    /** Lists the stored ouvrages; a tap opens the equipment reports of that ouvrage. */
    private fun showOuvrages() {
        val ovourages = OvourageTableAdapter.getInstance(this).ovourages
        val list = findViewById<ListView>(R.id.mLvOuvrages)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ovourages.map { it.title })
        list.setOnItemClickListener { _, _, position, _ ->
            addFragment(EquipmentReportFragment.newInstance(ovourages[position]), R.id.frame_main, R.anim.trans_right_to_left_in,
                R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
        }
    }

    /** Hears one loader: its percentage, then its end or its error. */
    fun <T> downloadListener() = object : ExtendedApiListener<T> {
        override fun onUpdate(task: AsyncTask<*, *, *>, progress: Int) = show(task, "$progress %")

        override fun onSuccess(task: AsyncTask<*, *, *>, result: T?) {
            show(task, "OK")
            nextDownload()
        }

        override fun onError(task: AsyncTask<*, *, *>, error: Exception) {
            show(task, error.message ?: error.toString())
            nextDownload()
        }
    }

    private fun show(task: AsyncTask<*, *, *>, state: String) {
        states[task.javaClass.simpleName] = state
        findViewById<TextView>(R.id.mTvProgress).text = states.entries.joinToString("\n") { "${it.key} : ${it.value}" }
    }

    fun setNavTitle(title: String) {
        findViewById<TextView>(R.id.mTvTitleBar).text = title
    }

    /** Adds the fragment over the current screen; back removes it. */
    fun addFragment(fragment: Fragment, containerId: Int, enter: Int, exit: Int, popEnter: Int, popExit: Int) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(enter, exit, popEnter, popExit)
            .add(containerId, fragment)
            .addToBackStack(null)
            .commit()
    }
}
