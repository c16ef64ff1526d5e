/*
 * Checks the ParseObjectCrm companion parsers on maps that Gson builds from JSON text, so numbers
 * arrive as Doubles, as they do from the API. Each test feeds rows one type code at a time. It
 * asserts which key fills an answer's id or title, how numbers are cut or kept, and that dates
 * become epoch-millisecond text. It also checks which rows give null or no answer. The shared date
 * and millis pair fixes the expected conversion for every date field.
 */
package com.sollatra.FFGymnastiqueRythm.crm.commercial

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.sollatra.FFGymnastiqueRythm.controls.crm.ParseObjectCrm.Companion.parseAuditFormResponseListQuestionFromNode
import com.sollatra.FFGymnastiqueRythm.controls.crm.ParseObjectCrm.Companion.parseCompaingFormResponseListQuestionFromNode
import com.sollatra.FFGymnastiqueRythm.controls.crm.ParseObjectCrm.Companion.parseEventResponseListQuestionFromNode
import com.sollatra.FFGymnastiqueRythm.controls.crm.ParseObjectCrm.Companion.parseObjectCrm
import com.sollatra.FFGymnastiqueRythm.controls.crm.ParseObjectCrm.Companion.parseOvourageFormResponseListQuestionFromNode
import com.sollatra.FFGymnastiqueRythm.controls.crm.ParseObjectCrm.Companion.parseProfileFormQuestionFromNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** CRM rows as the API reads them: JSON objects parsed by Gson into maps, numbers as Doubles. */
class ParseObjectCrmTest {
    /**
     * With Any as the value type, Gson reads every number as a Double, so 12 becomes 12.0 before
     * parsing.
     */
    private fun row(json: String): LinkedTreeMap<String, Any> =
        Gson().fromJson(json, object : TypeToken<LinkedTreeMap<String, Any>>() {}.type)

    private val date = "2025-03-01T10:00:00Z"
    /**
     * The epoch-millisecond value that each parser must produce from date.
     */
    private val millis = 1740823200000L

    @Test
    fun valuesAreReadAsText() {
        val r = row("""{"Whole": 12, "Part": 12.5, "Text": "abc", "Flag": true, "Null": null}""")
        // A whole Double loses its ".0", so 12.0 reads "12" while 12.5 stays. A null value and a
        // missing key both give "0".
        assertEquals(listOf("12", "12.5", "abc", "true", "0", "0"),
            listOf("Whole", "Part", "Text", "Flag", "Null", "Missing").map { parseObjectCrm(it, r) })
    }

