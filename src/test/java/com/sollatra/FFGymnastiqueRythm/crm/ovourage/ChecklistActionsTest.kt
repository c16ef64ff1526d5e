/*
 * Drives the checklist and action plan menu actions of CRMMainActivity on ouvrage 101 and checks
 * what reaches the server and the local tables. openOuvrage launches the CRM and waits for the
 * list to load, then opens the ouvrage by its label and adds a watcher on the progress text. Every
 * line that text shows is appended to states, and each test waits for a task's OK line there. Rows
 * are inserted and read directly through each table adapter's content URI.
 */
package com.sollatra.FFGymnastiqueRythm.crm.ovourage

import android.content.ContentValues
import android.text.Editable
import android.text.TextWatcher
import android.widget.ListView
import android.widget.TextView
import com.sollatra.FFGymnastiqueRythm.AppTest
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.activities.crm.CRMMainActivity
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ActionPlanTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.CheckListCheckTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.CheckListTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ChecklistStatusTableAdapter
import com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.ouvragePager.EquipmentReportFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Issue 9: the checklist actions of CRMMainActivity on the ouvrage opened from the list ("Gymnase Jean Moulin", 101). */
class ChecklistActionsTest : AppTest() {
    /**
     * A getter, so each use reads IApplication.mInstance anew.
     */
    private val app get() = IApplication.mInstance
    /**
     * Collects progress lines in the order they appear; each test instance starts with an empty
     * list.
     */
    private val states = ArrayList<String>()

    private fun openOuvrage(): CRMMainActivity {
        val crm = launchCrm()
        val list = crm.findViewById<ListView>(R.id.mLvOuvrages)
        // The ouvrage list may load slowly, so this wait has a longer limit of 90000. The row is
        // then found by its label, and first throws if no row matches.
        waitUntil(90000) { (list.adapter?.count ?: 0) > 0 }
        list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it) == "Gymnase Jean Moulin" }, 0)
        // The watcher is added only once the report fragment exists, so progress shown before that
        // is not collected.
        waitUntil { crm.supportFragmentManager.fragments.any { it is EquipmentReportFragment } }
        crm.findViewById<TextView>(R.id.mTvProgress).addTextChangedListener(object : TextWatcher {
            // lines() splits a multi-line progress text, so each line can be matched on its own
            // with in.
            override fun afterTextChanged(s: Editable) { states.addAll(s.lines()) }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        return crm
    }

    /**
     * Every value is stored through toString, so ids and epoch times go in as text.
     */
    private fun insert(uri: android.net.Uri, vararg values: Pair<String, Any>) = app.contentResolver.insert(uri, ContentValues().apply {
        for ((key, value) in values) put(key, value.toString())
    })

    /**
     * Reads the given columns of every row as strings, ordered by rowid; use closes the cursor.
     */
    private fun rows(uri: android.net.Uri, vararg columns: String): List<List<String>> =
        app.contentResolver.query(uri, columns, null, null, "rowid")!!.use { c -> List(c.count) { c.moveToNext(); columns.indices.map { c.getString(it) } } }

    @Test
    fun checklistStatusOfAChosenTeamSlotIsStoredForTheOuvrage() {
        val crm = openOuvrage()
        shadowOf(crm).clickMenuItem(CRMMainActivity.MENU_CHECKLIST_STATUS)
        // Picks the second entry, index 1, of the team slot dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        waitUntil { "GetChecklistStatusTask : OK" in states }
        // The evening team's statuses of the ouvrage's first structure item (11).
        assertEquals(listOf(listOf("71", "2", "101")), rows(ChecklistStatusTableAdapter.getInstance(app).uri, "id", "status", "ovourage_id"))
    }

    @Test
    fun updatedChecklistsAreSentWithTheirUpdatedItemsThenActionPlansReload() {
        val crm = openOuvrage()
        val checklists = CheckListTableAdapter.getInstance(app).uri
        // Checklist 81 is marked updated and 82 is not; among 81's items, 711 and 712 are marked
        // updated and 713 is not.
        insert(checklists, "id" to 81, "ovourage_id" to 101, "team" to "MAT", "start_date" to 1710489600000, "end_date" to 1710491400000, "is_update" to 1)
        insert(checklists, "id" to 82, "ovourage_id" to 101, "team" to "SOI", "is_update" to 0)
        val items = CheckListCheckTableAdapter.getInstance(app).uri
        insert(items, "id" to 711, "checklist_id" to 81, "status" to 1, "comment" to "RAS", "is_update" to 1)
        insert(items, "id" to 712, "checklist_id" to 81, "status" to 2, "comment" to "Cartouche vide", "is_update" to 1)
        insert(items, "id" to 713, "checklist_id" to 81, "status" to 1, "is_update" to 0)

        shadowOf(crm).clickMenuItem(CRMMainActivity.MENU_SEND_CHECKLISTS)
        waitUntil { "SendChecklistTask : OK" in states }

        // The last checklist sent is expected to be 81, with its team and start date, and to carry
        // checking id 5001. The same id is then expected on every item and on the closing call.
        val check = server.rows("OuvrageChecking").last().asJsonObject
        assertEquals(listOf("81", "MAT", "1710489600000", "5001"), listOf("CheckListId", "team", "startDate", "OuvrageCheckingId").map { check.get(it).asString })
        // Only items 711 and 712 appear, each as id:status:comment, so 713, with is_update 0, is
        // not sent.
        assertEquals(listOf("711:1:RAS", "712:2:Cartouche vide"), server.rows("OuvrageCheckingItem").map {
            it.asJsonObject.run { assertEquals("5001", get("OuvrageCheckingId").asString); "${get("CheckListItemId").asString}:${get("status").asString}:${get("comment").asString}" }
        })
        assertEquals(listOf("5001"), server.rows("OuvrageCheckingEnd").map { it.asJsonObject.get("OuvrageCheckingId").asString })
        // After the send, the action plans are reloaded, leaving plan 901 for ouvrage 101.
        assertEquals(listOf(listOf("901", "101")), rows(ActionPlanTableAdapter.getInstance(app).uri, "id", "ovourage_id"))
    }

    @Test
    fun updatedActionPlansAreSentThenReloadedWithTheirProgressShown() {
        val crm = openOuvrage()
        // One closed plan with date_updated set is put in to be sent.
        insert(ActionPlanTableAdapter.getInstance(app).uri, "id" to 901, "ovourage_id" to 101, "struct_id" to 11, "status" to 3,
            "deadline" to 1714514400000, "solution_id" to 1, "comment" to "Extincteur rechargé", "is_close" to 1, "date_updated" to 1711000000000)

        shadowOf(crm).clickMenuItem(CRMMainActivity.MENU_SEND_ACTION_PLANS)
        waitUntil { "SendActionPlanTask : OK" in states }

        // On its way to OK, the task also shows a 50 % line.
        assertTrue("SendActionPlanTask : 50 %" in states)
        val plan = server.rows("CrmGetOuvrageActionPlanList").first().asJsonObject
        // The stored is_close 1 is expected as isClose "true", and status 3 is expected as
        // OuvrageCheckingItemStatut.
        assertEquals(listOf("901", "3", "Extincteur rechargé", "true"),
            listOf("ActionPlanId", "OuvrageCheckingItemStatut", "ActionComment", "isClose").map { plan.get(it).asString })
        // The reloaded plan is the server's, no longer marked as changed on the device.
        assertEquals(listOf(listOf("901", "Extincteur rechargé", "3", "1", "0")),
            rows(ActionPlanTableAdapter.getInstance(app).uri, "id", "comment", "status", "is_close", "date_updated"))
    }
}
