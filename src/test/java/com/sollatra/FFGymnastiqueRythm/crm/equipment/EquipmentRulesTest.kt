/*
 * Checks, through the CRM screens and the recorded server traffic, how equipment reports behave:
 * which tag search pages a set of tag codes yields, what a searched code does to the form, which
 * save operation each answer type goes to, and who may edit a report. Each test opens the CRM and
 * stores one or more reports for the same AT code with saveReport. It then opens that AT and
 * drives taps or a send, and finally asserts on views or on server.written rows.
 */
package com.sollatra.FFGymnastiqueRythm.crm.equipment

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.sollatra.FFGymnastiqueRythm.AppTest
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport.CRMQEquipmentTagAdapter
import com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport.viewpager.ArTagSearchFragment
import com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport.viewpager.McTagSearchFragment
import com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport.viewpager.ScanTagSearchFragment
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.EquipmentTag
import com.sollatra.FFGymnastiqueRythm.viewmodels.crm.ovourage.ATDetailViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The rules the equipment reports rest on. */
class EquipmentRulesTest : AppTest() {
    private val app = IApplication.mInstance
    /**
     * Every test stores its reports under this one AT code and opens it.
     */
    private val at = "AT-2024-017"

    /**
     * Builds a mutable list of EquipmentTag objects, one per code in argument order, with only
     * equipTagCode set; duplicate codes are kept.
     */
    private fun tags(vararg codes: String) = codes.map { c -> EquipmentTag().apply { equipTagCode = c } }.toMutableList()

    @Test
    fun eachKindOfTagGivesOneSearchPage() {
        // Gives a fresh ATDetailViewModel the tags and returns the fragments that
        // makeListFragments derived from them.
        fun pages(vararg codes: String) = ATDetailViewModel().apply {
            mTags = tags(*codes)
            makeListFragments()
        }.fragments
        // Seven codes, with MC twice and an unrecognised XX, are expected to give exactly three
        // pages in scan, MC, AR order. So duplicates collapse into one page, unknown codes add
        // none, and QC, CR and BC all fall on the single scan page.
        assertEquals(listOf(ScanTagSearchFragment.newInstance(), McTagSearchFragment.newInstance(), ArTagSearchFragment.newInstance()),
            pages("QC", "CR", "BC", "MC", "AR", "MC", "XX"))

        val crm = openCrm()
        // The tag table is cleared before a lone MC tag is saved, so the report screen below sees
        // only one kind of tag.
        CRMQEquipmentTagAdapter.getInstance(app).clear()
        CRMQEquipmentTagAdapter.getInstance(app).saveEquipmentTags(tags("MC"))
        saveReport(at, 205, 9102, "Lot de massues n°7", 1)
        crm.openAt(at)
        crm.newReport("Rapport d'équipement")
        // With one kind of tag, the tab strip is hidden and the pager holds a single page; a
        // searched code then shows the button bar.
        assertEquals(View.GONE, crm.on<View>(R.id.mTabLayout).visibility)
        assertEquals(1, crm.on<ViewPager>(R.id.mViewPagerSearchTag).adapter!!.count)
        crm.searchCode("PRA-0001")
        assertEquals(View.VISIBLE, crm.on<View>(R.id.mLlButton).visibility)
    }

    @Test
    fun aKnownCodeLoadsTheFormAndAnUnknownOneOffersToCreateTheEquipment() {
        val crm = openCrm()
        saveReport(at, 205, 9102, "Lot de massues n°7", 1)
        crm.openAt(at)
        crm.newReport("Rapport d'équipement")
        // An unknown code raises the dialog offering to create the equipment and keeps the button
        // bar hidden; the test answers no before trying the tree search.
        crm.searchCode("XYZ-9")
        val unknown = ShadowDialog.getLatestDialog()
        assertEquals("Équipement inconnu : le créer ?", unknown.findViewById<TextView>(R.id.mTvMessageKnow).text.toString())
        assertEquals(View.GONE, crm.on<View>(R.id.mLlButton).visibility)
        unknown.findViewById<View>(R.id.mImgNo).performClick()

        // Tapping down the tree to the lot selects that equipment. All three search pages then
        // show its code with the search field locked, and the form appears with its Observations
        // question.
        crm.on<View>(R.id.mTabLayout).tapText("Arborescence")
        val tree = ShadowDialog.getLatestDialog().findViewById<View>(R.id.mParentRecyclerView)
        for (row in listOf("Engins", "Massues", "Massue 45 cm", "Lot de massues n°7")) tree.tapText(row)
        for (page in listOf(ScanTagSearchFragment.mInstance, McTagSearchFragment.mInstance, ArTagSearchFragment.mInstance)) {
            assertEquals("MAS-0007", page!!.view!!.findViewById<EditText>(R.id.mEdtTextSearch).text.toString())
            assertFalse(page.view!!.findViewById<EditText>(R.id.mEdtTextSearch).isEnabled)
        }
        assertEquals(View.VISIBLE, crm.on<View>(R.id.mLlButton).visibility)
        assertTrue(crm.on<View>(R.id.mFormQuestionsLayout).all().any { it is TextView && it.text == "Observations" })
    }

