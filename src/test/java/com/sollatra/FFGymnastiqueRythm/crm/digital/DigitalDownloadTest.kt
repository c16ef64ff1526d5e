/*
 * Opens the CRM from the launcher before each test, waits for both the digital and the profile
 * loader to report OK, then compares the tables they filled with the expected content. column
 * reads one projected column of a table into a set, so row order and duplicates don't count. Its
 * projection can also be an SQL expression, such as a value scaled by 100 and cast to an integer,
 * so that decimals compare as whole-number text. loadDigital runs LoadDigitalDataTask again on an
 * executor that runs each job on the calling thread; tests that need a second load, or a load with
 * failing fetches, use it.
 */
package com.sollatra.FFGymnastiqueRythm.crm.digital

import android.net.Uri
import android.os.AsyncTask
import android.widget.TextView
import com.google.gson.JsonPrimitive
import com.sollatra.FFGymnastiqueRythm.AppTest
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.ApiListener
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.*
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.*
import com.sollatra.FFGymnastiqueRythm.controls.ws.crm.LoadDigitalDataTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.util.concurrent.Executor

/** The CRM start-up download of the digital and profile data, from the launcher. */
class DigitalDownloadTest : AppTest() {
    /**
     * A getter, so each use reads IApplication.mInstance at that moment.
     */
    private val app get() = IApplication.mInstance

    @Before
    fun openCRM() {
        val crm = launchCrm()
        val progress = crm.findViewById<TextView>(R.id.mTvProgress)
        // Both loaders' texts must be in the same progress view, because the tests read tables
        // filled by each of them.
        waitUntil(60000) { "LoadDigitalDataTask : OK" in progress.text && "LoadProfileDataTask : OK" in progress.text }
    }

    @Test
    fun downloadsTheDigitalData() {
        assertEquals(setOf("Juges régionaux", "Entraîneurs Rhône"), column(GroupTableAdapter.getInstance(app).uri, "name"))
        assertEquals(setOf("21", "22"), column(TeamTableAdapter.getInstance(app).uri, "id"))
        assertEquals("Léa Dubois", ProfileDataTableAdapter.getInstance(app).getByUserId("21")["AnnuaireName"])
        // The team member's answers outlast the user's own profile reload.
        assertEquals(listOf("5"), ProfileFormQuestionAnswersTableAdapter.getInstance(app).getAnswers("102", "21").map { it.title })
        assertEquals(setOf("Certificat médical à renouveler"), column(ProfileAlertTableAdapter.getInstance(app).uri, "title"))
        assertEquals(setOf("Modèle de compétition"), column(EventTemlateTableAdapter.getInstance(app).uri, "title"))
        assertEquals(setOf("701", "702"), column(TimeSheetTableAdapter.getInstance(app).uri, "id"))
        assertEquals(setOf("2111", "2112", "2211", "2311"), column(DRDataTableAdapter.getInstance(app).uri, "id"))
        assertEquals(setOf("Clubs", "Gymnases", "Types d'incident"), column(DRTableAdapter.getInstance(app).uri, "title"))
        // avg is multiplied by 100 and cast to an integer inside the query, so the comparison is
        // made on integer text rather than on floating-point text.
        assertEquals(setOf("67", "33"), column(IntelResultTableAdapter.getInstance(app).uri, "CAST(avg * 100 AS INTEGER)"))
    }

    @Test
    fun refreshesTheProfileData() {
        // value scaled by 100 and cast in the query, for the same reason as the averages above.
        assertEquals(setOf("12800", "14100"), column(GraphicYDataTableAdapter.getInstance(app).uri, "CAST(value * 100 AS INTEGER)"))
        assertEquals(setOf("2023", "2024"), column(GraphicXDataTableAdapter.getInstance(app).uri, "label"))
        assertEquals(setOf("Saison 2023-2024"), column(GraphicXData2TableAdapter.getInstance(app).uri, "label"))
        assertEquals(setOf("Signalement d'incident"), column(FormSignalTableAdapter.getInstance(app).uri, "title"))
        assertEquals("W", ProfileDataTableAdapter.getInstance(app).getByUserId("12")["AnnuaireCivilite"])
        // User 12's stored answers must include questions 499 and 501.
        assertTrue(ProfileFormQuestionAnswersTableAdapter.getInstance(app).isContains("12", listOf(499L, 501L)))
    }

    @Test
    fun reloadsTheAnswersOfTheParentResponse() {
        // A set holding only "1" means every response row has loaded set to 1.
        assertEquals(setOf("1"), column(ProfileFormResponseTableAdapter.getInstance(app).uri, "loaded"))
        assertTrue("Équipe Lyon 1" in column(FormQuestionAnswers3TableAdapter.getInstance(app).uri, "title"))
        assertEquals(setOf("9101"), column(DRAnswer3TableAdapter.getInstance(app).uri, "response_id"))
    }

    @Test
    fun readsTheIntelBack() {
        assertEquals(listOf("Le stage vous a-t-il plu ?", "Qu'avez-vous préféré ?"),
            IntelQuestionTableAdapter.getInstance(app).getByIntelId(51).map { it.title })
        assertEquals(2, IntelQuestionTableAdapter.getInstance(app).getCount(51))
        assertEquals(listOf("Assez", "Oui, beaucoup"), IntelResponseTableAdapter.getInstance(app).getByQuestionId(511, true).map { it.response })
        assertEquals(3, IntelResponseTableAdapter.getInstance(app).getCount(511))
    }

    /**
     * generateSequence ends when its lambda gives null, which happens once moveToNext returns
     * false; use closes the cursor afterwards, and toSet drops duplicates.
     */
    private fun column(uri: Uri, name: String): Set<String> =
        app.contentResolver.query(uri, arrayOf(name), null, null, null)!!.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet() }

    /** Runs the digital loader again as the CRM host does, its fetches in turn, and gives "OK" or its error. */
    private fun loadDigital(): Any? {
        var ended: Any? = null
        // Runs each job at once on the calling thread, so the task and any work it hands to this
        // executor run one after another.
        val inTurn = Executor { it.run() }
        LoadDigitalDataTask(app, object : ApiListener<Void> {
            override fun onSuccess(task: AsyncTask<*, *, *>, result: Void?) { ended = "OK" }
            override fun onError(task: AsyncTask<*, *, *>, error: Exception) { ended = error }
        }, "12", inTurn).executeOnExecutor(inTurn)
        waitUntil { ended != null }
        return ended
    }

    @Test
    fun failedFormListAndProfileQuestionFetchesLeaveTheLoaderRunning() {
        // Each of these operations is given the plain string "down" as its data instead of rows;
        // the load must still end with "OK".
        for (operation in listOf("GetProfileFormAwaiting", "GetProfileFormToTreat", "GetProfileFormTreated",
                "GetProfileFormQuestionsGroup", "GetProfileFormQuestionItem")) server.data.add(operation, JsonPrimitive("down"))
        assertEquals("OK", loadDigital())
    }

    @Test
    fun theTeamMembersAnswersStayWhenTheUsersProfileIsReloaded() {
        // Two full loads in a row: the answers saved by the first must survive the second load's
        // reload of user 12's profile.
        loadDigital()
        loadDigital()
        val answers = ProfileFormQuestionAnswersTableAdapter.getInstance(app)
        assertEquals(listOf("5"), answers.getAnswers("102", "21").map { it.title })
        assertEquals(listOf("FFGR Villeurbanne"), answers.getAnswers("101", "22").map { it.title })
        assertTrue(answers.isContains("21", 502))
        assertTrue(answers.isContains("12", 501))
    }
}
