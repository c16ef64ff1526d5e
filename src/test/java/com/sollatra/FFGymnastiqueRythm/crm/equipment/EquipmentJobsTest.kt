/*
 * Drives the equipment-report screens of the CRM host end to end under Robolectric. Each test
 * opens the CRM, usually stores a report for the work order AT-2024-017 with saveReport, then taps
 * through the screens and checks both the views and the local tables. saved and answers read back
 * the reports stored for ouvrage 101 under that AT, and the answer titles of one question. Uploads
 * are checked against the rows the server recorded for each operation, read through written. Tests
 * that rebuild the activity from a saved Bundle first null the three process-wide search page
 * instances, so that only the restored fragments are used.
 */
package com.sollatra.FFGymnastiqueRythm.crm.equipment

import android.Manifest
import android.app.Activity
import android.app.Instrumentation
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonParser
import com.sollatra.FFGymnastiqueRythm.AppTest
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.activities.ScannerActivity
import com.sollatra.FFGymnastiqueRythm.activities.crm.CRMMainActivity
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormQuestionAnswersTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormSaveTableAdapter
import com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport.viewpager.ArTagSearchFragment
import com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport.viewpager.McTagSearchFragment
import com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport.viewpager.ScanTagSearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** Each job of the equipment reports, from the launcher through the CRM host. */
class EquipmentJobsTest : AppTest() {
    /**
     * Read once, when the test object is built, unlike the getters in the other test classes.
     */
    private val app = IApplication.mInstance
    private val at = "AT-2024-017"

    /**
     * Every report saved under this AT for ouvrage 101.
     */
    private fun saved() = FormSaveTableAdapter.getInstance(app).getByATCode(101, at)

    /**
     * The titles of the answers stored for one question under one saved report id.
     */
    private fun answers(savedId: Long, questionId: String) = FormQuestionAnswersTableAdapter.getInstance(app).get(questionId, savedId).map { it.title }

    @Test
    fun anOuvrageListsItsWorkOrdersAndOneIsAddedByItsCode() {
        val crm = openCrm()
        crm.openOuvrage("Gymnase Jean Moulin")
        // The "no AT" notice shows while the ouvrage has no work order and must hide once one is
        // added by its code.
        assertEquals(View.VISIBLE, crm.on<TextView>(R.id.mTvCrmNoAt).visibility)
        crm.on<EditText>(R.id.mEdtAtCode).setText(at)
        crm.tap(R.id.mBtnAddAt)
        assertEquals(View.GONE, crm.on<TextView>(R.id.mTvCrmNoAt).visibility)
        assertEquals(listOf(at), crm.on<RecyclerView>(R.id.mEquipRecyclerView).texts())
        // Opening the AT puts its code in the title bar and shows the no-data notice, because
        // nothing is saved for it yet.
        crm.tapRow(R.id.mEquipRecyclerView, 0)
        assertEquals(at, crm.findViewById<TextView>(R.id.mTvTitleBar).text.toString())
        assertEquals(View.VISIBLE, crm.on<TextView>(R.id.mTvNoData).visibility)
    }

