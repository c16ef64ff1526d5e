package com.sollatra.FFGymnastiqueRythm.activities.crm

import android.app.AlertDialog
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.ExtendedApiListener
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ChecklistPlageTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.OvourageStructTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.OvourageTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.ws.crm.GetChecklistStatusTask
import com.sollatra.FFGymnastiqueRythm.controls.ws.crm.LoadDigitalDataTask
import com.sollatra.FFGymnastiqueRythm.controls.ws.crm.LoadOvourageDataTask
import com.sollatra.FFGymnastiqueRythm.controls.ws.crm.LoadProfileDataTask
import com.sollatra.FFGymnastiqueRythm.controls.ws.crm.LoadProjectDataTask
import com.sollatra.FFGymnastiqueRythm.controls.ws.crm.LoadStoreDataTask
import com.sollatra.FFGymnastiqueRythm.controls.ws.crm.LoadTaskDataTask
import com.sollatra.FFGymnastiqueRythm.controls.ws.crm.SendActionPlanTask
import com.sollatra.FFGymnastiqueRythm.controls.ws.crm.SendChecklistTask
import com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.ouvragePager.EquipmentReportFragment
import com.sollatra.FFGymnastiqueRythm.utils.ConfigsDataHelper
import com.sollatra.FFGymnastiqueRythm.utils.SharedPreferenceHelper
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper
import java.util.concurrent.Executor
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
        downloads.add { LoadTaskDataTask(this, downloadListener(), userId, clientId, loaders) }
        downloads.add { LoadOvourageDataTask(this, downloadListener(), userId, executor) }

        // digital and profile data
        // Their fetches run in turn on the loader's own thread, so that each loader ends once its data is stored.
        val inTurn = Executor { it.run() }
        downloads.add { LoadDigitalDataTask(this, downloadListener(), userId, inTurn) }
        downloads.add { LoadProfileDataTask(this, downloadListener(), userId, inTurn) }

        // projects
        downloads.add { LoadProjectDataTask(this, downloadListener(), userId, loaders) }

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

    /** Hears one loader (or action): its percentage, then its end or its error; a loader's end starts the next one. */
    fun <T> downloadListener(chained: Boolean = true) = object : ExtendedApiListener<T> {
        override fun onUpdate(task: AsyncTask<*, *, *>, progress: Int) = show(task, "$progress %")

        override fun onSuccess(task: AsyncTask<*, *, *>, result: T?) {
            show(task, "OK")
            if (chained) nextDownload()
        }

        override fun onError(task: AsyncTask<*, *, *>, error: Exception) {
            show(task, error.message ?: error.toString())
            if (chained) nextDownload()
        }
    }

    private fun show(task: AsyncTask<*, *, *>, state: String) {
        states[task.javaClass.simpleName] = state
        findViewById<TextView>(R.id.mTvProgress).text = states.entries.joinToString("\n") { "${it.key} : ${it.value}" }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val translations = TranslationsDataHelper.getInstance(this)
        menu.add(CHECKLIST_GROUP, MENU_CHECKLIST_STATUS, 0, translations.getTranslation("crm_checklist_status", "Statut des checklists").value)
        menu.add(CHECKLIST_GROUP, MENU_SEND_CHECKLISTS, 1, translations.getTranslation("crm_send_checklists", "Envoyer les checklists").value)
        menu.add(CHECKLIST_GROUP, MENU_SEND_ACTION_PLANS, 2, translations.getTranslation("crm_send_action_plans", "Envoyer les plans d'action").value)
        return true
    }

    /** The checklist actions are offered while an ouvrage's equipment reports are open. */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.setGroupVisible(CHECKLIST_GROUP, openOvourage() != null)
        return true
    }

    private fun openOvourage() = supportFragmentManager.fragments.filterIsInstance<EquipmentReportFragment>().lastOrNull()?.mData

    /** Runs a checklist action on the open ouvrage and its stored structure; the status is asked for a team slot of the ouvrage. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val ovourage = openOvourage() ?: return super.onOptionsItemSelected(item)
        val structure = OvourageStructTableAdapter.getInstance(this).getByOvourageId(ovourage.id).firstOrNull() ?: return true
        when (item.itemId) {
            MENU_CHECKLIST_STATUS -> {
                val plages = ChecklistPlageTableAdapter.getInstance(this).getByOvourageId(ovourage.id)
                AlertDialog.Builder(this).setItems(plages.map { it.title }.toTypedArray()) { _, which ->
                    GetChecklistStatusTask(this, downloadListener<Any>(false), ovourage.id, plages[which], structure, System.currentTimeMillis())
                        .executeOnExecutor(executor)
                }.show()
            }
            MENU_SEND_CHECKLISTS -> SendChecklistTask(this, downloadListener<Any>(false), ovourage.id, structure).executeOnExecutor(executor)
            MENU_SEND_ACTION_PLANS -> SendActionPlanTask(this, downloadListener<Any>(false), ovourage.id, structure.id).executeOnExecutor(executor)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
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

    companion object {
        /**
         * Runs the parse-and-store loaders of a latch-waiting loader one at a time, so their shared
         * count adds up; one thread for the process, not one per screen.
         */
        private val loaders = Executors.newSingleThreadExecutor()

        private const val CHECKLIST_GROUP = 1

        /** The ids of the checklist actions in the options menu. */
        const val MENU_CHECKLIST_STATUS = 1
        const val MENU_SEND_CHECKLISTS = 2
        const val MENU_SEND_ACTION_PLANS = 3
    }
}
