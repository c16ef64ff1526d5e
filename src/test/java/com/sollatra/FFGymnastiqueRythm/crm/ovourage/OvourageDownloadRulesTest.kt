/*
 * Runs LoadOvourageDataTask against the test server and checks what it leaves in the local tables:
 * form saves and their answers grouped by status, next steps, the document list, and the progress
 * it reports. download starts the task on a cached thread pool, records each progress value, and
 * waits until onSuccess sets done. Tests seed saves and answers beforehand to see which local rows
 * survive the download and which are replaced.
 */
package com.sollatra.FFGymnastiqueRythm.crm.ovourage

import android.os.AsyncTask
import com.google.gson.JsonObject
import com.sollatra.FFGymnastiqueRythm.AppTest
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.ExtendedApiListener
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.TaskNextStepTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.DocumentListTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormQuestionAnswersTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormSaveTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.ws.crm.LoadOvourageDataTask
import com.sollatra.FFGymnastiqueRythm.objects.Form
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestionItem
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.Executors

/** The rules LoadOvourageDataTask rests on. */
class OvourageDownloadRulesTest : AppTest() {
    private val app get() = IApplication.mInstance
    private val saves get() = FormSaveTableAdapter.getInstance(app)
    private val answers get() = FormQuestionAnswersTableAdapter.getInstance(app)

    /** Runs the download for user 12 and returns the percentages it published. */
    private fun download(): List<Int> {
        // Progress values in the order onUpdate receives them.
        val percents = ArrayList<Int>()
        var done = false
        val executor = Executors.newCachedThreadPool()
        // "12" is the user id given to the task, which runs on the same executor it is passed.
        LoadOvourageDataTask(app, object : ExtendedApiListener<Void> {
            override fun onUpdate(task: AsyncTask<*, *, *>, progress: Int) { percents.add(progress) }
            override fun onSuccess(task: AsyncTask<*, *, *>, result: Void?) { done = true }
            override fun onError(task: AsyncTask<*, *, *>, error: Exception) = throw error
        }, "12", executor).executeOnExecutor(executor)
        waitUntil(60000) { done }
        return percents
    }

    /**
     * Lists one question's answers in one save as "id:title"; answers without an item have nothing
     * before the colon.
     */
    private fun answer(questionId: String, savedId: Long) = answers.get(questionId, savedId).map { "${it.id}:${it.title}" }

    @Test
    fun serverFormsComeBackUnderTheirStatusWithTheirAnswersWhileLocalSavesStay() {
        // A local save in status 1 with one answer. The next two lines add a server save with
        // response id 8000, stored with 4, and its answer, which the download is expected to
        // replace.
        val local = saves.add(Form().apply { id = 202; projectId = "101"; atcode = "AT-2024-017"; status = 1 })
        answers.add(FormQuestionItem("", "Tapis à changer"), "304", local)
        saves.add(listOf(Form().apply { id = 201; responseId = "8000"; projectId = "101" }), 4)
        answers.add(listOf(FormQuestionItem("", "ancienne réponse").apply { questionId = "301" }), saves.idAndReponseId["8000"]!!)

        download()

        val ids = saves.idAndReponseId
        // Only the three downloaded response ids remain, so 8000 is gone while the local save and
        // its answer stay.
        assertEquals(setOf("9001", "9002", "9003"), ids.keys)
        assertEquals(listOf(local), saves.getByATCode(101, "AT-2024-017").map { it.savedId })
        assertEquals(listOf(":Tapis à changer"), answer("304", local))
        // Only saves with a status above 1 are read, which leaves out the local save.
        val status = app.contentResolver.query(saves.uri, arrayOf("response_id", "status"), "status>1", null, null)!!
            .use { c -> List(c.count) { c.moveToNext(); c.getString(0) to c.getInt(1) } }.toMap()
        assertEquals(mapOf("9001" to 4, "9002" to 3, "9003" to 7), status)
        // To treat: its answers, with the chosen item's id, and the directory answer.
        assertEquals(listOf(":true"), answer("301", ids["9001"]!!))
        assertEquals(listOf("402:Usé"), answer("302", ids["9001"]!!))
        assertEquals(listOf("14:Louis Bernard"), answer("307", ids["9001"]!!))
        // To validate: its answers and its question items.
        assertEquals(listOf(":false"), answer("301", ids["9002"]!!))
        assertEquals(listOf("401:Bon"), answer("302", ids["9002"]!!))
        // Treatment to validate: its own answers and those of the form it treats.
        assertEquals(listOf(":Dalles recousues le 09/03"), answer("310", ids["9003"]!!))
        assertEquals(listOf("402:Usé"), answer("302", ids["9003"]!!))
        val stored = app.contentResolver.query(answers.uri, null, null, null, null)!!.use { it.count }
        // The 1 is the kept local answer; 4, 2 and 4 are the answers stored by the download.
        assertEquals(1 + 4 + 2 + 4, stored)
    }

    @Test
    fun nextStepsAreFetchedOnlyIntoAnEmptyTableAndProgressEndsAt100() {
        val progress = download()
        // The task publishes 42 steps, step k as k*100/42 rounded; for example step 21 gives 50,
        // and step 42 gives 100.
        assertEquals((1..42).map { Math.round(it * 100 / 42f) }, progress)
        // The table started empty, so the three server next steps were stored. After one row is
        // seeded, a second download leaves the count at one.
        assertEquals(3L, TaskNextStepTableAdapter.getInstance(app).count)
        // The document list, whose files the download fetched (the store download shares this table).
        assertEquals(listOf(501L), DocumentListTableAdapter.getInstance(app)[101].map { it.id })

        TaskNextStepTableAdapter.getInstance(app).clear()
        app.contentResolver.insert(TaskNextStepTableAdapter.getInstance(app).uri,
            android.content.ContentValues().apply { put("id", 9); put("title", "Rappeler") })
        download()
        assertEquals(1L, TaskNextStepTableAdapter.getInstance(app).count)
    }

    @Test
    fun aDocumentWithoutAFileIsListedAndTheDownloadGoesOnLeavingNoFileOpen() {
        // Adds to the server's list a document with no file, beside 501.
        server.rows("OuvrageGetDocumentationList").add(JsonObject().apply {
            addProperty("DocId", 502); addProperty("OuvrageId", 101); addProperty("DocTitle", "Règlement intérieur")
        })
        assertEquals(100, download().last())
        assertEquals(listOf(501L, 502L), DocumentListTableAdapter.getInstance(app)[101].map { it.id }.sorted())
        // After the download, no file in the documents directory is still open.
        assertEquals(emptyList<String>(), openFilesIn(app.getExternalFilesDir("documents")!!))
    }
}
