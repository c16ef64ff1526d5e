/*
 * Every public method ends in callJson, which wraps the method's fields in a SOAP envelope, posts
 * it to mDomain and returns the reply text. The helpers built on it differ only in how that text
 * becomes objects. call lets Gson fill the declared type, and rows builds the element type from a
 * class and falls back to an empty list. tree keeps rows as raw maps for ParseObjectCrm, pairs
 * reads two columns of each row, and storeList uses a prebuilt token. Methods that return String
 * leave parsing to the caller. No state persists between calls: the codes are read afresh for each
 * request.
 */
package com.sollatra.FFGymnastiqueRythm.controls.crm

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.internal.LinkedTreeMap
import com.sollatra.FFGymnastiqueRythm.objects.Form
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestion
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestionItem
import com.sollatra.FFGymnastiqueRythm.objects.crm.*
import com.sollatra.FFGymnastiqueRythm.controls.ApiException
import com.sollatra.FFGymnastiqueRythm.controls.BaseApi
import com.sollatra.FFGymnastiqueRythm.controls.SessionManager
import com.sollatra.FFGymnastiqueRythm.controls.http.CRMSoapHttpApi
import com.sollatra.FFGymnastiqueRythm.di.BASE_URL_CRM
import com.sollatra.FFGymnastiqueRythm.di.DIGITAL_SERVICE_URL_CRM
import com.sollatra.FFGymnastiqueRythm.controls.StoreManageOrderLineListType
import com.sollatra.FFGymnastiqueRythm.controls.StoreManageOrderListV2Type
import com.sollatra.FFGymnastiqueRythm.controls.StoreManageRequestArticleListType
import com.sollatra.FFGymnastiqueRythm.controls.StoreManageRequestListType
import com.sollatra.FFGymnastiqueRythm.controls.StoreOrderHistoricListV2Type
import com.sollatra.FFGymnastiqueRythm.controls.StoreOrderLineListV2Type
import com.sollatra.FFGymnastiqueRythm.controls.StoreOrderListV2Type
import com.sollatra.FFGymnastiqueRythm.controls.StoreOrderMessageListV2Type
import com.sollatra.FFGymnastiqueRythm.controls.StoreRequestListType
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.Family
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.Store
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.StoreProduct
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.SubFamily
import com.sollatra.FFGymnastiqueRythm.objects.ThemeCategory
import com.sollatra.FFGymnastiqueRythm.objects.crm.intel.Intel
import com.sollatra.FFGymnastiqueRythm.objects.crm.intel.IntelQuestion
import com.sollatra.FFGymnastiqueRythm.objects.crm.intel.IntelResponse
import com.sollatra.FFGymnastiqueRythm.utils.SharedPreferenceHelper
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper
import org.koin.standalone.StandAloneContext

/**
 * Client for the operations of the CRM SOAP service that the loaders call. Each call sends the app
 * code, the CRM code and its own fields to the operation of the same name as the method
 * (capitalised), and parses the JSON that the operation returns into the declared type.
 */
class CRMApi @JvmOverloads constructor(context: Context, domain: String = BASE_URL_CRM + DIGITAL_SERVICE_URL_CRM) : BaseApi(context, domain) {
    /**
     * Posts each built envelope; the String that its doHttpPost returns is the text that every
     * parser below reads.
     */
    private val mHttpApi = CRMSoapHttpApi(context)
    /**
     * Taken from Koin rather than built here, so every parse uses the Gson that the app's modules
     * provide.
     */
    private val mGson: Gson = StandAloneContext.koinContext.get()

