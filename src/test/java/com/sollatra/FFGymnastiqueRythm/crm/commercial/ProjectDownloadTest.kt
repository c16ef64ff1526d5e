/*
 * Drives the CRM start through the launcher and checks what the project loader stores. The first
 * test waits for the progress line to report the loader done. It then compares each project table,
 * selected columns joined and sorted, with the same fields from the server's data files. The
 * second test adds rows whose ids are not numbers and checks that the loaders still finish and
 * tables still fill.
 */
package com.sollatra.FFGymnastiqueRythm.crm.commercial

import com.google.gson.JsonObject
import com.sollatra.FFGymnastiqueRythm.AppTest
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ProjectDownloadTest : AppTest() {
    @Test
    fun crmStartDownloadsTheProjectsOfTheUser() {
        val shown = ArrayList<String>()
        val progress = openCrm(shown)
        waitUntil(60000) { progress.text.contains("LoadProjectDataTask : OK") }
        // The 100 % step is searched for in the history that openCrm collects, because the text
        // may have moved on by the time OK shows.
        assertTrue(shown.any { it.contains("LoadProjectDataTask : 100 %") })

        val c = IApplication.mInstance
        // Only projects whose AnnuaireId is 12 are expected; the other collections are compared
        // whole.
        assertEquals(server.data("GetProjects", "ProjetId", "ProjetTitle", "ProjetStepId") { it.get("AnnuaireId").asString == "12" },
            rows(ProjectTableAdapter.getInstance(c).uri, "id", "title", "step_id"))
        assertEquals(server.data("GetProjectTypes", "ProjetTypeId", "ProjetTypeTitle"), rows(ProjectTypeTableAdapter.getInstance(c).uri, "id", "title"))
        assertEquals(server.data("GetProjectSteps", "ProjetStepId", "ProjetStepOrder"), rows(ProjectStepTableAdapter.getInstance(c).uri, "id", "step_order"))
        assertEquals(server.data("GetProjectTeams", "ProjetId", "MemberId"), rows(ProjectTeamTableAdapter.getInstance(c).uri, "project_id", "user_id"))
        assertEquals(server.data("GetProjectContacts", "ProjetId", "ContactId"), rows(ProjectContactTableAdapter.getInstance(c).uri, "project_id", "contact_id"))
        assertEquals(server.data("GetProjectHistoric", "ProjetHistoId", "ProjetId"), rows(ProjectHistoricTableAdapter.getInstance(c).uri, "id", "project_id"))
        assertEquals(server.data("GetProjectQuotes", "DevisId", "DevisAmount"), rows(ProjectQuoteTableAdapter.getInstance(c).uri, "id", "amount"))
        assertEquals(server.data("GetProjectQuoteLines", "DevisLineId", "DevisId"), rows(ProjectQuoteLineTableAdapter.getInstance(c).uri, "id", "quote_id"))
        assertEquals(server.data("GetProjectBills", "FactureId", "FactureNumber"), rows(ProjectBillTableAdapter.getInstance(c).uri, "id", "number"))
        assertEquals(server.data("GetProjectBillLines", "FactureLineId", "FactureId"), rows(ProjectBillLineTableAdapter.getInstance(c).uri, "id", "bill_id"))
    }

    @Test
    fun aPayloadThatFailsToStoreNoLongerHoldsUpTheLoaders() {
        // A task and a project contact whose ids are not numbers.
        server.rows("GetTasks").add(JsonObject().apply { addProperty("TaskId", "T-714"); addProperty("AnnuaireId", 12) })
        server.rows("GetProjectContacts").add(JsonObject().apply { addProperty("ProjetId", 103); addProperty("ContactId", "C-504") })
        val progress = openCrm(ArrayList())
        // The store loader's OK is awaited, and by then the same progress text must also hold OK
        // for the task and project loaders.
        waitUntil(90000) { progress.text.contains("LoadStoreDataTask : OK") }
        assertTrue(progress.text.contains("LoadTaskDataTask : OK"))
        assertTrue(progress.text.contains("LoadProjectDataTask : OK"))
        val c = IApplication.mInstance
        // Project types are still stored in full despite the bad contact row.
        assertEquals(server.data("GetProjectTypes", "ProjetTypeId", "ProjetTypeTitle"), rows(ProjectTypeTableAdapter.getInstance(c).uri, "id", "title"))
    }
}
