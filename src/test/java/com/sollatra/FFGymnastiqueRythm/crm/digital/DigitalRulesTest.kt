/*
 * Drives LoadDigitalDataTask and LoadProfileDataTask with an executor that runs each job
 * immediately. It then idles the main looper so the callbacks posted there have run before the
 * test reads what was published. switch writes all six module flags in the configs. run gathers
 * every onUpdate percentage and rethrows any error. The tests check the progress bounds, which
 * blocks a switched-off module skips, and how saved answers and profile data behave over repeated
 * or failing loads.
 */
package com.sollatra.FFGymnastiqueRythm.crm.digital

import android.os.AsyncTask
import android.os.Looper
import com.google.gson.JsonPrimitive
import com.sollatra.FFGymnastiqueRythm.AppTest
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.ExtendedApiListener
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.IntelTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.TimeSheetTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.DRAnswer2TableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormQuestionAnswers2TableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormQuestionAnswers3TableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormSaveTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileDataTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.ws.crm.LoadDigitalDataTask
import com.sollatra.FFGymnastiqueRythm.controls.ws.crm.LoadProfileDataTask
import com.sollatra.FFGymnastiqueRythm.objects.crm.Event
import com.sollatra.FFGymnastiqueRythm.objects.crm.TimeSheet
import com.sollatra.FFGymnastiqueRythm.objects.crm.intel.Intel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executor

/** The rules of the two loaders, each fetch run in turn on the test's thread. */
class DigitalRulesTest : AppTest() {
    private val app get() = IApplication.mInstance
    /**
     * Runs each job at once on the calling thread, so the fetches happen in order and finish
     * within the executeOnExecutor call.
     */
    private val inTurn = Executor { it.run() }
    /**
     * The six config flags that switch loader blocks on and off.
     */
    private val modules = listOf("isCRMProfileInfo", "isCRMTimeSheet", "isCRMProfileIntel", "isCRMProfileForm", "isCRMProfileSignal", "isCRMEvent")

    /**
     * Writes every flag in modules, so a flag that isn't named is set to false; switch() with no
     * names turns all six off.
     */
    private fun switch(vararg on: String) = modules.forEach { IApplication.mInstance.settings.getJSONObject("configs").put(it, it in on) }

    /** Runs the loader and gives the percentages it published. */
    private fun run(loader: (ExtendedApiListener<Void>) -> AsyncTask<Void, Any, Void>): List<Int> {
        val percentages = ArrayList<Int>()
        loader(object : ExtendedApiListener<Void> {
            override fun onUpdate(task: AsyncTask<*, *, *>, progress: Int) { percentages.add(progress) }
            override fun onSuccess(task: AsyncTask<*, *, *>, result: Void?) {}
            // Rethrows instead of recording, so a failed load isn't taken as a finished one.
            override fun onError(task: AsyncTask<*, *, *>, error: Exception) = throw error
        }).executeOnExecutor(inTurn)
        // AsyncTask delivers progress and its end on the main thread, so the main looper is idled
        // before the percentages are returned.
        shadowOf(Looper.getMainLooper()).idle()
        return percentages
    }

    private fun digital() = run { LoadDigitalDataTask(app, it, "12", inTurn) }
    private fun profile() = run { LoadProfileDataTask(app, it, "12", inTurn) }

    @Test
    fun progressEndsAt100WithAllModulesOrNone() {
        // Runs once with every module on and once with none; in both cases each loader's last
        // percentage must be 100 and none may exceed it.
        for (on in listOf(modules, emptyList())) {
            switch(*on.toTypedArray())
            for (percentages in listOf(digital(), profile())) {
                // $on puts the module set into the failure message.
                assertEquals("$on", 100, percentages.last())
                assertTrue("$on", percentages.all { it <= 100 })
            }
        }
    }

    @Test
    fun aModuleSwitchedOffFetchesNothingOfItsBlock() {
        switch()
        // With every module off, the rows stored beforehand, each with id 9, must be the only rows
        // left after both loaders have run.
        EventTableAdapter.getInstance(app).add(listOf(Event().apply { id = 9; title = "kept" }))
        TimeSheetTableAdapter.getInstance(app).add(listOf(TimeSheet().apply { id = 9 }))
        IntelTableAdapter.getInstance(app).add(listOf(Intel().apply { id = 9 }))
        digital()
        profile()
        for (adapter in listOf(EventTableAdapter.getInstance(app), TimeSheetTableAdapter.getInstance(app), IntelTableAdapter.getInstance(app))) {
            assertEquals(listOf("9"), ids(adapter.uri, "id"))
        }
        // No profile data is written for user 12 either.
        assertEquals(emptyMap<String, String>(), ProfileDataTableAdapter.getInstance(app).getByUserId("12"))
    }

