/*
 * Wraps the SOAP operations of a CRM equipment-report service. Each public method builds a HashMap
 * of string parameters, always holding the app code from SessionManager and the CRM code from
 * SharedPreferenceHelper plus its own arguments, and passes it with an operation name to callApi.
 * callApi hands the map to callJson, which wraps it in a SOAP envelope, posts it with a SOAPAction
 * header through mHttpApi and returns the body. callApi then reads that body as JSON, using the
 * Koin-provided Gson, into the type of the caller's TypeToken. getCRMFormQuestionLinkedItem alone
 * goes through getTreeMap and turns generic maps into id pairs. No request data is kept between
 * calls.
 */
package com.sollatra.FFGymnastiqueRythm.controls.crm.equipment

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.sollatra.FFGymnastiqueRythm.controls.ApiException
import com.sollatra.FFGymnastiqueRythm.controls.BaseApi
import com.sollatra.FFGymnastiqueRythm.controls.SessionManager
import com.sollatra.FFGymnastiqueRythm.controls.crm.ParseObjectCrm
import com.sollatra.FFGymnastiqueRythm.controls.http.CRMSoapHttpApi
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestion
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestionItem
import com.sollatra.FFGymnastiqueRythm.objects.Translation
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.AtelierOvourageEquipmentReport
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.EquipmentTag
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.OvourageEquipmentReport
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.response.EquipmentTextResponse
import com.sollatra.FFGymnastiqueRythm.utils.SharedPreferenceHelper
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper
import org.koin.standalone.StandAloneContext

/**
 * mContext, inherited from BaseApi, supplies the session, preferences and translations that every
 * request reads.
 */
class EquipmentReportApi(context: Context, domain: String) : BaseApi(context, domain) {
    /**
     * Internal and mutable, so code in the same module can replace the HTTP client before calls
     * are made.
     */
    internal var mHttpApi: CRMSoapHttpApi = CRMSoapHttpApi(context)
    private val mGson: Gson

    /**
     * Gson comes from Koin's global context at construction, so Koin must already be started with
     * a Gson definition when this class is instantiated.
     */
    init {
        mGson = StandAloneContext.koinContext.get()
    }

    /**
     * Returns the raw response body. For apiName "EquipmentItemSave" with instanceid=5 the body is
     * <tem:EquipmentItemSave><tem:instanceid>5</tem:instanceid>…</tem:EquipmentItemSave> inside
     * the soapenv Body. doHttpPost hands back the body as its return value, so the caller waits
     * for the network round trip.
     */
    private fun callJson(apiName: String, params: Map<String, String>): String {
        val builder = StringBuilder()
        builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
        builder.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">")
        builder.append("<soapenv:Header/><soapenv:Body>")

        // The operation name and the parameter keys are inserted verbatim as element names. Only
        // the values go through escaping, so key spelling and case reach the server exactly as
        // written by each caller.
        builder.append("<tem:").append(apiName).append(">")

        // Child elements follow the map's iteration order. The callers pass a HashMap, so that
        // order is hash order, not insertion order. The values are non-null by the map's type, so
        // the `?.let` only satisfies the nullable lookup. For example, "a<b & c" is sent as
        // "a&lt;b &amp; c".
        for (key in params.keys) {
            builder.append("<tem:").append(key).append(">")
            // values are XML-escaped so they cannot alter the envelope
            builder.append(params[key]?.let { TextUtils.htmlEncode(it) })
            builder.append("</tem:").append(key).append(">")
        }

        builder.append("</tem:").append(apiName).append(">")
        builder.append("</soapenv:Body></soapenv:Envelope>")

