/*
 * Tests the CRM screen by opening it, waiting until the progress text shows each download step's
 * state, then comparing what the content providers hold with the rows the server serves for each
 * operation. The state helper reads a task's line from the progress text. The column helper reads
 * one column of a provider table, and ids reads one key from each served row, so the two lists
 * compare directly, order included. Other tests cover fragment stacking under the title bar, an
 * empty SOAP result, and the error shown when the server is stopped.
 */
package com.sollatra.FFGymnastiqueRythm.crm.ovourage

import android.net.Uri
import android.support.v4.app.Fragment
import android.widget.TextView
import com.sollatra.FFGymnastiqueRythm.AppTest
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.activities.crm.CRMMainActivity
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.crm.equipment.EquipmentReportApi
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.TaskNextStepTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.TaskTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.TaskTeamTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.*
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport.CRMAtelierOuvrageEquipmentReportAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport.CRMOuvrageEquipmentReportAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport.CRMQEquipmentTagAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.time.Instant

/** Issue 4 (the CRM host, the ouvrage download and its failure) and issue 7 job 2 (the task download), from the launcher. */
class OvourageDownloadTest : AppTest() {
    /**
     * The getter runs on every use, so each read gets the instance that IApplication holds at that
     * moment, not one captured when the test object was built.
     */
    private val app get() = IApplication.mInstance

    private fun openCrm(): CRMMainActivity {
        return launchCrm()
    }

    /**
     * The progress view holds one line per task, written as "Task : state". This returns the text
     * after " : " on the first line that starts with the task name, or null while that task has no
     * line. For example, "LoadOvourageDataTask : OK" gives "OK".
     */
    private fun CRMMainActivity.state(task: String) =
        findViewById<TextView>(R.id.mTvProgress).text.lines().firstOrNull { it.startsWith("$task : ") }?.substringAfter(" : ")

    /**
     * Queries only the named column, with no selection or sort, and moves before each read so the
     * first row is included. An empty table gives an empty list, and a null cursor fails the test
     * at the !!.
     */
    private fun column(uri: Uri, name: String): List<String?> =
        app.contentResolver.query(uri, arrayOf(name), null, null, null)!!.use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    /**
     * Maps each served JSON row of the operation to the string value of one key, for
     * order-sensitive comparison with a column.
     */
    private fun ids(op: String, key: String) = server.rows(op).map { it.asJsonObject.get(key).asString }