    @Test
    fun eachTeamMemberIsLoadedOnce() {
        // Only the profile forms are on; team members 21 and 22 must each get their own answers.
        switch("isCRMProfileForm")
        digital()
        assertEquals(listOf("5"), ProfileFormQuestionAnswersTableAdapter.getInstance(app).getAnswers("102", "21").map { it.title })
        assertEquals(listOf("FFGR Villeurbanne"), ProfileFormQuestionAnswersTableAdapter.getInstance(app).getAnswers("101", "22").map { it.title })
        assertTrue(ProfileFormQuestionAnswersTableAdapter.getInstance(app).isContains("21", 502))
    }

    @Test
    fun theParentResponseIsReloadedByQuestionType() {
        digital()
        // Reads the answers reloaded for response 9101 as triples of question, title and linked
        // question; in the expected set, 806 has two answers, and 807 and 808 point back to 806.
        val answers = app.contentResolver.query(FormQuestionAnswers3TableAdapter.getInstance(app).uri,
            arrayOf("question_id", "title", "linked_question_id"), "response_id=?", arrayOf("9101"), null)!!.use { c ->
            generateSequence { if (c.moveToNext()) listOf(c.getString(0), c.getString(1), c.getString(2)) else null }.toSet()
        }
        assertEquals(setOf(listOf("801", "Équipe Lyon 1", null), listOf("802", "Léa Dubois", null), listOf("803", "Camille Martin", null),
            listOf("804", "Ruban", null), listOf("805", "Hugo Bernard", null), listOf("806", "Séance du matin", null),
            listOf("806", "Séance du soir", null), listOf("807", "Léa Dubois", "806"), listOf("808", "Hugo Bernard", "806")), answers)
    }

    @Test
    fun aResponseAlreadyOnTheDeviceGetsItsAnswersUnderItsSavedId() {
        digital()
        // Maps a response id to its saved id, taken after the first load; the second load must
        // leave the map unchanged, so responses already saved keep their ids.
        val savedIds = FormSaveTableAdapter.getInstance(app).idAndReponseId
        digital()
        assertEquals(savedIds, FormSaveTableAdapter.getInstance(app).idAndReponseId)
        // 9104 is treated and was filled from 9102, so it gets 9102's answers too.
        assertEquals(listOf("9102", "9104").map { "${savedIds[it]}" }, ids(FormQuestionAnswers2TableAdapter.getInstance(app).uri, "saved_id").sorted())
        // Only 9102 gets its DR answers stored.
        assertEquals(listOf("9102"), ids(DRAnswer2TableAdapter.getInstance(app).uri, "response_id"))
    }

    @Test
    fun aFailedProfileFetchKeepsTheTeamsData() {
        digital()
        // The profile fetch gets the string "down" as its data, yet the load must still reach 100.
        server.data.add("CrmMyProfileGetDatas", JsonPrimitive("down"))
        assertEquals(100, digital().last())
        assertEquals("Léa Dubois", ProfileDataTableAdapter.getInstance(app).getByUserId("21")["AnnuaireName"])
        // The team member's profile survives, while user 12's own profile ends up empty.
        assertEquals(emptyMap<String, String>(), ProfileDataTableAdapter.getInstance(app).getByUserId("12"))
    }

    private fun ids(uri: android.net.Uri, column: String) =
        app.contentResolver.query(uri, arrayOf(column), null, null, null)!!.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    @Test
    fun aFailedListFetchLetsTheProfileDownloadEnd() {
        switch(*modules.toTypedArray())
        for (operation in listOf("DigitalGroupGetSectionPS", "ProfileGetFormList", "GetProfileFormAwaiting", "GetProfileFormToTreat",
                "GetProfileFormTreated", "GetDataRepositoryList", "GetProfileFormQuestions", "GetProfileFormQuestionsGroup", "GetProfileFormQuestionItem")) {
            // Takes the operation's rows out, makes it answer "down", runs the profile loader, and
            // then puts the rows back, so only one operation fails in each pass.
            val rows = server.data.remove(operation)
            server.data.add(operation, JsonPrimitive("down"))
            // The operation name is the failure message, so it names the fetch that stopped the
            // loader from reaching 100.
            assertEquals(operation, 100, profile().last())
            server.data.add(operation, rows)
        }
    }

    @Test
    fun timeSheetsAloneAreNotStoredTwice() {
        switch("isCRMTimeSheet")
        // Two profile runs with only time sheets on must leave a single linked question row, 901,
        // and not two.
        profile()
        profile()
        assertEquals(listOf("901"), ids(com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.QuestionLinkedProfileTableAdapter.getInstance(app).uri, "question_id"))
    }
}