    /**
     * Builds the whole request as one string. For example, callJson("GetTasks",
     * arrayOf("annuaireid" to "42")) puts a GetTasks element holding appcode, crmcode and
     * annuaireid 42, in that order, in the Body. The reply is returned unparsed.
     */
    private fun callJson(apiName: String, params: Array<out Pair<String, Any?>>): String {
        val builder = StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
        // The soapenv and tem prefixes declared here are the ones every element below uses, so the
        // operation and all field names land in the tempuri.org namespace.
        builder.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">")
        // The operation element takes apiName verbatim, so apiName must match the server's
        // operation exactly, case included.
        builder.append("<soapenv:Header/><soapenv:Body><tem:").append(apiName).append(">")
        // appcode and crmcode come first in every request; a caller passing a key of the same name
        // sends a second element instead of replacing these.
        val all = arrayOf<Pair<String, Any?>>("appcode" to SessionManager(mContext).appCode,
            "crmcode" to SharedPreferenceHelper.getInstance(mContext).getCRMCode()) + params
        // Fields are written in array order, one element each, named by the pair's key.
        for ((key, value) in all) {
            builder.append("<tem:").append(key).append(">")
            // Escapes markup characters, so a value such as a<b cannot break the envelope. A null
            // value becomes an empty element, and other values go as their toString, for example
            // 12L as 12 and true as true.
            builder.append(TextUtils.htmlEncode(value?.toString() ?: ""))
            builder.append("</tem:").append(key).append(">")
        }
        // Closes the operation, Body and Envelope in the reverse order of opening.
        builder.append("</tem:").append(apiName).append("></soapenv:Body></soapenv:Envelope>")
        try {
            val response = mHttpApi.doHttpPost(mDomain, mapOf("SOAPAction" to "\"http://tempuri.org/$apiName\""), builder.toString())
            Log.d("jsonResponse", "url:$apiName, data: $response")
            return response
        } catch (e: Exception) {
            // Any failure of the post, whatever its cause, surfaces as an ApiException whose
            // message is the wrong_connect translation or its default text, so callers handle one
            // exception type.
            throw ApiException(TranslationsDataHelper.getInstance(mContext).getTranslation("wrong_connect", "Wrong username or password").value)
        }
    }

    /** Gson gives null for an empty reply. */
    private inline fun <reified T> call(apiName: String, vararg params: Pair<String, Any?>): T =
        mGson.fromJson(callJson(apiName, params), object : TypeToken<T>() {}.type)

    // Ouvrage data and tasks (LoadOvourageDataTask, LoadTaskDataTask)
    fun getOvourageList(userId: String): ArrayList<Ovourage> = call("GetOvourageList", "annuaireid" to userId)
    /**
     * Declared nullable, so an empty reply reaches the caller as null rather than a list.
     */
    fun getOvourageTypeList(userId: String): ArrayList<OvourageType>? = call("GetOvourageTypeList", "annuaireid" to userId)
    /**
     * Takes no field of its own: only appcode and crmcode are sent.
     */
    fun crmGetOuvrageChecklistSolutionList(): ArrayList<ChecklistSolution>? = call("CrmGetOuvrageChecklistSolutionList")
    /**
     * Reads each row as a raw map and keeps only its OuvrageId text converted to Long; an id that
     * is not a number throws NumberFormatException from here, outside callJson's wrapping.
     */
    fun getOvouragePointageRight(userId: String): List<Long> =
        call<ArrayList<LinkedTreeMap<String, Any>>>("GetOvouragePointageRight", "annuaireid" to userId).map { ParseObjectCrm.parseObjectCrm("OuvrageId", it).toLong() }
    fun ouvrageGetDocumentationList(userId: String): ArrayList<Doc> = call("OuvrageGetDocumentationList", "annuaireid" to userId)
    fun getOvourageFounisseurList(userId: String): ArrayList<Fournisseur>? = call("GetOvourageFounisseurList", "annuaireid" to userId)
    /**
     * Theme rows are parsed into the same Fournisseur type that the supplier list uses.
     */
    fun getOvourageThemeList(): ArrayList<Fournisseur>? = call("GetOvourageThemeList")
    fun getOvourageThemeOvourageList(userId: String): ArrayList<ThemeOvourage>? = call("GetOvourageThemeOvourageList", "annuaireid" to userId)
    fun getOvourageFormStep(userId: String): ArrayList<FormStep>? = call("GetOvourageFormStep", "annuaireid" to userId)
    fun getOvourageStructure(userId: String): ArrayList<OvourageStructure>? = call("GetOvourageStructure", "annuaireid" to userId)
    fun getOvourageRequest(userId: String): ArrayList<OvourageRequest>? = call("GetOvourageRequest", "annuaireid" to userId)
    fun getOvourageZone(userId: String): ArrayList<OvourageZone>? = call("GetOvourageZone", "annuaireid" to userId)
    fun getOvourageDynamicSectionList(userId: String): ArrayList<OvourageDynamicSection>? = call("GetOvourageDynamicSectionList", "annuaireid" to userId)
    fun getOvourageFormList(userId: String): ArrayList<Form>? = call("GetOvourageFormList", "annuaireid" to userId)
    /**
     * Non-null like the next ones, unlike most of the ouvrage lists above.
     */
    fun getOuvorageFormQuestion(userId: String): ArrayList<FormQuestion> = call("GetOuvorageFormQuestion", "annuaireid" to userId)
    fun getOvourageFormQuestionItem(userId: String): ArrayList<FormQuestionItem> = call("GetOvourageFormQuestionItem", "annuaireid" to userId)
    /** (question id, item id) pairs; T as the caller holds them (Pair<String, String> or Any). */
    @Suppress("UNCHECKED_CAST")
    fun <T> getOvourageFormQuestionLinkedItem(userId: String): ArrayList<T> =
        pairs("GetOvourageFormQuestionLinkedItem", "OuvrageFormQuestId", "OuvrageFormQItemId", "annuaireid" to userId) as ArrayList<T>
    /**
     * The forms to treat, to validate and already treated but awaiting validation come from three
     * separate operations, each keyed by the user as annuaireid.
     */
    fun getOvourageFormListToTrait(userId: String): ArrayList<Form> = call("GetOvourageFormListToTrait", "annuaireid" to userId)
    fun getOvourageFormListToValidate(userId: String): ArrayList<Form> = call("GetOvourageFormListToValidate", "annuaireid" to userId)
    fun getOvourageFormTraitListToValidate(userId: String): ArrayList<Form> = call("GetOvourageFormTraitListToValidate", "annuaireid" to userId)
    /** The answers of a response, read by ParseObjectCrm; T as the caller holds them (FormQuestionItem or Any). */
    @Suppress("UNCHECKED_CAST")
    fun <T> getOvourageFormResponseListQuestion(projectId: String?, formId: Long, responseId: String?): ArrayList<T> =
        call<ArrayList<LinkedTreeMap<String, Any>>>("GetOvourageFormResponseListQuestion", "ouvrageid" to projectId, "formid" to formId,
            "responseid" to responseId).mapNotNullTo(ArrayList()) { ParseObjectCrm.parseOvourageFormResponseListQuestionFromNode(it) } as ArrayList<T>
    /**
     * A null responseId is sent as an empty responseid element, not left out.
     */
    fun getOvourageResponseQuestionItems(responseId: String?): ArrayList<FormQuestionItem> = call("GetOvourageResponseQuestionItems", "responseid" to responseId)
    fun ouvrageFormResponseListQuestionAnnuaire(responseId: String?): ArrayList<FormQuestionItem> =
        call("OuvrageFormResponseListQuestionAnnuaire", "responseid" to responseId)
    fun getOvourageDoc(userId: String): ArrayList<OvourageDoc>? = call("GetOvourageDoc", "annuaireid" to userId)
    /**
     * Unlike its neighbours, this operation takes the user id as userid, not annuaireid.
     */
    fun getOvourageTeamList(userId: String): ArrayList<OvourageTeam>? = call("GetOvourageTeamList", "userid" to userId)
    /**
     * Sends both the user and the ouvrage, the ouvrage id as its decimal text.
     */
    fun getOvourageTaskList(userId: String, ovourageId: Long): ArrayList<Task>? = call("GetOvourageTaskList", "annuaireid" to userId, "ouvrageid" to ovourageId)
    /**
     * Parsed into TaskNextStep rows, whereas getTaskNextStep below returns its reply as raw text.
     */
    fun getTaskNextStep2(userId: String): ArrayList<TaskNextStep> = call("GetTaskNextStep2", "annuaireid" to userId)
    fun getOvouragePlanifyFormList(userId: String): ArrayList<Form>? = call("GetOvouragePlanifyFormList", "annuaireid" to userId)
    fun getOuvoragePlanifyFormQuestion(userId: String): ArrayList<FormQuestion>? = call("GetOuvoragePlanifyFormQuestion", "annuaireid" to userId)
    fun getOvouragePlanifyFormQuestionItem(userId: String): ArrayList<FormQuestionItem>? = call("GetOvouragePlanifyFormQuestionItem", "annuaireid" to userId)
    /**
     * Each row's OuvrageFormQuestId and OuvrageFormQItemId text become the first and second of an
     * android.util.Pair, in that order.
     */
    fun getOvouragePlanifyFormQuestionLinkedItem(userId: String): ArrayList<android.util.Pair<String, String>> =
        pairs("GetOvouragePlanifyFormQuestionLinkedItem", "OuvrageFormQuestId", "OuvrageFormQItemId", "annuaireid" to userId)
    /**
     * Read the same way, with ProfileQItemId as the second value.
     */
    fun ouvrageFormQuestionLinkedProfileItem(userId: String): ArrayList<android.util.Pair<String, String>> =
        pairs("OuvrageFormQuestionLinkedProfileItem", "OuvrageFormQuestId", "ProfileQItemId", "annuaireid" to userId)
    fun ouvrageGetBookingList(userId: String): ArrayList<Booking>? = call("OuvrageGetBookingList", "annuaireid" to userId)
    /**
     * The checklist time slots read here are the plages the CRM screen offers when asking for a
     * checklist status.
     */
    fun crmGetOuvrageChecklistPlageList(userId: String): ArrayList<ChecklistPlage>? = call("CrmGetOuvrageChecklistPlageList", "annuaireid" to userId)
    fun crmGetOuvrageChecklistAccessList(userId: String): ArrayList<ChecklistAccess>? = call("CrmGetOuvrageChecklistAccessList", "annuaireid" to userId)
    /**
     * The raw reply text goes back to the caller; no Gson step runs for this or the next two.
     */
    fun getTaskNextStep(userId: String): String = callJson("GetTaskNextStep", arrayOf("annuaireid" to userId))
    fun getTasks(userId: String): String = callJson("GetTasks", arrayOf("annuaireid" to userId))
    /**
     * Keyed by clientid, the only operation here that takes the client id instead of the user.
     */
    fun getTaskTeams(clientId: String): String = callJson("GetTaskTeams", arrayOf("clientid" to clientId))

    /** Rows of two ids read as (first, second) pairs of their text. */
    private fun pairs(apiName: String, first: String, second: String, vararg params: Pair<String, Any?>) =
        call<ArrayList<LinkedTreeMap<String, Any>>>(apiName, *params)
            .mapTo(ArrayList()) { android.util.Pair(ParseObjectCrm.parseObjectCrm(first, it), ParseObjectCrm.parseObjectCrm(second, it)) }

    // Checklists and action plans (GetChecklistStatusTask, SendChecklistTask, SendActionPlanTask)
    fun crmGetOuvrageChecklistStatutList(structureId: Long, date: Long, plageType: String): ArrayList<CheckPoint>? =
        call("CrmGetOuvrageChecklistStatutList", "StructItemId" to structureId, "date" to date, "ChecklistPlageType" to plageType)
    /** Opens a check of the checklist on the server and returns its id. */
    fun crmOuvrageCheckingInsert(checklistId: Long, team: String, startDate: Long, endDate: Long): Long =
        call<ArrayList<CheckList>>("CrmOuvrageCheckingInsert", "CheckListId" to checklistId, "team" to team,
            "startDate" to startDate, "endDate" to endDate)[0].checkingId
    /**
     * Sends one checked item: checkId goes as OuvrageCheckingId, the same field that
     * crmOuvrageCheckingInsertEnd takes, with the item's id, status and comment. The reply text is
     * returned as is.
     */
    fun crmOuvrageCheckingInsertItem(ovourageId: Long, checkId: Long, item: ChecklistCheck) = callJson("CrmOuvrageCheckingInsertItem",
        arrayOf("OuvrageId" to ovourageId, "OuvrageCheckingId" to checkId, "CheckListItemId" to item.id, "status" to item.status, "comment" to item.comment))
    /**
     * Sends only OuvrageCheckingId besides the codes; the reply text is returned unparsed.
     */
    fun crmOuvrageCheckingInsertEnd(checkId: Long) = callJson("CrmOuvrageCheckingInsertEnd", arrayOf("OuvrageCheckingId" to checkId))
    /**
     * The action plans of one ouvrage and structure item, nullable like the other call results.
     */
    fun crmGetOuvrageActionPlanList(ovourageId: Long, structureId: Long): ArrayList<ActionPlan>? =
        call("CrmGetOuvrageActionPlanList", "OuvrageId" to ovourageId, "StructItemId" to structureId)
    /**
     * Writes the plan's fields back, each as its toString; a null field, such as a missing
     * comment, goes as an empty element.
     */
    fun crmOuvrageActionPlanUpdate(ap: ActionPlan) = callJson("CrmOuvrageActionPlanUpdate", arrayOf("ActionPlanId" to ap.id,
        "OuvrageCheckingItemStatut" to ap.checkingItemStatus, "ActionPlanDeadline" to ap.deadline, "ActionPlanSolutionId" to ap.solutionId,
        "ActionComment" to ap.comment, "isClose" to ap.isClose))

    // Digital and profile data (LoadDigitalDataTask, LoadProfileDataTask)

    /** Rows read as E, handed out as the list type that the caller declares (Any or E). */
    private inline fun <reified E, T> rows(apiName: String, vararg params: Pair<String, Any?>): ArrayList<T> =
        mGson.fromJson(callJson(apiName, params), TypeToken.getParameterized(ArrayList::class.java, E::class.java).type) ?: ArrayList()

    /**
     * Rows are kept as Gson's raw maps for ParseObjectCrm. An empty reply gives an empty list
     * rather than null, so the callers that map over it never see null.
     */
    private fun tree(apiName: String, vararg params: Pair<String, Any?>): ArrayList<LinkedTreeMap<String, Any>> =
        call<ArrayList<LinkedTreeMap<String, Any>>?>(apiName, *params) ?: ArrayList()

    /** (question id, item id) pairs, as the caller declares them (Pair<String, String> or Any). */
    @Suppress("UNCHECKED_CAST")
    private fun <T> textPairs(apiName: String, first: String, second: String, vararg params: Pair<String, Any?>) =
        pairs(apiName, first, second, *params) as ArrayList<T>

    /** (question id, profile item id) pairs of numbers. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> longPairs(apiName: String, vararg params: Pair<String, Any?>): ArrayList<T> =
        pairs(apiName, "AppFormQuestId", "ProfileQItemId", *params).mapTo(ArrayList()) { android.util.Pair(it.first.toLong(), it.second.toLong()) as T }

    /**
     * rows builds the element type from the ProfileConfig class at run time and falls back to an
     * empty list, so this never returns null.
     */
    fun crmMyProfileGetConfig(): ArrayList<ProfileConfig> = rows<ProfileConfig, ProfileConfig>("CrmMyProfileGetConfig")
    /**
     * Hands back the raw row maps, leaving their reading to the caller.
     */
    fun crmMyProfileGetDatas(userId: String) = tree("CrmMyProfileGetDatas", "annuaireid" to userId)
    /**
     * Each raw row becomes a FormQuestion through ParseObjectCrm, which also receives the user id;
     * the grouped questions below are read the same way.
     */
    fun getProfileFormQuestions(userId: String): ArrayList<FormQuestion> =
        tree("GetProfileFormQuestions", "annuaireid" to userId).mapTo(ArrayList()) { ParseObjectCrm.parseProfileFormQuestionFromNode(userId, it) }
    fun getProfileFormQuestionsGroup(userId: String): ArrayList<FormQuestion> =
        tree("GetProfileFormQuestionsGroup", "annuaireid" to userId).mapTo(ArrayList()) { ParseObjectCrm.parseProfileFormQuestionFromNode(userId, it) }
    /**
     * Keyed by userid rather than annuaireid.
     */
    fun getProfileFormQuestionItem(userId: String): ArrayList<FormQuestionItem> = rows<FormQuestionItem, FormQuestionItem>("GetProfileFormQuestionItem", "userid" to userId)
    /**
     * Typed as Any: textPairs only casts the list, so each element is still an android.util.Pair
     * of two strings.
     */
    fun profileGetFormLinkedItems(userId: String) = textPairs<Any>("ProfileGetFormLinkedItems", "ProfileQuestId", "ProfileQItemId", "annuaireid" to userId)
    /**
     * type is sent as the formtype field.
     */
    fun getDataRepositoryList(userId: String, type: String): ArrayList<DR> = rows<DR, DR>("GetDataRepositoryList", "annuaireid" to userId, "formtype" to type)
    /**
     * T only names the list's element type for the caller. The rows are parsed as DRConfigObject
     * whatever T is, so T must be DRConfigObject or a supertype such as Any for reads to succeed.
     */
    fun <T> getDataRepositoryConfig(userId: String, drId: Long) = rows<DRConfigObject, T>("GetDataRepositoryConfig", "annuaireid" to userId, "datarepositoryid" to drId)
    fun <T> getDataRepositoryGetData(userId: String, drId: Long) = rows<DRData, T>("GetDataRepositoryGetData", "annuaireid" to userId, "datarepositoryid" to drId)
    /**
     * The team lists take the user as managerid, not annuaireid.
     */
    fun <T> getDigitalTeamList(userId: String) = rows<OvourageTeam, T>("GetDigitalTeamList", "managerid" to userId)
    fun <T> digitalGroupGetTeamListQuestion(userId: String) = rows<OvourageTeam, T>("DigitalGroupGetTeamListQuestion", "managerid" to userId)
    fun <T> getDigitalGroup(userId: String) = rows<DigitalGroup, T>("GetDigitalGroup", "annuaireid" to userId)
    fun <T> getDigitalMessageList(userId: String) = rows<AdsMessage, T>("GetDigitalMessageList", "annuaireid" to userId)
    fun <T> getDigitalGroupGraphicList(userId: String) = rows<DigitalGraphic, T>("GetDigitalGroupGraphicList", "annuaireid" to userId)
    fun <T> getDigitalGraphicColumnYList(userId: String) = rows<GraphicColumn, T>("GetDigitalGraphicColumnYList", "annuaireid" to userId)
    /**
     * Declared as lists of Any, though each element is parsed as GraphicData.
     */
    fun getDigitalGraphicColumnXGetData(userId: String) = rows<GraphicData, Any>("GetDigitalGraphicColumnXGetData", "annuaireid" to userId)
    fun getDigitalGraphicColumnYGetData(userId: String) = rows<GraphicData, Any>("GetDigitalGraphicColumnYGetData", "annuaireid" to userId)
    fun getDigitalGraphicColumnXGetDataV2(userId: String) = rows<GraphicData, Any>("GetDigitalGraphicColumnXGetDataV2", "annuaireid" to userId)
    fun getDigitalGroupFormList(userId: String): ArrayList<Form> = rows<Form, Form>("GetDigitalGroupFormList", "annuaireid" to userId)
    /**
     * The step, question and item lists of dynamic forms all send type as formtype next to
     * annuaireid.
     */
    fun dynamicformGetStepList(userId: String, type: String): ArrayList<FormStep> =
        rows<FormStep, FormStep>("DynamicformGetStepList", "annuaireid" to userId, "formtype" to type)
    fun getDynamicformGetQuestion(userId: String, type: String): ArrayList<FormQuestion> =
        rows<FormQuestion, FormQuestion>("GetDynamicformGetQuestion", "annuaireid" to userId, "formtype" to type)
    fun dynamicformGetQuestionItem(userId: String, type: String): ArrayList<FormQuestionItem> =
        rows<FormQuestionItem, FormQuestionItem>("DynamicformGetQuestionItem", "annuaireid" to userId, "formtype" to type)
    /**
     * Pairs of AppFormQuestId and AppFormQItemId text, in that order.
     */
    fun <T> dynamicformGetQuestionLinkedItem(userId: String, type: String) =
        textPairs<T>("DynamicformGetQuestionLinkedItem", "AppFormQuestId", "AppFormQItemId", "annuaireid" to userId, "formtype" to type)
    /**
     * longPairs reads AppFormQuestId and ProfileQItemId and converts both with toLong, so a row
     * with 7 and 15 becomes Pair(7L, 15L); a non-numeric id throws NumberFormatException.
     */
    fun <T> dynamicformGetQuestionLinkedProfileItem(userId: String, type: String) =
        longPairs<T>("DynamicformGetQuestionLinkedProfileItem", "annuaireid" to userId, "formtype" to type)
    /**
     * The same numeric pair reading, without formtype.
     */
    fun <T> crmFormGetQuestionLinkedProfileItem(userId: String) = longPairs<T>("CrmFormGetQuestionLinkedProfileItem", "annuaireid" to userId)
    fun dynamicformFormList(userId: String, type: String): ArrayList<Form> = rows<Form, Form>("DynamicformFormList", "annuaireid" to userId, "formtype" to type)
    fun <T> dynamicformGetThemeList(type: String) = rows<Fournisseur, T>("DynamicformGetThemeList", "formtype" to type)
    fun getProfileFormResponse(userId: String): ArrayList<Form> = rows<Form, Form>("GetProfileFormResponse", "annuaireid" to userId)
    fun profileGetFormList(userId: String): ArrayList<Form> = rows<Form, Form>("ProfileGetFormList", "annuaireid" to userId)
    fun getProfileSignalFormList(userId: String) = rows<Form, Any>("GetProfileSignalFormList", "annuaireid" to userId)
    fun getProfileFormAwaiting(userId: String): ArrayList<Form> = rows<Form, Form>("GetProfileFormAwaiting", "annuaireid" to userId)
    fun getProfileFormToTreat(userId: String): ArrayList<Form> = rows<Form, Form>("GetProfileFormToTreat", "annuaireid" to userId)
    fun getProfileFormTreated(userId: String): ArrayList<Form> = rows<Form, Form>("GetProfileFormTreated", "annuaireid" to userId)
    /**
     * responseId is sent as appresponseid.
     */
    fun dynamicformListResponseQuestionDataRepository(userId: String, responseId: String): ArrayList<DRAnswer> =
        rows<DRAnswer, DRAnswer>("DynamicformListResponseQuestionDataRepository", "annuaireid" to userId, "appresponseid" to responseId)
    fun <T> profileGetAlertList(userId: String) = rows<ProfileAlert, T>("ProfileGetAlertList", "annuaireid" to userId)
    fun <T> profileGetAlertLineList(userId: String) = rows<ProfileAlertLine, T>("ProfileGetAlertLineList", "annuaireid" to userId)
    fun <T> getFormEvent(userId: String) = rows<FormEvent, T>("GetFormEvent", "annuaireid" to userId)
    fun <T> getProfileEventCategoryList(userId: String) = rows<EventCategory, T>("GetProfileEventCategoryList", "annuaireid" to userId)
    fun <T> profileGetEventList(userId: String) = rows<Event, T>("ProfileGetEventList", "annuaireid" to userId)
    fun <T> getDigitalEventQuestions(userId: String) = rows<FormQuestion, T>("GetDigitalEventQuestions", "annuaireid" to userId)
    fun <T> getDigitalEventItem(userId: String) = rows<FormQuestionItem, T>("GetDigitalEventItem", "annuaireid" to userId)
    /**
     * Pairs of EventCatQuestId and EventCatQItemId text.
     */
    fun <T> getEventQuestionLinkedItem(userId: String) =
        textPairs<T>("GetEventQuestionLinkedItem", "EventCatQuestId", "EventCatQItemId", "annuaireid" to userId)
    /**
     * Each raw row goes through parseEventResponseListQuestionFromNode and is cast to T. The cast
     * is unchecked, so a T that does not fit shows up only when the caller reads an element.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getProfileEventFormResponseListQuestion(userId: String): ArrayList<T> =
        tree("GetProfileEventFormResponseListQuestion", "annuaireid" to userId).mapTo(ArrayList()) { ParseObjectCrm.parseEventResponseListQuestionFromNode(it) as T }
    fun getProfileEventResponseQuestionItems(userId: String): ArrayList<FormQuestionItem> =
        rows<FormQuestionItem, FormQuestionItem>("GetProfileEventResponseQuestionItems", "annuaireid" to userId)
    fun digitalGroupGetEventTemplateList(userId: String): ArrayList<Event> = rows<Event, Event>("DigitalGroupGetEventTemplateList", "annuaireid" to userId)
    /**
     * Parsed like getProfileEventFormResponseListQuestion, but typed as the FormQuestionItem that
     * parseEventResponseListQuestionFromNode returns.
     */
    fun digitalGroupGetEventTemplateListResponses(userId: String): ArrayList<FormQuestionItem> =
        tree("DigitalGroupGetEventTemplateListResponses", "annuaireid" to userId).mapTo(ArrayList()) { ParseObjectCrm.parseEventResponseListQuestionFromNode(it) }
    fun digitalGroupGetEventTemplateListQuestionItem(userId: String): ArrayList<FormQuestionItem> =
        rows<FormQuestionItem, FormQuestionItem>("DigitalGroupGetEventTemplateListQuestionItem", "annuaireid" to userId)
    /**
     * Timesheet categories are parsed as ThemeCategory rows.
     */
    fun <T> getTimeSheetCat(userId: String) = rows<ThemeCategory, T>("GetTimeSheetCat", "annuaireid" to userId)
    fun getTimeSheet(userId: String): ArrayList<TimeSheet> = rows<TimeSheet, TimeSheet>("GetTimeSheet", "annuaireid" to userId)
    fun getMyTimeSheet(userId: String) = rows<TimeSheet, Any>("GetMyTimeSheet", "annuaireid" to userId)
    /**
     * Each section operation is parsed into its own SpecificModule type, as named in the type
     * arguments.
     */
    fun <T> digitalGroupGetSectionPS(userId: String) = rows<SpecificModulePL, T>("DigitalGroupGetSectionPS", "annuaireid" to userId)
    fun <T> digitalGroupGetSectionSM(userId: String) = rows<SpecificModuleSM, T>("DigitalGroupGetSectionSM", "annuaireid" to userId)
    fun <T> digitalGroupGetSectionHS(userId: String) = rows<SpecificModuleHS, T>("DigitalGroupGetSectionHS", "annuaireid" to userId)
    fun digitalGroupIntelList(userId: String): ArrayList<Intel> = rows<Intel, Intel>("DigitalGroupIntelList", "annuaireid" to userId)
    fun digitalGroupIntelQuestionList(userId: String): ArrayList<IntelQuestion> = rows<IntelQuestion, IntelQuestion>("DigitalGroupIntelQuestionList", "annuaireid" to userId)
    fun digitalGroupIntelQuestionResultList(userId: String): ArrayList<IntelResponse> =
        rows<IntelResponse, IntelResponse>("DigitalGroupIntelQuestionResultList", "annuaireid" to userId)
    /**
     * Narrows the intel answers to one intel, sent as intelid.
     */
    fun digitalGroupIntelQuestionStep2ListIntel(userId: String, intelId: Long): ArrayList<IntelResponse> =
        rows<IntelResponse, IntelResponse>("DigitalGroupIntelQuestionStep2ListIntel", "annuaireid" to userId, "intelid" to intelId)

    /** The groups of answers of a multiple question in a response, by question id. */
    fun dynamicformListResponseQuestionGroup2(responseId: String, questionId: String): Map<String, FormQuestion> =
        rows<FormQuestion, FormQuestion>("DynamicformListResponseQuestionGroup2", "appresponseid" to responseId, "appformquestid" to questionId).associateBy { it.id }
    /**
     * isUser is sent as the text true or false.
     */
    fun digitalGroupGetFormListResponseQuestionAnnuaire(responseId: String, questionId: String, isUser: Boolean): ArrayList<FormQuestionItem> =
        rows<FormQuestionItem, FormQuestionItem>("DigitalGroupGetFormListResponseQuestionAnnuaire",
            "appresponseid" to responseId, "appformquestid" to questionId, "isuser" to isUser)
    fun getProfileResponseQuestionItems(responseId: String, questionId: String): ArrayList<FormQuestionItem> =
        rows<FormQuestionItem, FormQuestionItem>("GetProfileResponseQuestionItems", "appresponseid" to responseId, "appformquestid" to questionId)
    /**
     * Keeps only each row's ResponseGroupeId, as a Long.
     */
    fun getProfileResponseQuestionGroups(responseId: String, questionId: String): ArrayList<Long> =
        tree("GetProfileResponseQuestionGroups", "appresponseid" to responseId, "appformquestid" to questionId)
            .mapTo(ArrayList()) { ParseObjectCrm.parseObjectCrm("ResponseGroupeId", it).toLong() }
    /**
     * groupId is sent as responsegroupeid, the field whose values getProfileResponseQuestionGroups
     * returns.
     */
    fun getProfileFormResponseListQuestionGroup(formId: Long, responseId: String, questionId: String, groupId: Long): ArrayList<FormQuestionItem> =
        rows<FormQuestionItem, FormQuestionItem>("GetProfileFormResponseListQuestionGroup", "appformid" to formId,
            "appresponseid" to responseId, "appformquestid" to questionId, "responsegroupeid" to groupId)
    /** The plain answers of a response; groups names the answer groups already read. */
    fun getProfileFormResponseListQuestion(formId: Long, responseId: String, groups: Map<String, Any>): ArrayList<FormQuestionItem> =
        rows<FormQuestionItem, FormQuestionItem>("GetProfileFormResponseListQuestion", "appformid" to formId,
            "appresponseid" to responseId, "groups" to groups.keys.joinToString(","))

    // Projects (LoadProjectDataTask)
    fun getProjectHistoric(userId: String): String = callJson("GetProjectHistoric", arrayOf("annuaireid" to userId))
    /**
     * The project data comes back as raw reply text, one operation per table, left for the caller
     * to parse.
     */
    fun getProjects(userId: String): String = callJson("GetProjects", arrayOf("annuaireid" to userId))
    fun getProjectContacts(userId: String): String = callJson("GetProjectContacts", arrayOf("annuaireid" to userId))
    fun getProjectBills(userId: String): String = callJson("GetProjectBills", arrayOf("annuaireid" to userId))
    fun getProjectBillLines(userId: String): String = callJson("GetProjectBillLines", arrayOf("annuaireid" to userId))
    fun getProjectQuotes(userId: String): String = callJson("GetProjectQuotes", arrayOf("annuaireid" to userId))
    fun getProjectQuoteLines(userId: String): String = callJson("GetProjectQuoteLines", arrayOf("annuaireid" to userId))
    /**
     * No field of its own: the empty array leaves only the two codes in the request.
     */
    fun getProjectSteps(): String = callJson("GetProjectSteps", arrayOf())
    fun getProjectTypes(): String = callJson("GetProjectTypes", arrayOf())
    fun getProjectTeams(userId: String): String = callJson("GetProjectTeams", arrayOf("annuaireid" to userId))

    // Store (LoadStoreDataTask)
    fun storeGetListStoreV2(userId: String): ArrayList<Store>? = call("StoreGetListStoreV2", "annuaireid" to userId)
    /**
     * Store lists are parsed through call, so an empty reply gives null, as the nullable types
     * admit.
     */
    fun storeGetListProduct(userId: String): ArrayList<StoreProduct>? = call("StoreGetListProduct", "annuaireid" to userId)
    fun storeGetListManageStore(userId: String): ArrayList<Store>? = call("StoreGetListManageStore", "annuaireid" to userId)
    fun storeGetListManageProduct(userId: String): ArrayList<StoreProduct>? = call("StoreGetListManageProduct", "annuaireid" to userId)
    fun storeGetListFamily(userId: String): ArrayList<Family>? = call("StoreGetListFamily", "annuaireid" to userId)
    fun storeGetListSubFamily(userId: String): ArrayList<SubFamily>? = call("StoreGetListSubFamily", "annuaireid" to userId)
    fun storeGetListFournisseur(userId: String): ArrayList<Fournisseur>? = call("StoreGetListFournisseur", "annuaireid" to userId)
    fun storeGetListDoc(userId: String): ArrayList<Doc>? = call("StoreGetListDoc", "annuaireid" to userId)

    /** Parses a store list with its result token. */
    private fun <T> storeList(apiName: String, userId: String, token: TypeToken<T>): T =
        mGson.fromJson(callJson(apiName, arrayOf("annuaireid" to userId)), token.type)

    /**
     * storeList parses with the token passed in, so the result type is the one that
     * StoreOrderListV2Type declares.
     */
    fun storeOrderListV2(userId: String) = storeList("StoreOrderListV2", userId, StoreOrderListV2Type())
    fun storeOrderLineListV2(userId: String) = storeList("StoreOrderLineListV2", userId, StoreOrderLineListV2Type())
    fun storeOrderMessageListV2(userId: String) = storeList("StoreOrderMessageListV2", userId, StoreOrderMessageListV2Type())
    fun storeOrderHistoricListV2(userId: String) = storeList("StoreOrderHistoricListV2", userId, StoreOrderHistoricListV2Type())
    fun storeManageOrderListV2(userId: String) = storeList("StoreManageOrderListV2", userId, StoreManageOrderListV2Type())
    fun storeManageOrderLineList(userId: String) = storeList("StoreManageOrderLineList", userId, StoreManageOrderLineListType())
    /**
     * Reuses the V2 order message token, so manager messages parse into the same type as the
     * user's.
     */
    fun manageStoreOrderMessageList(userId: String) = storeList("ManageStoreOrderMessageList", userId, StoreOrderMessageListV2Type())
    /**
     * Reuses the V2 historic token for the manager's history.
     */
    fun storeManageOrderHistoricList(userId: String) = storeList("StoreManageOrderHistoricList", userId, StoreOrderHistoricListV2Type())
    fun storeRequestList(userId: String) = storeList("StoreRequestList", userId, StoreRequestListType())
    fun storeManageRequestList(userId: String) = storeList("StoreManageRequestList", userId, StoreManageRequestListType())
    /**
     * The requested articles are read with their own token, keyed by the user like every store
     * list.
     */
    fun storeManageRequestArticleList(userId: String) = storeList("StoreManageRequestArticleList", userId, StoreManageRequestArticleListType())
}
