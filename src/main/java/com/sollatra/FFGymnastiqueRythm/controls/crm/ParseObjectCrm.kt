/*
 * Converts Gson-parsed response maps (LinkedTreeMap) into FormQuestionItem answers, or into a
 * FormQuestion carrying one answer, for several form sources that each use their own field-name
 * prefix. All field reads go through parseObjectCrm, which turns any value into a string and drops
 * the decimal part of whole Doubles, so ids can then go through parseLong or toInt. Each parser
 * first reads every candidate field with a default, then uses the question type code to choose
 * which value becomes the title: text, item id plus text, number, boolean, date, "HH:mm" time in
 * millis, or a "lat,lon" pair. parseEventResponseListQuestionFromNode and
 * parseProfileFormQuestionFromNode never return null, while the other three return null on an
 * unlisted type or a failed parse. No state is shared between calls, and each call builds its own
 * formatter.
 */
package com.sollatra.FFGymnastiqueRythm.controls.crm

import com.google.gson.internal.LinkedTreeMap
import com.sollatra.FFGymnastiqueRythm.controls.ws.main.BaseWSControlImpl
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestion
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestionItem
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Holds only companion functions and no instance state, so callers use ParseObjectCrm.parseX(...)
 * directly.
 */
class ParseObjectCrm {
	companion object {

		/**
		 * Returns "0" both for a missing key and for a key mapped to null. Callers that want
		 * another default ("" or "0") therefore test containsKey first, but a key that is present
		 * with a null value still yields "0". Gson stores JSON numbers in a LinkedTreeMap as
		 * Double, which is why Doubles get their own branch. Booleans come out as "true" or
		 * "false" through toString.
		 */
		fun parseObjectCrm(key: String, map: LinkedTreeMap<String, Any>): String {
			var result = "0"
			val value: Any? = map[key]
			if (value != null) {
				if (value is Double) {
					// whole numbers are returned without their decimal part
					if (value % 1.0 == 0.0) {
						// Example: 1234.0 becomes 1234L and then "1234". Without this step the
						// result would be "1234.0", which java.lang.Long.parseLong and toInt
						// reject.
						result = value.toLong().toString()
					} else {
						// A fractional value keeps Double.toString form, e.g. 2.5 gives "2.5".
						result = value.toString()
					}
				} else {
					// Strings are returned unchanged, and Booleans and nested maps or lists give
					// their toString.
					result = value.toString()
				}
			}
			return result
		}

		/**
		 * Builds one answer item for an event response and always returns it. An unlisted or
		 * missing type gives an item with only the default id "", questionId and formId.
		 */
		fun parseEventResponseListQuestionFromNode(result: LinkedTreeMap<String, Any>): FormQuestionItem {
			// The formatter is only used by the HR branch. Creating it per call keeps each
			// SimpleDateFormat instance local to one call.
			val dateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

			// An empty type code matches none of the branches below.
			val typeq = if (result.containsKey("EventCatQuestTypeId")) parseObjectCrm(
				"EventCatQuestTypeId",
				result
			) else ""
			// The item id comes from ItemId when present, otherwise from EventCatQItemId,
			// otherwise "0". Only the branch with RB, TO and the other codes listed with them uses
			// it.
			val itemId =
				if (result.containsKey("ItemId")) parseObjectCrm(
					"ItemId",
					result
				) else if (result.containsKey("EventCatQItemId")) parseObjectCrm(
					"EventCatQItemId",
					result
				) else "0"
			// This value and the next four are read only when EventCatQuestTypeId is present,
			// whatever key they actually read. Otherwise they keep the default shown after else.
			val questionId =
				if (result.containsKey("EventCatQuestTypeId")) parseObjectCrm(
					"EventCatQuestId",
					result
				) else "0"
			val titre =
				if (result.containsKey("EventCatQuestTypeId")) parseObjectCrm(
					"EventCatRespText",
					result
				) else ""
			val valeurBoolean =
				if (result.containsKey("EventCatQuestTypeId")) parseObjectCrm(
					"EventCatRespBoolean",
					result
				) else ""
			val valeurInteger =
				if (result.containsKey("EventCatQuestTypeId")) parseObjectCrm(
					"EventCatRespNumber",
					result
				) else "0"
			val dateInLong =
				if (result.containsKey("EventCatQuestTypeId")) BaseWSControlImpl.getSOAPDateLong(
					parseObjectCrm(
						"EventCatRespDate",
						result
					)
				) else 0L


			val latitude =
				if (result.containsKey("EventCatRespLatitude")) parseObjectCrm(
					"EventCatRespLatitude",
					result
				).toDouble() else 0.0
			val longitude =
				if (result.containsKey("EventCatRespLongitude")) parseObjectCrm(
					"EventCatRespLongitude",
					result
				).toDouble() else 0.0
			// Example: EventId 1234.0 goes to "1234" and then 1234L. A fractional id would reach
			// parseLong as "1234.5" and throw.
			val evenementId =
				if (result.containsKey("EventId")) java.lang.Long.parseLong(
					parseObjectCrm(
						"EventId",
						result
					)
				) else 0L


			// Declared var because the HR branch replaces the whole instance.
			var question = FormQuestionItem()
			question.id = ""
			question.questionId = questionId
			question.formId = evenementId

			// For these codes the title is the text response and the id stays "".
			if (typeq == "TX" || typeq == "TM" || typeq == "VO" || typeq == "RC" || typeq == "QC" || typeq == "BC" || typeq == "SI" || typeq == "AD" || typeq == "UD" || typeq == "SA" || typeq == "DD" || typeq == "UP") {
				question.title = titre
			} else if (typeq == "RB" || typeq == "TO" || typeq == "DL" || typeq == "IQ" || typeq == "EE" || typeq == "CR" || typeq == "EM" || typeq == "RI") {
				// These codes are the only ones that keep the item id as well as the text.
				question.title = titre
				question.id = itemId
			} else if (typeq == "IN" || typeq == "CE" || typeq == "PC") {
				// Example: "12.7" parses to 12.7 and truncates to 12, giving "12". A non-numeric
				// string throws here with no catch.
				question.title = java.lang.Double.parseDouble(valeurInteger).toLong().toString()
			} else if (typeq == "DC" || typeq == "DU") {
				// The raw string is kept, e.g. "12.5", or "12" once parseObjectCrm has trimmed a
				// whole number.
				question.title = valeurInteger
			} else if (typeq == "BO" || typeq == "YN" || typeq == "IM") {
				question.title = valeurBoolean
			} else if (typeq == "DT") {
				// The date as a Long written in decimal, or "0" when the type key was missing.
				question.title = dateInLong.toString()
			} else if (typeq == "HR") {
				// The item is rebuilt here, and formId is set again. On a ParseException the
				// fresh item is still returned, without title, id or questionId.
				try {
					question = FormQuestionItem()
					// Only hours and minutes are parsed, so the date is 1 January 1970 in the
					// default time zone. With a UTC zone, "08:30" gives 30600000.
					question.title = dateFormat.parse(titre).time.toString()
					question.id = ""
					question.questionId = questionId
					question.formId = evenementId
				} catch (e: ParseException) {
				}
			} else if (typeq == "CO" || typeq == "GP") {
				question.id = ""
				// Uses Double.toString for each part. For example, 48.85 and 2.35 give
				// "48.85,2.35", and absent keys give "0.0,0.0".
				question.title = "$latitude,$longitude"
			}
			return question

		}

		/**
		 * Returns null for any unlisted type and when the number or time parse fails. Every
		 * returned item carries questionId, sectionId, linkedQuestionId and isTrigger.
		 */
		fun parseOvourageFormResponseListQuestionFromNode(result: LinkedTreeMap<String, Any>): FormQuestionItem? {
			val dateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

			// A val that each branch assigns exactly once before returning.
			val question: FormQuestionItem
			val questionId =
				if (result.containsKey("OuvrageFormQuestId")) parseObjectCrm(
					"OuvrageFormQuestId",
					result
				) else "0"
			val typeq =
				if (result.containsKey("OuvrageFormQuestTypeId")) parseObjectCrm(
					"OuvrageFormQuestTypeId",
					result
				) else ""
			val titre =
				if (result.containsKey("OuvrageFormRespText")) parseObjectCrm(
					"OuvrageFormRespText",
					result
				) else ""
			val dateInLong =
				if (result.containsKey("OuvrageFormRespDate")) BaseWSControlImpl.getSOAPDateLong(
					parseObjectCrm(
						"OuvrageFormRespDate",
						result
					)
				) else 0L
			val itemId = if (result.containsKey("OuvrageFormQItemId")) parseObjectCrm(
				"OuvrageFormQItemId",
				result
			) else "0"
			val latitude =
				if (result.containsKey("OuvrageFormRespLatitude")) parseObjectCrm(
					"OuvrageFormRespLatitude",
					result
				).toDouble() else 0.0
			val longitude =
				if (result.containsKey("OuvrageFormRespLongitude")) parseObjectCrm(
					"OuvrageFormRespLongitude",
					result
				).toDouble() else 0.0
			// The default here is "" rather than "0". So when the number key is missing, IN, ST
			// and DU return null, and DC, CE and PC get an empty title.
			val valeurInteger =
				if (result.containsKey("OuvrageFormRespNumber")) parseObjectCrm(
					"OuvrageFormRespNumber",
					result
				) else ""
			val valeurBoolean =
				if (result.containsKey("OuvrageFormRespBoolean")) parseObjectCrm(
					"OuvrageFormRespBoolean",
					result
				) else ""
			// Goes through the same path as EventId: a whole Double parses, while a fractional one
			// throws NumberFormatException without a catch.
			val sectionId =
				if (result.containsKey("ResponseGroupeId")) java.lang.Long.parseLong(
					parseObjectCrm(
						"ResponseGroupeId",
						result
					)
				) else 0L
			val linkedQuestionId =
				if (result.containsKey("OuvrageFormQuestIdPere")) parseObjectCrm(
					"OuvrageFormQuestIdPere",
					result
				) else "0"
			// There is no containsKey test here. A missing key gives "0", which is false, and a
			// Gson Boolean true gives "true".
			val isTrigger = parseObjectCrm("ResponseIsTrigger", result) == "true"

			if (typeq == "TX" || typeq == "TM" || typeq == "VO" || typeq == "RC" || typeq == "QC" || typeq == "BC" || typeq == "UD" || typeq == "SA" || typeq == "SI" || typeq == "AD" || typeq == "DD" || typeq == "UP") {
				question = FormQuestionItem()
				question.title = titre
				question.id = ""
				question.questionId = questionId
				question.sectionId = sectionId
				question.linkedQuestionId = linkedQuestionId
				question.isTrigger = isTrigger
				return question
			} else if (typeq == "BO" || typeq == "YN" || typeq == "IM") {
				question = FormQuestionItem()
				question.title = valeurBoolean
				question.id = ""
				question.questionId = questionId
				question.sectionId = sectionId
				question.linkedQuestionId = linkedQuestionId
				question.isTrigger = isTrigger
				return question
			} else if (typeq == "IN" || typeq == "ST" || typeq == "DU") {

				try {
					question = FormQuestionItem()
					// parseDouble("") or parseDouble("abc") throws NumberFormatException, which
					// the catch below turns into null.
					question.title = java.lang.Double.parseDouble(valeurInteger).toLong().toString()
					question.id = ""
					question.questionId = questionId
					question.sectionId = sectionId
					question.linkedQuestionId = linkedQuestionId
					question.isTrigger = isTrigger
					return question
				} catch (e: Exception) {
					return null
				}
			} else if (typeq == "DC" || typeq == "CE" || typeq == "PC") {
				question = FormQuestionItem()
				// The title is the raw number string with no truncation, and "" when absent.
				question.title = valeurInteger
				question.id = ""
				question.questionId = questionId
				question.sectionId = sectionId
				question.linkedQuestionId = linkedQuestionId
				question.isTrigger = isTrigger
				return question
			} else if (typeq == "RB" || typeq == "TO" || typeq == "DL" || typeq == "IQ" || typeq == "EE" || typeq == "CR" || typeq == "EM" || typeq == "RI") {
				question = FormQuestionItem()
				question.id = itemId
				question.title = titre
				question.questionId = questionId
				question.sectionId = sectionId
				question.linkedQuestionId = linkedQuestionId
				question.isTrigger = isTrigger
				return question
			} else if (typeq == "DT") {
				question = FormQuestionItem()
				question.id = ""
				question.title = dateInLong.toString()
				question.questionId = questionId
				question.sectionId = sectionId
				question.linkedQuestionId = linkedQuestionId
				question.isTrigger = isTrigger
				return question
			} else if (typeq == "CO" || typeq == "GP") {
				question = FormQuestionItem()
				question.id = ""
				question.title = "$latitude,$longitude"
				question.questionId = questionId
				question.sectionId = sectionId
				question.linkedQuestionId = linkedQuestionId
				question.isTrigger = isTrigger
				return question
			} else if (typeq == "HR") {
				try {
					question = FormQuestionItem()
					// Same "HH:mm" parse as the event parser. Here a malformed or empty text
					// returns null instead of a partial item.
					question.title = dateFormat.parse(titre).time.toString()
					question.id = ""
					question.questionId = questionId
					question.sectionId = sectionId
					question.linkedQuestionId = linkedQuestionId
					question.isTrigger = isTrigger
					return question
				} catch (e: ParseException) {
					return null
				}
			}
			// Reached for an empty or unlisted type code.
			return null

		}

		/**
		 * Produces a slimmer item than the other parsers, with only title, id and questionId set.
		 * Type codes outside these branches, such as AD, BO, IN or CO, return null.
		 */
		fun parseAuditFormResponseListQuestionFromNode(result: LinkedTreeMap<String, Any>): FormQuestionItem? {
			val question: FormQuestionItem
			val questionId =
				if (result.containsKey("AppFormQuestId")) parseObjectCrm(
					"AppFormQuestId",
					result
				) else "0"
			val typeq =
				if (result.containsKey("AppFormQuestTypeId")) parseObjectCrm(
					"AppFormQuestTypeId",
					result
				) else ""
			val titre =
				if (result.containsKey("AppFormRespText")) parseObjectCrm(
					"AppFormRespText",
					result
				) else ""
			val dateInLong =
				if (result.containsKey("AppFormRespDate")) BaseWSControlImpl.getSOAPDateLong(
					parseObjectCrm(
						"AppFormRespDate",
						result
					)
				) else 0L
			// The id is read from ItemId, but only when AppFormQItemId is present, and is "0"
			// otherwise.
			val itemId = if (result.containsKey("AppFormQItemId")) parseObjectCrm(
				"ItemId",
				result
			) else "0"

			if (typeq == "TX" || typeq == "TM" || typeq == "VO" || typeq == "RC" || typeq == "QC" || typeq == "BC" || typeq == "SI" || typeq == "UD" || typeq == "SA" || typeq == "DD" || typeq == "UP") {
				question = FormQuestionItem()
				question.title = titre
				question.id = ""
				question.questionId = questionId

				return question
			} else if (typeq == "RB" || typeq == "TO" || typeq == "DL" || typeq == "IQ" || typeq == "EE" || typeq == "CR" || typeq == "EM" || typeq == "RI") {
				question = FormQuestionItem()
				question.id = itemId
				question.title = titre
				question.questionId = questionId

				return question
			} else if (typeq == "DT") {
				question = FormQuestionItem()
				question.id = ""
				question.title = dateInLong.toString()
				question.questionId = questionId

				return question
			} else if (typeq == "HR") {
				// The formatter is built only when an HR answer needs it.
				val dateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

				try {
					question = FormQuestionItem()
					question.title = dateFormat.parse(titre).time.toString()
					question.id = ""
					question.questionId = questionId

					return question
				} catch (e: ParseException) {
					return null
				}
			}
			return null

		}

		/**
		 * Reads with no containsKey tests, so every missing field becomes "0". A missing type code
		 * is therefore "0", which matches no branch and returns null, and a missing text becomes
		 * the title "0".
		 */
		fun parseCompaingFormResponseListQuestionFromNode(result: LinkedTreeMap<String, Any>): FormQuestionItem? {
			val question: FormQuestionItem
			val questionId = parseObjectCrm("CertiFormQuestId", result)
			val typeq = parseObjectCrm("CertiFormQuestTypeId", result)
			val titre = parseObjectCrm("CertiFormRespText", result)
			val dateInLong = BaseWSControlImpl.getSOAPDateLong(
				parseObjectCrm(
					"CertiFormRespDate",
					result
				)
			)

			// Example: CertiFormQItemId 57.0 gives "57", which is used. When it is missing or
			// zero, ItemId is used instead, and that is itself "0" when absent.
			val itemId = if (parseObjectCrm("CertiFormQItemId", result) == "0")
				parseObjectCrm("ItemId", result)
			else
				parseObjectCrm(
					"CertiFormQItemId",
					result
				)

			if (typeq == "TX" || typeq == "TM" || typeq == "VO" || typeq == "RC" || typeq == "QC" || typeq == "BC" || typeq == "SI" || typeq == "UD" || typeq == "SA" || typeq == "DD" || typeq == "UP") {
				question = FormQuestionItem()
				question.title = titre
				question.id = ""
				question.questionId = questionId

				return question
			} else if (typeq == "RB" || typeq == "TO" || typeq == "DL" || typeq == "IQ" || typeq == "EE" || typeq == "CR" || typeq == "EM" || typeq == "RI") {
				question = FormQuestionItem()
				question.id = itemId
				question.title = titre
				question.questionId = questionId

				return question
			} else if (typeq == "DT") {
				question = FormQuestionItem()
				question.id = ""
				question.title = dateInLong.toString()
				question.questionId = questionId

				return question
			} else if (typeq == "HR") {
				val dateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

				try {
					question = FormQuestionItem()
					// An unparsable or "0" text throws ParseException and returns null.
					question.title = dateFormat.parse(titre).time.toString()
					question.id = ""
					question.questionId = questionId

					return question
				} catch (e: ParseException) {
					return null
				}
			}
			return null

		}

		/**
		 * Builds the question's display metadata and adds at most one answer to question.answers.
		 * userId is copied onto that answer. The function always returns the question.
		 */
		fun parseProfileFormQuestionFromNode(
			userId: String,
			result: LinkedTreeMap<String, Any>
		): FormQuestion {
			val dateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
			val question = FormQuestion()
			// questionId and question.id hold the same value, ProfileQuestId. Likewise
			// linkedQuestionId below repeats itemIdPere.
			val questionId = if (result.containsKey("ProfileQuestId")) parseObjectCrm(
				"ProfileQuestId",
				result
			) else "0"
			question.id = if (result.containsKey("ProfileQuestId")) parseObjectCrm(
				"ProfileQuestId",
				result
			) else "0"
			question.type = if (result.containsKey("ProfileQuestTypeId")) parseObjectCrm(
				"ProfileQuestTypeId",
				result
			) else ""
			question.itemIdPere = if (result.containsKey("ProfileQuestIdPere")) parseObjectCrm(
				"ProfileQuestIdPere",
				result
			) else "0"
			val linkedQuestionId = if (result.containsKey("ProfileQuestIdPere")) parseObjectCrm(
				"ProfileQuestIdPere",
				result
			) else "0"
			question.title = if (result.containsKey("ProfileQuestTitle")) parseObjectCrm(
				"ProfileQuestTitle",
				result
			) else ""
			// Example: 3.0 becomes "3" and then 3. A value of 3.5 gives "3.5", and toInt throws an
			// uncaught NumberFormatException. photoSize works the same way.
			question.childType =
				if (result.containsKey("ProfileQuestChildType")) parseObjectCrm(
					"ProfileQuestChildType",
					result
				).toInt() else 0
			question.file =
				if (result.containsKey("ProfileQuestFile")) parseObjectCrm(
					"ProfileQuestFile",
					result
				) else ""
			// Passes the raw string, which is "true" or "false" for a Gson Boolean and "" when the
			// key is absent.
			question.setIsRequired(
				if (result.containsKey("ProfileQuestIsObli")) parseObjectCrm(
					"ProfileQuestIsObli",
					result
				) else ""
			)
			question.displayType =
				if (result.containsKey("ProfileQuestDisplay")) parseObjectCrm(
					"ProfileQuestDisplay",
					result
				) else ""
			question.next = if (result.containsKey("ProfileQuestNext")) parseObjectCrm(
				"ProfileQuestNext",
				result
			) else ""
			question.photoSize =
				if (result.containsKey("ProfileQuestPhotoSize")) parseObjectCrm(
					"ProfileQuestPhotoSize",
					result
				).toInt() else 0
			question.categoryId =
				if (result.containsKey("OuvrageFormCategory")) parseObjectCrm(
					"OuvrageFormCategory",
					result
				) else "0"
			question.file2 =
				if (result.containsKey("ProfileQuestPictureBack")) parseObjectCrm(
					"ProfileQuestPictureBack",
					result
				) else ""
			question.colorBG =
				if (result.containsKey("ProfileQuestColorBack")) parseObjectCrm(
					"ProfileQuestColorBack",
					result
				) else ""
			question.colorFill =
				if (result.containsKey("ProfileQuestColorFill")) parseObjectCrm(
					"ProfileQuestColorFill",
					result
				) else ""
			question.colorText =
				if (result.containsKey("ProfileQuestColorText")) parseObjectCrm(
					"ProfileQuestColorText",
					result
				) else ""
			question.order =
				if (result.containsKey("ProfileQuestOrder")) parseObjectCrm(
					"ProfileQuestOrder",
					result
				) else ""
			// No containsKey test: a missing key gives "0", so the flag becomes false.
			question.setIsDate(
				parseObjectCrm("OuvrageFormQuestIsDate", result) == "true"
			)

			question.questionFormat =
				if (result.containsKey("QuestionFormat")) parseObjectCrm(
					"QuestionFormat",
					result
				) else ""
			question.questionType =
				if (result.containsKey("QuestionType")) parseObjectCrm(
					"QuestionType",
					result
				) else ""
			// QuestionId and StepId are read through parseLong, like EventId. A fractional value
			// throws.
			question.eventLinkedQuestionId =
				if (result.containsKey("QuestionId")) java.lang.Long.parseLong(
					parseObjectCrm(
						"QuestionId",
						result
					)
				) else 0L
			question.stepId =
				if (result.containsKey("StepId")) java.lang.Long.parseLong(
					parseObjectCrm(
						"StepId",
						result
					)
				) else 0L
			var answer: FormQuestionItem
			val titre =
				if (result.containsKey("AnnuaireRespText")) parseObjectCrm(
					"AnnuaireRespText",
					result
				) else ""
			// The default is "0" here. So an IN or DU question with no number still gets the
			// answer "0", unlike the "" default in parseOvourageFormResponseListQuestionFromNode.
			val valeurInteger =
				if (result.containsKey("AnnuaireRespNumber")) parseObjectCrm(
					"AnnuaireRespNumber",
					result
				) else "0"
			val valeurBoolean =
				if (result.containsKey("AnnuaireRespBoolean")) parseObjectCrm(
					"AnnuaireRespBoolean",
					result
				) else ""
			val latitude =
				if (result.containsKey("AnnuaireRespLatitude")) parseObjectCrm(
					"AnnuaireRespLatitude",
					result
				).toDouble() else 0.0
			val longitude =
				if (result.containsKey("AnnuaireRespLongitude")) parseObjectCrm(
					"AnnuaireRespLongitude",
					result
				).toDouble() else 0.0
			val dateInLong =
				if (result.containsKey("AnnuaireRespDate")) BaseWSControlImpl.getSOAPDateLong(
					parseObjectCrm(
						"AnnuaireRespDate",
						result
					)
				) else 0L

			val itemId = if (result.containsKey("ProfileQItemId")) parseObjectCrm(
				"ItemId",
				result
			) else ""

			val sectionId =
				if (result.containsKey("ResponseGroupeId")) java.lang.Long.parseLong(
					parseObjectCrm(
						"ResponseGroupeId",
						result
					)
				) else 0L

			// The same sectionId is set on the question and on each answer built below.
			question.sectionId = sectionId


			if (question.type == "TX" || question.type == "TM" || question.type == "VO" || question.type == "RC" || question.type == "QC" || question.type == "BC" || question.type == "AD") {
				// An answer is added only when there is text. A key mapped to null gives "0",
				// which is not empty, so "0" is added as the answer.
				if (titre.isNotEmpty()) {
					answer = FormQuestionItem()
					answer.title = titre
					answer.id = ""
					answer.userId = userId
					answer.questionId = questionId
					answer.sectionId = sectionId
					answer.linkedQuestionId = linkedQuestionId
					question.answers.add(answer)
				}
			} else if (question.type == "UP" || question.type == "SI" || question.type == "UD" || question.type == "SA" || question.type == "DD") {
				if (titre.isNotEmpty()) {

					try {
						answer = FormQuestionItem()
						answer.title = titre
						answer.id = ""
						answer.userId = userId
						answer.questionId = questionId
						answer.sectionId = sectionId
						answer.linkedQuestionId = linkedQuestionId
						question.answers.add(answer)
					} catch (e: Exception) {
					}
				}
			} else if (question.type == "IN" || question.type == "DU") {

				// A non-numeric value is swallowed, so no answer is added, but the question is
				// still returned.
				try {
					answer = FormQuestionItem()
					answer.title =
						java.lang.Double.parseDouble(valeurInteger).toLong().toString()
					answer.id = ""
					answer.userId = userId
					answer.questionId = questionId
					answer.sectionId = sectionId
					answer.linkedQuestionId = linkedQuestionId
					question.answers.add(answer)
				} catch (e: Exception) {
				}
			} else if (question.type == "DC" || question.type == "CE" || question.type == "PC") {
				// This branch and the ones below add an answer even when the source key is
				// missing, with the title "0", "", "0" or "0.0,0.0" from the defaults.
				answer = FormQuestionItem()
				answer.title = valeurInteger
				answer.id = ""
				answer.userId = userId
				answer.questionId = questionId
				answer.sectionId = sectionId
				answer.linkedQuestionId = linkedQuestionId
				question.answers.add(answer)
			} else if (question.type == "BO" || question.type == "YN" || question.type == "IM") {
				answer = FormQuestionItem()
				answer.title = valeurBoolean
				answer.id = ""
				answer.userId = userId
				answer.questionId = questionId
				answer.sectionId = sectionId
				answer.linkedQuestionId = linkedQuestionId
				question.answers.add(answer)
			} else if (question.type == "DT") {
				answer = FormQuestionItem()
				answer.id = ""
				answer.title = dateInLong.toString()
				answer.questionId = questionId
				answer.userId = userId
				answer.sectionId = sectionId
				answer.linkedQuestionId = linkedQuestionId
				question.answers.add(answer)
			} else if (question.type == "CO" || question.type == "GP") {
				answer = FormQuestionItem()
				answer.id = ""
				answer.title = "$latitude,$longitude"
				answer.questionId = questionId
				answer.userId = userId
				answer.sectionId = sectionId
				answer.linkedQuestionId = linkedQuestionId
				question.answers.add(answer)
			} else if (question.type == "HR") {
				// An empty or malformed time throws ParseException before add, so no answer is
				// added.
				try {

					answer = FormQuestionItem()
					answer.title = dateFormat.parse(titre).time.toString()
					answer.id = ""
					answer.userId = userId
					answer.questionId = questionId
					answer.sectionId = sectionId
					answer.linkedQuestionId = linkedQuestionId
					question.answers.add(answer)

				} catch (e: ParseException) {
				}
			}
			// An unlisted type adds no answer and returns the metadata only.
			return question
		}
	}
}
