package com.sollatra.FFGymnastiqueRythm.crm.commercial

import com.google.gson.JsonObject
import com.sollatra.FFGymnastiqueRythm.AppTest
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ProjectDownloadTest : AppTest() {
    /** The rows of a collection of the data file, each as "a|b" of the given fields (numbers written as whole numbers). */
    private fun data(operation: String, vararg fields: String, keep: (JsonObject) -> Boolean = { true }) =
        server.rows(operation).map { it.asJsonObject }.filter(keep).map { row ->
            fields.joinToString("|") { f -> row.get(f).asString.let { v -> if (v.endsWith(".0")) v.dropLast(2) else v } }
        }.sorted()

    @Test
    fun crmStartDownloadsTheProjectsOfTheUser() {
        val shown = ArrayList<String>()
        val progress = openCrm(shown)
        waitUntil(60000) { progress.text.contains("LoadProjectDataTask : OK") }
        assertTrue(shown.any { it.contains("LoadProjectDataTask : 100 %") })

        val c = IApplication.mInstance
        assertEquals(data("GetProjects", "ProjetId", "ProjetTitle", "ProjetStepId") { it.get("AnnuaireId").asString == "12" },
            rows(ProjectTableAdapter.getInstance(c).uri, "id", "title", "step_id"))
        assertEquals(data("GetProjectTypes", "ProjetTypeId", "ProjetTypeTitle"), rows(ProjectTypeTableAdapter.getInstance(c).uri, "id", "title"))
        assertEquals(data("GetProjectSteps", "ProjetStepId", "ProjetStepOrder"), rows(ProjectStepTableAdapter.getInstance(c).uri, "id", "step_order"))
        assertEquals(data("GetProjectTeams", "ProjetId", "MemberId"), rows(ProjectTeamTableAdapter.getInstance(c).uri, "project_id", "user_id"))
        assertEquals(data("GetProjectContacts", "ProjetId", "ContactId"), rows(ProjectContactTableAdapter.getInstance(c).uri, "project_id", "contact_id"))
        assertEquals(data("GetProjectHistoric", "ProjetHistoId", "ProjetId"), rows(ProjectHistoricTableAdapter.getInstance(c).uri, "id", "project_id"))
        assertEquals(data("GetProjectQuotes", "DevisId", "DevisAmount"), rows(ProjectQuoteTableAdapter.getInstance(c).uri, "id", "amount"))
        assertEquals(data("GetProjectQuoteLines", "DevisLineId", "DevisId"), rows(ProjectQuoteLineTableAdapter.getInstance(c).uri, "id", "quote_id"))
        assertEquals(data("GetProjectBills", "FactureId", "FactureNumber"), rows(ProjectBillTableAdapter.getInstance(c).uri, "id", "number"))
        assertEquals(data("GetProjectBillLines", "FactureLineId", "FactureId"), rows(ProjectBillLineTableAdapter.getInstance(c).uri, "id", "bill_id"))
    }
}