        val headers = LinkedHashMap<String, String>()
        headers["SOAPAction"] = "\"http://tempuri.org/$apiName\""
        // Only the post and the log call are guarded. Any exception there is replaced by an
        // ApiException carrying the translated "wrong_connect" text, whatever the real cause, and
        // the original exception is not attached.
        try {
            val response = mHttpApi.doHttpPost("https://soap-service.example/services/crmservice.asmx", headers, builder.toString())
            Log.d("jsonResponse", "url:$apiName,params: $params, data: $response")
            return response
        } catch (e: Exception) {
            val translation: Translation = TranslationsDataHelper.getInstance(mContext).getTranslation("wrong_connect", "Wrong username or password")
            throw ApiException(translation.value)
        }

    }

    /**
     * T is inferred from the caller's declared return type, and Gson builds the object only from
     * type.type. Nothing checks that T and the token agree. JSON parse errors from fromJson are
     * not caught here, so they propagate as Gson exceptions rather than ApiException.
     */
    private fun <T> callApi(apiName: String, params: Map<String, String>, type: TypeToken<*>): T {
        val responseBody = callJson(apiName, params)
        return mGson.fromJson(responseBody, type.type)
    }

    /**
     * With this token each JSON object becomes a LinkedTreeMap that keeps key order. Its values
     * use Gson's default generic types, so a JSON number such as 12 arrives as the Double 12.0.
     */
    private fun getTreeMap(apiName: String, params: Map<String, String>): List<LinkedTreeMap<String, Any>>? {
        return callApi(apiName, params, object : TypeToken<List<LinkedTreeMap<String, Any>>>() {

        })
    }

    /**
     * Same three parameters as the other per-user calls. The result is nullable because it is
     * whatever Gson produced for the response body.
     */
    fun getCRMFormQuestion(userId : String): ArrayList<FormQuestion>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["annuaireid"] = userId
        return this.callApi("EquipementGetListQuestion", resp, object : TypeToken<ArrayList<FormQuestion>>() {

        })
    }

    /**
     * Sends the same parameters as getCRMFormQuestion to a different operation and decodes the
     * result as question items instead of questions.
     */
    fun getCRMFormQuestionItem(userId : String): ArrayList<FormQuestionItem>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["annuaireid"] = userId
        return this.callApi("EquipementGetListQuestionItem", resp, object : TypeToken<ArrayList<FormQuestionItem>>() {

        })
    }

    /**
     * Unlike the other methods this one never returns null. It flattens the generic maps into
     * (question id, item id) pairs of strings.
     */
    fun getCRMFormQuestionLinkedItem(userId : String): ArrayList<Pair<String,String>> {
        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["annuaireid"] = userId
        var array = getTreeMap("EquipementGetListQuestionItemLinked", resp)

        // parse it
        if (array.isNullOrEmpty()) {
            return ArrayList()
        }
        val result = ArrayList<Pair<String, String>>()



        for (i in 0 until array.size) {
            val map = array[i]

            // A missing key falls back to "0". A key that is present but for which parseObjectCrm
            // returns null throws a NullPointerException through the !!. For example,
            // {"EquipQuestId": 7} with no EquipQItemId produces a pair whose second value is "0".
            val questionId = if (map.containsKey("EquipQuestId"))
                ParseObjectCrm.parseObjectCrm("EquipQuestId", map)!!
            else
                "0"
            val itemId = if (map.containsKey("EquipQItemId"))
                ParseObjectCrm.parseObjectCrm("EquipQItemId", map)!!
            else
                "0"
            // Pairs keep the response order, with the question id first. Duplicate pairs are kept
            // as received.
            result.add(Pair(questionId,itemId))
        }

        return result
    }

    fun getCRMOuvrageGetEquipmentInstance(userId : String): List<OvourageEquipmentReport>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["annuaireid"] = userId
        return this.callApi("CRMOuvrageGetEquipmentInstance", resp, object : TypeToken<List<OvourageEquipmentReport>>() {

        })
    }

    /**
     * The user key is written "annuaireId" here, with a capital I, while the other calls use
     * "annuaireid". Since keys are sent verbatim, the element names differ.
     */
    fun getAtelierGetListEquipment(userId : String): List<AtelierOvourageEquipmentReport>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["annuaireId"] = userId
        return this.callApi("AtelierGetListEquipement", resp, object : TypeToken<List<AtelierOvourageEquipmentReport>>() {

        })
    }

    /**
     * The only call without a user id; it sends just the app code and the CRM code.
     */
    fun getCRMOuvrageGetEquipmentTag(): List<EquipmentTag>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        return this.callApi("CRMOuvrageGetEquipmentTag", resp, object : TypeToken<List<EquipmentTag>>() {

        })
    }


    /**
     * Decoded as List<Any>, so JSON objects come back as Gson's generic maps and numbers as
     * Double, and callers must cast them themselves.
     */
    fun getCRMOuvrageGetEquipmentInstanceHistorique(userId : String): List<Any>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["annuaireid"] = userId
        return this.callApi("CRMOuvrageGetEquipmentInstanceHistorique", resp, object : TypeToken<List<Any>>() {

        })
    }

    /**
     * Takes the same single user argument as the historique call and sends identical parameters to
     * the detail operation.
     */
    fun getCRMOuvrageGetEquipmentInstanceHistoriqueDetail(userId : String): List<Any>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["annuaireid"] = userId
        return this.callApi("CRMOuvrageGetEquipmentInstanceHistoriqueDetail", resp, object : TypeToken<List<Any>>() {

        })
    }

    /**
     * ouvrageid is sent as its decimal string, for example 42 as "42". atcode is a String here but
     * an Int in getCRMOuvrageSendATEnd.
     */
    fun getCRMOuvrageSendAT(userId : String,ouvrageid : Int,atcode : String): List<EquipmentTextResponse>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["annuaireid"] = userId
        resp["ouvrageid"] = ouvrageid.toString()
        resp["atcode"] = atcode
        return this.callApi("CRMOuvrageSendAT", resp, object : TypeToken<List<EquipmentTextResponse>>() {

        })
    }

    /**
     * Mixes key cases, FormId against instanceid, and these are sent exactly as written. All four
     * Int arguments become decimal strings.
     */
    fun getATReportFormSave(userId : String,ouvrageid : Int,formId : Int,atid : Int,instanceId : Int): List<EquipmentTextResponse>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["annuaireid"] = userId
        resp["ouvrageid"] = ouvrageid.toString()
        resp["FormId"] = formId.toString()
        resp["atid"] = atid.toString()
        resp["instanceid"] = instanceId.toString()
        return this.callApi("ATReportFormSave", resp, object : TypeToken<List<EquipmentTextResponse>>() {

        })
    }

    /**
     * Identifies the record only by the response id and form id; no user id is sent.
     */
    fun getATReportFormSaveEnd(responseId : Int,formId : Int): List<EquipmentTextResponse>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["FormId"] = formId.toString()
        resp["Responseid"] = responseId.toString()
        return this.callApi("ATReportFormSaveEnd", resp, object : TypeToken<List<EquipmentTextResponse>>() {

        })
    }

    /**
     * atcode is an Int here and goes out via toString, so 7 is sent as "7".
     */
    fun getCRMOuvrageSendATEnd(atid : Int,atcode : Int): List<EquipmentTextResponse>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["atid"] = atid.toString()
        resp["atcode"] = atcode.toString()
        return this.callApi("CRMOuvrageSendATEnd", resp, object : TypeToken<List<EquipmentTextResponse>>() {

        })
    }

    /**
     * scanCode is passed through unchanged apart from the XML escaping done in callJson.
     */
    fun getOuvrageEquipementInstanceCreate(userId : String,equipmentid : Int,ouvrageid : Int,scanCode : String): List<EquipmentTextResponse>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["annuaireid"] = userId
        resp["equipmentid"] = equipmentid.toString()
        resp["ouvrageid"] = ouvrageid.toString()
        resp["scancode"] = scanCode
        return this.callApi("OuvrageEquipementInstanceCreate", resp, object : TypeToken<List<EquipmentTextResponse>>() {

        })
    }

    /**
     * Sends only the instance id and decodes the reply generically as List<Any>, not as
     * EquipmentTextResponse.
     */
    fun getOuvrageEquipementInstanceCreateEnd(instanceid : Int): List<Any>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["instanceid"] = instanceid.toString()
        return this.callApi("OuvrageEquipementInstanceCreateEnd", resp, object : TypeToken<List<Any>>() {

        })
    }

    /**
     * The free-text answer goes out as MyResponse. Characters such as < and & are escaped by
     * callJson, so the server receives the text as written.
     */
    fun getEquipmentTextSave(instanceid : Int,questionId : Int,myResponse : String,questiongroupid : Int): List<EquipmentTextResponse>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["instanceid"] = instanceid.toString()
        resp["QuestionId"] = questionId.toString()
        resp["MyResponse"] = myResponse
        resp["questiongroupid"] = questiongroupid.toString()
        return this.callApi("EquipmentTextSave", resp, object : TypeToken<List<EquipmentTextResponse>>() {

        })
    }

    /**
     * Targets the same EquipmentTextSave operation with the same keys as getEquipmentTextSave, so
     * the date string is sent exactly like a text answer.
     */
    fun getEquipmentDateSave(instanceid : Int,questionId : Int,myResponse : String,questiongroupid : Int): List<EquipmentTextResponse>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["instanceid"] = instanceid.toString()
        resp["QuestionId"] = questionId.toString()
        resp["MyResponse"] = myResponse
        resp["questiongroupid"] = questiongroupid.toString()
        return this.callApi("EquipmentTextSave", resp, object : TypeToken<List<EquipmentTextResponse>>() {

        })
    }

    /**
     * The only save call without a questiongroupid; just the instance and question ids are sent.
     */
    fun getEquipmentGroupQuestionSave(instanceid : Int,questionId : Int): List<EquipmentTextResponse>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["instanceid"] = instanceid.toString()
        resp["QuestionId"] = questionId.toString()
        return this.callApi("EquipmentGroupQuestionSave", resp, object : TypeToken<List<EquipmentTextResponse>>() {

        })
    }

    /**
     * The selected item id is sent under ItemId, capitalised, alongside the lowercase instanceid
     * and questiongroupid.
     */
    fun getEquipmentItemSave(instanceid : Int,itemid : Int,questiongroupid : Int): List<EquipmentTextResponse>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["instanceid"] = instanceid.toString()
        resp["ItemId"] = itemid.toString()
        resp["questiongroupid"] = questiongroupid.toString()
        return this.callApi("EquipmentItemSave", resp, object : TypeToken<List<EquipmentTextResponse>>() {

        })
    }

    /**
     * theFile is sent as text inside the envelope. Base64 uses only letters, digits, +, / and =,
     * none of which htmlEncode changes, so the content passes through unchanged.
     */
    fun getOuvrageFormFileSavebase64(instanceid : Int,questionId : Int,theFile : String,filecode : String,questiongroupid : Int): List<EquipmentTextResponse>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["instanceid"] = instanceid.toString()
        resp["QuestionId"] = questionId.toString()
        resp["theFile"] = theFile
        resp["filecode"] = filecode
        resp["questiongroupid"] = questiongroupid.toString()
        return this.callApi("OuvrageFormFileSavebase64", resp, object : TypeToken<List<EquipmentTextResponse>>() {

        })
    }

    /**
     * The Int answer becomes its decimal string, so -3 is sent as "-3".
     */
    fun getEquipmentIntegerSave(instanceid : Int,questionId : Int,myResponse : Int,questiongroupid : Int): List<EquipmentTextResponse>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["instanceid"] = instanceid.toString()
        resp["QuestionId"] = questionId.toString()
        resp["MyResponse"] = myResponse.toString()
        resp["questiongroupid"] = questiongroupid.toString()
        return this.callApi("EquipmentIntegerSave", resp, object : TypeToken<List<EquipmentTextResponse>>() {

        })
    }

    /**
     * Double.toString formats the answer, so 2.5 is sent as "2.5", 10000000.0 as "1.0E7" and
     * 0.0001 as "1.0E-4". Very large or very small values therefore reach the server in exponent
     * form.
     */
    fun getEquipmentDecimalSave(instanceid : Int,questionId : Int,myResponse : Double,questiongroupid : Int): List<EquipmentTextResponse>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["instanceid"] = instanceid.toString()
        resp["QuestionId"] = questionId.toString()
        resp["MyResponse"] = myResponse.toString()
        resp["questiongroupid"] = questiongroupid.toString()
        return this.callApi("EquipmentDecimalSave", resp, object : TypeToken<List<EquipmentTextResponse>>() {

        })
    }

    /**
     * Each coordinate is formatted with Double.toString, for example 48.8566 as "48.8566", and
     * sent under the capitalised keys Latitude and Longitude.
     */
    fun getOuvrageFormCoordinateSave(instanceid : Int,questionId : Int,latitude : Double,longitude : Double,questiongroupid : Int): List<EquipmentTextResponse>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["instanceid"] = instanceid.toString()
        resp["QuestionId"] = questionId.toString()
        resp["Latitude"] = latitude.toString()
        resp["Longitude"] = longitude.toString()
        resp["questiongroupid"] = questiongroupid.toString()
        return this.callApi("OuvrageFormCoordinateSave", resp, object : TypeToken<List<EquipmentTextResponse>>() {

        })
    }

    /**
     * The answer is sent under a lowercase "response" key rather than MyResponse, as the text
     * "true" or "false".
     */
    fun getOuvrageFormBooleanSave(instanceid : Int,questionId : Int,response : Boolean,questiongroupid : Int): List<EquipmentTextResponse>? {

        val resp = HashMap<String, String>()
        val appCode = SessionManager(mContext).appCode
        resp["appcode"] = appCode
        val crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode()
        resp["crmcode"] = crmCode
        resp["instanceid"] = instanceid.toString()
        resp["QuestionId"] = questionId.toString()
        resp["response"] = response.toString()
        resp["questiongroupid"] = questiongroupid.toString()
        return this.callApi("OuvrageFormBooleanSave", resp, object : TypeToken<List<EquipmentTextResponse>>() {

        })
    }


}