    @Test
    fun aWorkOrderListsItsSavedReportsFoldsThemAndReopensOne() {
        val crm = openCrm()
        // Stores form 202 for instance 9101, with status 1 and one answer to question 304.
        saveReport(at, 202, 9101, "Praticable salle principale", 1, answer("304", "", "Sol glissant"))
        crm.openAt(at)
        val list = crm.on<RecyclerView>(R.id.mFormsRecyclerView)
        // A report row reads as the form title, " - ", and then the equipment name.
        assertEquals(listOf("Rapport d'équipement - Praticable salle principale"), list.texts())
        // Tapping the header hides the report list, and a second tap shows it again.
        crm.tap(R.id.mRlForms)
        assertEquals(View.GONE, list.visibility)
        crm.tap(R.id.mRlForms)
        assertEquals(View.VISIBLE, list.visibility)

        // Reopening the report brings back its identified equipment code and its Observations
        // answer, and shows the buttons row.
        crm.tapRow(R.id.mFormsRecyclerView, 0)
        assertEquals(View.VISIBLE, crm.on<View>(R.id.mLlButton).visibility)
        val page = McTagSearchFragment.mInstance!!.view!!
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.mEquipmentKnow).visibility)
        assertEquals("PRA-0001", page.findViewById<EditText>(R.id.mEdtTextSearch).text.toString())
        assertEquals("Sol glissant", (crm.on<View>(R.id.mFormQuestionsLayout).inputOf("Observations") as EditText).text.toString())
    }

    @Test
    fun aSavedReportIsDeletedOnceConfirmed() {
        val crm = openCrm()
        val savedId = saveReport(at, 202, 9101, "Praticable salle principale", 1, answer("304", "", "Sol glissant"))
        crm.openAt(at)
        val list = crm.on<RecyclerView>(R.id.mFormsRecyclerView)
        // The row's delete icon asks for confirmation first; only the dialog's yes removes the
        // report.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.mImgDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mImgYes).performClick()
        settle()
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(saved().isEmpty())
        // The report's answer to question 304 is removed along with it.
        assertTrue(answers(savedId, "304").isEmpty())
    }

    @Test
    fun aNewReportStartsOnTheFormPickedAmongTheWorkOrderForms() {
        val crm = openCrm()
        saveReport(at, 202, 9101, "Praticable salle principale", 1)
        crm.openAt(at)
        crm.tap(R.id.mBtnAddNewReport)
        val picker = ShadowDialog.getLatestDialog()
        settle()
        val forms = picker.findViewById<RecyclerView>(R.id.mMyFormRecyclerView)
        // The picker offers both forms of the work order, sorted so their display order doesn't
        // matter.
        assertEquals(listOf("Contrôle d'engin", "Rapport d'équipement"), forms.texts().sorted())
        forms.findViewHolderForAdapterPosition(forms.texts().indexOf("Contrôle d'engin"))!!.itemView.performClick()
        settle()
        // Picking a form closes the picker and opens the form view titled with the AT code.
        assertTrue(!picker.isShowing)
        assertEquals(at, crm.on<TextView>(R.id.mTvViewForm).text.toString())
        crm.searchCode("MAS-0007")
        // After MAS-0007 is identified, the picked form's questions are laid out, including its
        // checkbox.
        assertTrue(crm.on<View>(R.id.mFormQuestionsLayout).all().any { it is CheckBox && it.text == "Engin conforme ?" })
    }

    @Test
    fun theEquipmentIsIdentifiedByAScannedCode() {
        val crm = openCrm()
        saveReport(at, 202, 9101, "Praticable salle principale", 1)
        crm.openAt(at)
        crm.newReport("Rapport d'équipement")
        // The camera permission is granted before the scan button is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val page = ScanTagSearchFragment.mInstance!!.view!!
        page.findViewById<View>(R.id.mImgScan).performClick()
        // The scan button must start ScannerActivity for a result; a real ScannerActivity is then
        // built from that same intent.
        val request = shadowOf(crm).nextStartedActivityForResult
        assertEquals(ScannerActivity::class.java.name, request.intent.component!!.className)
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java, request.intent).setup().get()
        scanner.findViewById<EditText>(R.id.mEdtCode).setText("MAS-0007")
        scanner.findViewById<View>(R.id.mBtnScanOk).performClick()
        // The scanner's result is fed back to the CRM host as RESULT_OK, which must fill the
        // search field; the search itself still needs its own tap.
        shadowOf(crm).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scanner).resultIntent)
        assertEquals("MAS-0007", page.findViewById<EditText>(R.id.mEdtTextSearch).text.toString())
        page.findViewById<View>(R.id.mImgSearch).performClick()
        settle()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.mEquipmentKnow).visibility)
        assertEquals(View.VISIBLE, crm.on<View>(R.id.mLlButton).visibility)
    }

    @Test
    fun aReportIsFilledSavedReopenedAndDiscarded() {
        val crm = openCrm()
        saveReport(at, 205, 9102, "Lot de massues n°7", 1)
        crm.openAt(at)
        crm.newReport("Rapport d'équipement")
        crm.searchCode("PRA-0001")
        (crm.on<View>(R.id.mFormQuestionsLayout).inputOf("Observations") as EditText).setText("Sol glissant")
        // Saving stores form 202 with status 1 and with the instance and equipment name of the
        // identified PRA-0001, next to the report of form 205 that was already there.
        crm.tap(R.id.mImgSave)
        val report = saved().first { it.id == 202L }
        assertEquals(listOf(1, 9101, "Praticable salle principale"), listOf(report.status, report.instanceId, report.lequip))
        assertEquals(listOf("Sol glissant"), answers(report.savedId, "304"))
        assertEquals(2, crm.on<RecyclerView>(R.id.mFormsRecyclerView).adapter!!.itemCount)

        crm.tapRow(R.id.mFormsRecyclerView, crm.on<RecyclerView>(R.id.mFormsRecyclerView).texts().indexOf("Rapport d'équipement - Praticable salle principale"))
        assertEquals("Sol glissant", (crm.on<View>(R.id.mFormQuestionsLayout).inputOf("Observations") as EditText).text.toString())
        // Deleting from the open report, with no confirmation step, removes only report 202 and
        // its answers, and the AT's list drops to one row.
        crm.tap(R.id.mImgDelete)
        assertEquals(listOf(205L), saved().map { it.id })
        assertTrue(answers(report.savedId, "304").isEmpty())
        assertEquals(1, crm.on<RecyclerView>(R.id.mFormsRecyclerView).adapter!!.itemCount)
    }

    /** A new report of the AT whose typed code "RUB-0042" is unknown, on the screen that creates the equipment. */
    private fun openNewEquipment(): CRMMainActivity {
        val crm = openCrm()
        saveReport(at, 205, 9102, "Lot de massues n°7", 1)
        crm.openAt(at)
        crm.newReport("Rapport d'équipement")
        crm.searchCode("RUB-0042")
        // Answering yes to the dialog shown for the unknown code moves to the equipment creation
        // screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mImgYes).performClick()
        settle()
        return crm
    }

    /** Picks, for each row, the choice of the list that the row opens. */
    private fun CRMMainActivity.pick(vararg choices: Pair<Int, String>) {
        for ((row, choice) in choices) {
            tap(row)
            val picker = ShadowDialog.getLatestDialog() as AlertDialog
            // Each row opens an AlertDialog list, and the item whose text equals the choice is
            // clicked.
            picker.listView.performItemClick(null, (0 until picker.listView.count).first { picker.listView.getItemAtPosition(it) == choice }, 0)
            settle()
        }
    }

    @Test
    fun anUnknownEquipmentIsCreatedOnTheServerWithItsForm() {
        val crm = openNewEquipment()
        crm.pick(R.id.mLlCategories to "Engins", R.id.mLSubCategories to "Rubans", R.id.mLEquipment to "Ruban 6 m")
        // The first tap moves on to the equipment's form; the second tap, after the checkbox,
        // submits the creation.
        crm.tap(R.id.mBtnCreateNewEquipment)
        assertEquals("Ruban 6 m", crm.on<TextView>(R.id.mTvEquipName).text.toString())
        assertEquals("RUB-0042", crm.on<EditText>(R.id.mEdtInstanceCode).text.toString())
        val form = crm.on<View>(R.id.mFormQuestionsLayout)
        form.all().first { it is CheckBox && it.text == "Bon état" }.performClick()
        crm.tap(R.id.mBtnCreateNewEquipment)

        // Waits for the closing OuvrageEquipementInstanceCreateEnd row, then checks that the
        // create, the item save for 451 and the end all carry the instance id from the create row.
        waitUntil { server.written("OuvrageEquipementInstanceCreateEnd").isNotEmpty() }
        val created = server.written("OuvrageEquipementInstanceCreate").single()
        // The create carries the user id 12, equipment 221, ouvrage 101 and the typed code.
        assertEquals(listOf("12", "221", "101", "RUB-0042"), listOf("annuaireid", "equipmentid", "ouvrageid", "scancode").map { created.text(it) })
        val instanceId = created.text("instanceid")
        assertEquals(listOf(instanceId to "451"), server.written("EquipmentItemSave").map { it.text("instanceid") to it.text("ItemId") })
        assertEquals(instanceId, server.written("OuvrageEquipementInstanceCreateEnd").single().text("instanceid"))
    }

    @Test
    fun theReportsOfAWorkOrderAreSentThenRemoved() {
        val crm = openCrm()
        saveReport(at, 202, 9101, "Praticable salle principale", 1, answer("304", "", "Sol glissant"))
        crm.openAt(at)
        // Sending is finished once no report is left saved under the AT.
        crm.tap(R.id.mBtnSendReport)
        waitUntil { saved().isEmpty() }

        val sent = server.written("CRMOuvrageSendAT").single()
        assertEquals(listOf("12", "101", at), listOf("annuaireid", "ouvrageid", "atcode").map { sent.text(it) })
        val report = server.written("ATReportFormSave").single()
        // The AT id returned by CRMOuvrageSendAT goes into the report save, and the report's
        // responseid goes into the closing ATReportFormSaveEnd.
        assertEquals(listOf(sent.text("atid"), "202", "9101"), listOf("atid", "FormId", "instanceid").map { report.text(it) })
        // One text save for each question of the instance: 304 with its answer, and 306 with an
        // empty response.
        assertEquals(listOf("9101|304|Sol glissant", "9101|306|"), server.written("EquipmentTextSave").map { r -> listOf("instanceid", "QuestionId", "MyResponse").joinToString("|") { r.text(it) } })
        assertEquals(report.text("responseid"), server.written("ATReportFormSaveEnd").single().text("Responseid"))
        assertTrue(saved().isEmpty())
        // Afterwards, the screen is back on the ouvrage's work order list.
        assertEquals(View.VISIBLE, crm.on<View>(R.id.mEquipRecyclerView).visibility)
    }

    @Test
    fun sendingLeavesTheWorkOrderWhileTheReportsAreUploaded() {
        val crm = openCrm()
        saveReport(at, 202, 9101, "Praticable salle principale", 1, answer("304", "", "Sol glissant"))
        crm.openAt(at)
        // The server answers nothing until the screen has been left (or 5 s have passed).
        val held = CountDownLatch(1)
        val left = CountDownLatch(1)
        // The thread takes server.data's lock and holds it until left is counted down, or for 5 s;
        // held makes sure the lock is already taken before the tap.
        val stall = thread { synchronized(server.data) { held.countDown(); left.await(5, TimeUnit.SECONDS) } }
        held.await()
        crm.tap(R.id.mBtnSendReport)
        // The stall is still running, yet the screen has already gone back to the work order list.
        assertTrue(stall.isAlive)
        assertEquals(View.VISIBLE, crm.on<View>(R.id.mEquipRecyclerView).visibility)
        // Releasing the lock lets the upload finish, and it must end exactly once.
        left.countDown()
        waitUntil { saved().isEmpty() }
        assertEquals(1, server.written("ATReportFormSaveEnd").size)
    }

    @Test
    fun anotherCategoryClearsTheSubCategoryAndEquipmentPickedUnderTheOldOne() {
        val crm = openNewEquipment()
        // The last pick changes the category after a full chain was picked under the old one.
        crm.pick(R.id.mLlCategories to "Engins", R.id.mLSubCategories to "Rubans", R.id.mLEquipment to "Ruban 6 m", R.id.mLlCategories to "Praticables")
        // The subcategory and equipment fields are emptied, the create button is disabled, and the
        // equipment picker then lists nothing.
        assertEquals(listOf("Praticables", "", ""), listOf(R.id.mTvCategories, R.id.mTvSubCategories, R.id.mTvEquipment).map { crm.on<TextView>(it).text.toString() })
        assertFalse(crm.on<View>(R.id.mBtnCreateNewEquipment).isEnabled)
        crm.tap(R.id.mLEquipment)
        assertEquals(0, (ShadowDialog.getLatestDialog() as AlertDialog).listView.count)
    }

    /** The CRM host as the system makes it again from its saved state, as after a process restore. */
    private fun CRMMainActivity.restored(): CRMMainActivity {
        // The state is saved into a Bundle as the system would save it, and a new CRMMainActivity
        // is then built from the same intent and that state.
        val state = Bundle()
        Instrumentation().callActivityOnSaveInstanceState(this, state)
        // The search pages are cleared so the rebuilt host cannot reuse the instances from the old
        // one.
        McTagSearchFragment.mInstance = null
        ScanTagSearchFragment.mInstance = null
        ArTagSearchFragment.mInstance = null
        return Robolectric.buildActivity(CRMMainActivity::class.java, intent).setup(state).get().also { settle() }
    }

    @Test
    fun aRestoredOuvrageStillOpensItsWorkOrders() {
        val crm = openCrm()
        saveReport(at, 202, 9101, "Praticable salle principale", 1)
        crm.openOuvrage("Gymnase Jean Moulin")
        val restored = crm.restored()
        // After the restore, the ouvrage's list still opens the AT, with its code shown in the
        // title bar.
        restored.tapRow(R.id.mEquipRecyclerView, 0)
        assertEquals(at, restored.findViewById<TextView>(R.id.mTvTitleBar).text.toString())
    }

    @Test
    fun restoredSearchPagesStillSearch() {
        val crm = openCrm()
        saveReport(at, 205, 9102, "Lot de massues n°7", 1)
        crm.openAt(at)
        crm.newReport("Rapport d'équipement")
        val restored = crm.restored()
        // The page is taken from the restored top screen's child fragments rather than from
        // McTagSearchFragment.mInstance, which restored() cleared.
        val page = restored.supportFragmentManager.fragments.last().childFragmentManager.fragments.filterIsInstance<McTagSearchFragment>().single().view!!
        page.findViewById<EditText>(R.id.mEdtTextSearch).setText("PRA-0001")
        page.findViewById<View>(R.id.mImgSearch).performClick()
        settle()
        assertEquals(View.VISIBLE, restored.on<View>(R.id.mLlButton).visibility)
    }

    @Test
    fun aSectionedFormShowsItsNextSectionOnSaveAndIsStoredFromTheLast() {
        // Adds a two-step form 206 to the server before openCrm runs: steps 3 and 4 in order 1 and
        // 2, with one text question in each.
        for ((operation, row) in listOf(
            "GetOvourageFormList" to """{"OuvrageFormId": 206, "OuvrageFormTitle": "Contrôle en deux temps", "OuvrageFormSection": "OT", "OuvrageId": 101, "OuvrageIsStep": true, "OuvrageStepType": "SEC"}""",
            "GetOvourageFormStep" to """{"StepId": 3, "FormId": 206, "StepTitle": "Aspect", "StepOrder": 1}""",
            "GetOvourageFormStep" to """{"StepId": 4, "FormId": 206, "StepTitle": "Mesures", "StepOrder": 2}""",
            "GetOuvorageFormQuestion" to """{"OuvrageFormQuestId": "330", "OuvrageFormId": 206, "OuvrageFormQuestTitle": "Aspect général", "OuvrageFormQuestTypeId": "TX", "StepId": 3}""",
            "GetOuvorageFormQuestion" to """{"OuvrageFormQuestId": "331", "OuvrageFormId": 206, "OuvrageFormQuestTitle": "Longueur mesurée", "OuvrageFormQuestTypeId": "TX", "StepId": 4}"""
        )) server.rows(operation).add(JsonParser().parse(row))
        val crm = openCrm()
        saveReport(at, 205, 9102, "Lot de massues n°7", 1)
        crm.openAt(at)
        crm.newReport("Contrôle en deux temps")
        crm.searchCode("PRA-0001")
        val form = crm.on<View>(R.id.mFormQuestionsLayout)
        (form.inputOf("Aspect général") as EditText).setText("Rayé")
        crm.tap(R.id.mImgSave)
        // After the first save the same form layout stays on top, with the first step's question
        // hidden and the second step's question shown.
        assertEquals(form, crm.top().findViewById<View>(R.id.mFormQuestionsLayout))
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf("Aspect général", "Longueur mesurée").map { (form.inputOf(it).parent as View).visibility })

        (form.inputOf("Longueur mesurée") as EditText).setText("6 m")
        crm.tap(R.id.mImgSave)
        // Only the second save stores the report, with each step's answer under its own question;
        // the AT then lists it beside the report of form 205.
        val report = saved().first { it.id == 206L }
        assertEquals(listOf(listOf("Rayé"), listOf("6 m")), listOf("330", "331").map { answers(report.savedId, it) })
        assertEquals(2, crm.on<RecyclerView>(R.id.mFormsRecyclerView).adapter!!.itemCount)
    }
}