    @Test
    fun crmHostStacksFragmentsUnderItsTitle() {
        val crm = openCrm()
        crm.setNavTitle("AT-2024-017")
        assertEquals("AT-2024-017", crm.findViewById<TextView>(R.id.mTvTitleBar).text.toString())
        // Adds a plain fragment into frame_main with all four animations; the back-stack count of
        // 1 below shows that the call pushed one entry.
        crm.addFragment(Fragment(), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
            R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
        // The fragment may not be in the frame right after the call, so the test waits for it
        // before counting back-stack entries.
        waitUntil { crm.supportFragmentManager.findFragmentById(R.id.frame_main) != null }
        assertEquals(1, crm.supportFragmentManager.backStackEntryCount)
        // Back should pop that single entry, leaving the frame empty again.
        crm.onBackPressed()
        waitUntil { crm.supportFragmentManager.findFragmentById(R.id.frame_main) == null }
    }

    @Test
    fun openingTheCrmDownloadsTheOuvrageData() {
        val crm = openCrm()
        // Waits up to 60000 ms for the ouvrage task's line to read OK before any table is checked.
        waitUntil(60000) { crm.state("LoadOvourageDataTask") == "OK" }

        // The ouvrage ids must equal the served OuvrageId values in the same order.
        assertEquals(ids("GetOvourageList", "OuvrageId"), column(OvourageTableAdapter.getInstance(app).uri, "id"))
        // These tables are checked only by row count against their operation's rows; both form
        // step tables are counted against the same operation.
        val simple = mapOf(OvourageTypeTableAdapter.getInstance(app).uri to "GetOvourageTypeList",
            ChecklistSolutionsTableAdapter.getInstance(app).uri to "CrmGetOuvrageChecklistSolutionList",
            OvouragePointageRightAdapter.getInstance(app).uri to "GetOvouragePointageRight",
            FournisseurTableAdapter.getInstance(app).uri to "GetOvourageFounisseurList",
            ThemeTableAdapter.getInstance(app).uri to "GetOvourageThemeList",
            ThemeOvourageTableAdapter.getInstance(app).uri to "GetOvourageThemeOvourageList",
            FormStepTableAdapter.getInstance(app).uri to "GetOvourageFormStep",
            PlanifyFormStepTableAdapter.getInstance(app).uri to "GetOvourageFormStep",
            OvourageStructTableAdapter.getInstance(app).uri to "GetOvourageStructure",
            RequestTableAdapter.getInstance(app).uri to "GetOvourageRequest",
            ZoneTableAdapter.getInstance(app).uri to "GetOvourageZone",
            OvourageDynamicSectionTableAdapter.getInstance(app).uri to "GetOvourageDynamicSectionList",
            FormTableAdapter.getInstance(app).uri to "GetOvourageFormList",
            DocumentTableAdapter.getInstance(app).uri to "GetOvourageDoc",
            TeamTableAdapter.getInstance(app).uri to "GetOvourageTeamList",
            PlanifyFormTableAdapter.getInstance(app).uri to "GetOvouragePlanifyFormList",
            QuestionLinkedProfileTableAdapter.getInstance(app).uri to "OuvrageFormQuestionLinkedProfileItem",
            BookingTableAdapter.getInstance(app).uri to "OuvrageGetBookingList",
            ChecklistPlageTableAdapter.getInstance(app).uri to "CrmGetOuvrageChecklistPlageList",
            ChecklistAccessTableAdapter.getInstance(app).uri to "CrmGetOuvrageChecklistAccessList",
            CRMQEquipmentTagAdapter.getInstance(app).uri to "CRMOuvrageGetEquipmentTag")
        // The operation name is the assertion message, so a failing count names its operation.
        for ((uri, op) in simple) assertEquals(op, server.rows(op).size(), column(uri, "rowid").size)
        // Dates carry their offset: 09:00 at +01:00 is 08:00 UTC.
        assertEquals("${Instant.parse("2024-04-15T08:00:00Z").toEpochMilli()}", column(BookingTableAdapter.getInstance(app).uri, "start_date").single())
        // The regular, planned and equipment ("OT") questions share one table.
        assertEquals(ids("GetOuvorageFormQuestion", "OuvrageFormQuestId") + ids("GetOuvoragePlanifyFormQuestion", "OuvrageFormQuestId") +
                ids("EquipementGetListQuestion", "EquipQuestId"), column(FormQuestionTableAdapter.getInstance(app).uri, "id"))
        // Question items from both operations share one table: the ouvrage items come first, then
        // the equipment items.
        assertEquals(ids("GetOvourageFormQuestionItem", "OuvrageFormQItemId") + ids("EquipementGetListQuestionItem", "EquipQItemId"),
            column(FormQuestionItemTableAdapter.getInstance(app).uri, "id"))
        // Two linked items are expected, in stored order: one with an empty form type and one
        // marked OT.
        assertEquals(listOf("", "OT"), column(FormQuestionLinkedItemTableAdapter.getInstance(app).uri, "form_type"))
        // The save statuses are checked in stored order, not sorted.
        assertEquals(listOf("4", "3", "7"), column(FormSaveTableAdapter.getInstance(app).uri, "status"))
        // Ten answers in all, counted through their save_id column.
        assertEquals(10, column(FormQuestionAnswersTableAdapter.getInstance(app).uri, "save_id").size)
        // The equipment reports are read through the adapters' own getters rather than a provider
        // query, and counted against the served rows.
        assertEquals(server.rows("CRMOuvrageGetEquipmentInstance").size(), CRMOuvrageEquipmentReportAdapter.getInstance(app).ovourageEquipmentReports.size)
        assertEquals(server.rows("AtelierGetListEquipement").size(), CRMAtelierOuvrageEquipmentReportAdapter.getInstance(app).getAtelierOuvrageEquipmentReport().size)
        // The listed document was downloaded and its path recorded.
        val path = DocumentDownloadedTableAdapter.getInstance(app)[501]!!
        // The downloaded file must have the same content as the served file, which is read
        // relative to the test run's working directory.
        assertEquals(File("stubs/data/files/plan-evacuation-101.pdf").readText(), File(path).readText())
    }

    @Test
    fun openingTheCrmDownloadsTheTasks() {
        val crm = openCrm()
        // Both task lines must read OK within a single 60000 ms limit.
        waitUntil(60000) { crm.state("LoadTaskDataTask") == "OK" && crm.state("LoadOvourageDataTask") == "OK" }
        // The next-step ids must match the served TaskNextStepId values in order.
        assertEquals(ids("GetTaskNextStep", "TaskNextStepId"), column(TaskNextStepTableAdapter.getInstance(app).uri, "id"))
        // The tasks of the user in the settings (12), then those of the project ouvrage (101) that the ouvrage download adds.
        assertEquals(listOf("701", "711", "712"), column(TaskTableAdapter.getInstance(app).uri, "id").sortedBy { it })
        // The team of the client in the settings (3).
        assertEquals(listOf("12", "14"), column(TaskTeamTableAdapter.getInstance(app).uri, "id"))
    }

    @Test
    fun anEmptyLinkedItemReplyGivesAnEmptyList() {
        // From here on, every request gets status 200 and an envelope whose result element is
        // empty.
        answerAll(200, "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" +
                "<EquipementGetListQuestionItemLinkedResult/></soap:Body></soap:Envelope>")
        var items: List<Any>? = null
        // The call runs on its own thread, and join blocks until it returns, so items is set
        // before the assertion.
        Thread { items = EquipmentReportApi(app, "").getCRMFormQuestionLinkedItem("12") }.apply { start(); join() }
        // An empty result element must give an empty list, not null.
        assertEquals(emptyList<Any>(), items)
    }

    @Test
    fun anUnreachableServerEndsInTheTranslatedError() {
        // The server is stopped before the CRM opens, so its downloads cannot connect.
        server.stop()
        val crm = openCrm()
        // Waits for any state at all, then checks that the state is the French connection error
        // rather than OK.
        waitUntil { crm.state("LoadOvourageDataTask") != null }
        assertEquals("Connexion au serveur impossible, veuillez réessayer", crm.state("LoadOvourageDataTask"))
        // After the failed download, the ouvrage table has no rows.
        assertTrue(column(OvourageTableAdapter.getInstance(app).uri, "id").isEmpty())
    }
}