    @Test
    fun eventAnswersLandInTheirFieldByType() {
        fun answer(type: String, extra: String) =
            parseEventResponseListQuestionFromNode(row("""{"EventCatQuestTypeId": "$type", "EventCatQuestId": 7, "EventId": 40, $extra}"""))
        val choice = answer("RB", """"EventCatQItemId": 31, "EventCatRespText": "Ruban"""")
        // A choice answer takes its id from EventCatQItemId and its title from the response text;
        // formId is EventId as a Long.
        assertEquals(listOf("31", "Ruban", "7", 40L), listOf(choice.id, choice.title, choice.questionId, choice.formId))
        // For this type, ItemId wins over EventCatQItemId when both are present.
        assertEquals("32", answer("DL", """"EventCatQItemId": 31, "ItemId": 32""").id)
        // Text answers carry no item id.
        assertEquals("", answer("TX", """"EventCatRespText": "RAS"""").id)
        // Integer types truncate instead of rounding, so 3.9 gives "3"; the decimal type on the
        // next line keeps 3.9.
        assertEquals("3", answer("IN", """"EventCatRespNumber": 3.9""").title)
        assertEquals("3.9", answer("DC", """"EventCatRespNumber": 3.9""").title)
        assertEquals("true", answer("YN", """"EventCatRespBoolean": true""").title)
        assertEquals("$millis", answer("DT", """"EventCatRespDate": "$date"""").title)
        // Latitude and longitude are joined by a comma, in that order.
        assertEquals("48.85,2.35", answer("GP", """"EventCatRespLatitude": 48.85, "EventCatRespLongitude": 2.35""").title)
        val hour = answer("HR", """"EventCatRespText": "08:30"""")
        // Only the difference is checked, so the day and time zone that the hour is anchored to
        // cancel out: 8.5 hours × 3,600,000 ms = 30,600,000.
        assertEquals(30600000L, hour.title.toLong() - answer("HR", """"EventCatRespText": "00:00"""").title.toLong())
        assertEquals(40L, hour.formId)
    }

    @Test
    fun ouvrageAnswersKeepTheirSectionAndGiveNullWhenUnreadable() {
        fun answer(type: String, extra: String) = parseOvourageFormResponseListQuestionFromNode(row(
            """{"OuvrageFormQuestTypeId": "$type", "OuvrageFormQuestId": 5, "ResponseGroupeId": 2, "OuvrageFormQuestIdPere": 4,
               "ResponseIsTrigger": true, $extra}"""))
        val text = answer("TX", """"OuvrageFormRespText": "Fissure"""")!!
        // The answer also carries its section from ResponseGroupeId, its linked question from
        // OuvrageFormQuestIdPere and the trigger flag.
        assertEquals(listOf("Fissure", "5", 2L, "4", true), listOf(text.title, text.questionId, text.sectionId, text.linkedQuestionId, text.isTrigger))
        assertEquals("9", answer("RB", """"OuvrageFormQItemId": 9""")!!.id)
        // As for events, ST truncates 2.7 to "2" and PC keeps it.
        assertEquals("2", answer("ST", """"OuvrageFormRespNumber": 2.7""")!!.title)
        assertEquals("2.7", answer("PC", """"OuvrageFormRespNumber": 2.7""")!!.title)
        // Unlike events, text that cannot be read as the type's value, or an unknown type code,
        // gives null instead of an answer.
        assertNull(answer("IN", """"OuvrageFormRespText": "x""""))
        assertNull(answer("HR", """"OuvrageFormRespText": "later""""))
        assertNull(answer("ZZ", """"OuvrageFormRespText": "x""""))
    }

    @Test
    fun auditAndCampaignAnswersTakeTextChoiceAndDateOnly() {
        val audit = parseAuditFormResponseListQuestionFromNode(row("""{"AppFormQuestTypeId": "TO", "AppFormQuestId": 3, "AppFormQItemId": 8, "ItemId": 8}"""))!!
        // The TO choice takes its id from AppFormQItemId.
        assertEquals(listOf("8", "3"), listOf(audit.id, audit.questionId))
        assertEquals("$millis", parseAuditFormResponseListQuestionFromNode(row("""{"AppFormQuestTypeId": "DT", "AppFormRespDate": "$date"}"""))!!.title)
        // Number types give null for audits.
        assertNull(parseAuditFormResponseListQuestionFromNode(row("""{"AppFormQuestTypeId": "IN", "AppFormRespNumber": 2}""")))
        assertEquals("6", parseCompaingFormResponseListQuestionFromNode(row("""{"CertiFormQuestTypeId": "RB", "CertiFormQItemId": 6, "ItemId": 1}"""))!!.id)
        // Without CertiFormQItemId the campaign parser falls back to ItemId; the line above shows
        // CertiFormQItemId winning when both are present.
        assertEquals("1", parseCompaingFormResponseListQuestionFromNode(row("""{"CertiFormQuestTypeId": "RB", "ItemId": 1}"""))!!.id)
        // A row with no type code gives null.
        assertNull(parseCompaingFormResponseListQuestionFromNode(row("""{"CertiFormRespText": "x"}""")))
    }

    @Test
    fun profileQuestionCarriesAtMostOneAnswerOfTheUser() {
        // The first argument is the user id, which is copied into the answer.
        fun question(type: String, extra: String) = parseProfileFormQuestionFromNode("12", row(
            """{"ProfileQuestId": 21, "ProfileQuestTypeId": "$type", "ProfileQuestTitle": "Club", "ProfileQuestIdPere": 20,
               "ProfileQuestChildType": 1, "QuestionType": "Liste", "QuestionId": 5, "StepId": 6, "ResponseGroupeId": 3, $extra}"""))
        val text = question("TX", """"AnnuaireRespText": "GR Vincennes"""")
        // The question keeps the parent id as itemIdPere, QuestionId as eventLinkedQuestionId and
        // ResponseGroupeId as sectionId.
        assertEquals(listOf("21", "Club", "20", 1, "Liste", 5L, 6L, 3L),
            listOf(text.id, text.title, text.itemIdPere, text.childType, text.questionType, text.eventLinkedQuestionId, text.stepId, text.sectionId))
        val answer = text.answers.single()
        assertEquals(listOf("GR Vincennes", "12", "21", "20", 3L), listOf(answer.title, answer.userId, answer.questionId, answer.linkedQuestionId, answer.sectionId))
        // Empty response text gives a question with no answer.
        assertTrue(question("TX", """"AnnuaireRespText": """"").answers.isEmpty())
        // The date field fills the answer; the extra longitude does not change it.
        assertEquals("$millis", question("DT", """"AnnuaireRespDate": "$date", "AnnuaireRespLongitude": 2.35""").answers.single().title)
        // A number type with no response field still gets one answer, "0", which matches the
        // missing-key rule in valuesAreReadAsText.
        assertEquals("0", question("IN", "\"X\": 0").answers.single().title)
        // An hour that cannot be parsed leaves the question with no answers, where the ouvrage
        // parser returns null.
        assertTrue(question("HR", """"AnnuaireRespText": "soon"""").answers.isEmpty())
    }
}