    @Test
    fun eachAnswerIsSentByTheOperationOfItsQuestionType() {
        val crm = openCrm()
        // The photo file holds exactly three bytes, so its encoded content in the file save can be
        // compared as a fixed string.
        val photo = File(app.filesDir, "massues.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // One epoch-millisecond value serves both the date question 324 and the time question 325.
        val time = 1709280000000L
        // Ten answers, one per question type; question 321 carries 422 as its chosen item, and 329
        // holds "-" and appears in no expectation below.
        saveReport(at, 205, 9102, "Lot de massues n°7", 1, answer("320", "", "true"), answer("321", "422", "À réparer"),
            answer("322", "", "6"), answer("323", "", "6.5"), answer("324", "", "$time"), answer("325", "", "$time"),
            answer("326", "", "48.85,2.35"), answer("327", "", photo.path), answer("328", "", "Ruban effiloché"), answer("329", "", "-"))
        crm.openAt(at)
        crm.tap(R.id.mBtnSendReport)
        // The send counts as finished once the closing ATReportFormSaveEnd call is recorded.
        waitUntil { server.written("ATReportFormSaveEnd").isNotEmpty() }

        // Joins the instanceid with the named fields of each recorded call. For example the
        // boolean answer gives "9102|320|true": report 9102, question 320, value true.
        fun sent(operation: String, vararg fields: String) =
            server.written(operation).map { r -> (listOf("instanceid") + fields).joinToString("|") { r.text(it) } }
        assertEquals(listOf("9102|320|true"), sent("OuvrageFormBooleanSave", "QuestionId", "response"))
        assertEquals(listOf("9102|422"), sent("EquipmentItemSave", "ItemId"))
        assertEquals(listOf("9102|322|6"), sent("EquipmentIntegerSave", "QuestionId", "MyResponse"))
        assertEquals(listOf("9102|323|6.5"), sent("EquipmentDecimalSave", "QuestionId", "MyResponse"))
        // The coordinate answer "48.85,2.35" is split at the comma into Latitude and Longitude.
        assertEquals(listOf("9102|326|48.85|2.35"), sent("OuvrageFormCoordinateSave", "QuestionId", "Latitude", "Longitude"))
        // theFile carries the photo's bytes in encoded form and filecode carries the file's name.
        assertEquals(listOf("9102|327|AQID|massues.jpg"), sent("OuvrageFormFileSavebase64", "QuestionId", "theFile", "filecode"))
        // Date, time and free-text answers all go through EquipmentTextSave, in this order. The
        // date is a timestamp with zone offset and the time is HH:mm, both formatted in the
        // default locale and zone; the text is sent as typed.
        assertEquals(listOf("9102|324|" + SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault()).format(Date(time)),
            "9102|325|" + SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(time)), "9102|328|Ruban effiloché"),
            sent("EquipmentTextSave", "QuestionId", "MyResponse"))
    }

    @Test
    fun onlyTheUsersOwnReportCanBeEdited() {
        val crm = openCrm()
        // Two reports on one AT differ in their last argument, 1 against 7; the first report's
        // questions stay editable while the second's do not.
        saveReport(at, 202, 9101, "Praticable salle principale", 1, answer("304", "", "Sol glissant"))
        saveReport(at, 205, 9102, "Lot de massues n°7", 7, answer("328", "", "Ruban effiloché"))
        crm.openAt(at)
        crm.tapRow(R.id.mFormsRecyclerView, 0)
        assertTrue(crm.on<View>(R.id.mFormQuestionsLayout).inputOf("Observations").isEnabled)
        // The editable report hides both the validate and the treatment sections.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.layout_validate, R.id.form_trait_question_layout).map { crm.on<View>(it).visibility })

        // settle lets the back navigation finish before the second row is tapped.
        crm.onBackPressed()
        settle()
        crm.tapRow(R.id.mFormsRecyclerView, 1)
        // The other report is read-only: its validate and treatment sections show, but the
        // treatment questions are disabled.
        assertFalse(crm.on<View>(R.id.mFormQuestionsLayout).inputOf("Remarque").isEnabled)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.layout_validate, R.id.form_trait_question_layout).map { crm.on<View>(it).visibility })
        assertFalse(crm.on<View>(R.id.mFormTraitQuestionsLayout).isEnabled)
    }

    @Test
    fun aDecimalWithACommaIsSentAndTextThatIsNoNumberIsLeftOut() {
        val crm = openCrm()
        // "environ 6" is no integer, so no EquipmentIntegerSave is sent. "6,5" goes out as 6.5
        // with a point, and the text answer is still sent, so one bad value does not stop the
        // others.
        saveReport(at, 205, 9102, "Lot de massues n°7", 1, answer("322", "", "environ 6"), answer("323", "", "6,5"), answer("328", "", "Ruban effiloché"))
        crm.openAt(at)
        crm.tap(R.id.mBtnSendReport)
        waitUntil { server.written("ATReportFormSaveEnd").isNotEmpty() }
        assertEquals(listOf("323|6.5"), server.written("EquipmentDecimalSave").map { it.text("QuestionId") + "|" + it.text("MyResponse") })
        assertTrue(server.written("EquipmentIntegerSave").isEmpty())
        assertTrue(server.written("EquipmentTextSave").any { it.text("MyResponse") == "Ruban effiloché" })
    }
}
