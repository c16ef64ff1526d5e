package com.sollatra.FFGymnastiqueRythm.controls.crm

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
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
import com.sollatra.FFGymnastiqueRythm.objects.crm.Doc
import com.sollatra.FFGymnastiqueRythm.objects.crm.Fournisseur
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.Family
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.Store
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.StoreProduct
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.SubFamily
import com.sollatra.FFGymnastiqueRythm.utils.SharedPreferenceHelper
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper
import org.koin.core.KoinContext
import org.koin.standalone.StandAloneContext

/**
 * Client for the operations of the CRM SOAP service that the loaders call. Each call sends the app
 * code, the CRM code and its own fields to the operation of the same name as the method
 * (capitalised), and parses the JSON that the operation returns into the declared type.
 */
class CRMApi @JvmOverloads constructor(context: Context, domain: String = BASE_URL_CRM + DIGITAL_SERVICE_URL_CRM) : BaseApi(context, domain) {
    private val mHttpApi = CRMSoapHttpApi(context)
    private val mGson: Gson = (StandAloneContext.koinContext as KoinContext).get()

    private fun callJson(apiName: String, params: Array<out Pair<String, Any?>>): String {
        val builder = StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
        builder.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">")
        builder.append("<soapenv:Header/><soapenv:Body><tem:").append(apiName).append(">")
        val all = arrayOf<Pair<String, Any?>>("appcode" to SessionManager(mContext).appCode,
            "crmcode" to SharedPreferenceHelper.getInstance(mContext).getCRMCode()) + params
        for ((key, value) in all) {
            builder.append("<tem:").append(key).append(">")
            builder.append(TextUtils.htmlEncode(value?.toString() ?: ""))
            builder.append("</tem:").append(key).append(">")
        }
        builder.append("</tem:").append(apiName).append("></soapenv:Body></soapenv:Envelope>")
        try {
            val response = mHttpApi.doHttpPost(mDomain, mapOf("SOAPAction" to "\"http://tempuri.org/$apiName\""), builder.toString())
            Log.d("jsonResponse", "url:$apiName, data: $response")
            return response
        } catch (e: Exception) {
            throw ApiException(TranslationsDataHelper.getInstance(mContext).getTranslation("wrong_connect", "Wrong username or password").value)
        }
    }

    /** Gson gives null for an empty reply. */
    private inline fun <reified T> call(apiName: String, vararg params: Pair<String, Any?>): T =
        mGson.fromJson(callJson(apiName, params), object : TypeToken<T>() {}.type)

    // Ouvrage data and tasks (LoadOvourageDataTask, LoadTaskDataTask)

    // Checklists and action plans (GetChecklistStatusTask, SendChecklistTask, SendActionPlanTask)

    // Digital and profile data (LoadDigitalDataTask, LoadProfileDataTask)

    // Projects (LoadProjectDataTask)
    fun getProjectHistoric(userId: String): String = callJson("GetProjectHistoric", arrayOf("annuaireid" to userId))
    fun getProjects(userId: String): String = callJson("GetProjects", arrayOf("annuaireid" to userId))
    fun getProjectContacts(userId: String): String = callJson("GetProjectContacts", arrayOf("annuaireid" to userId))
    fun getProjectBills(userId: String): String = callJson("GetProjectBills", arrayOf("annuaireid" to userId))
    fun getProjectBillLines(userId: String): String = callJson("GetProjectBillLines", arrayOf("annuaireid" to userId))
    fun getProjectQuotes(userId: String): String = callJson("GetProjectQuotes", arrayOf("annuaireid" to userId))
    fun getProjectQuoteLines(userId: String): String = callJson("GetProjectQuoteLines", arrayOf("annuaireid" to userId))
    fun getProjectSteps(): String = callJson("GetProjectSteps", arrayOf())
    fun getProjectTypes(): String = callJson("GetProjectTypes", arrayOf())
    fun getProjectTeams(userId: String): String = callJson("GetProjectTeams", arrayOf("annuaireid" to userId))

    // Store (LoadStoreDataTask)
    fun storeGetListStoreV2(userId: String): ArrayList<Store>? = call("StoreGetListStoreV2", "annuaireid" to userId)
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

    fun storeOrderListV2(userId: String) = storeList("StoreOrderListV2", userId, StoreOrderListV2Type())
    fun storeOrderLineListV2(userId: String) = storeList("StoreOrderLineListV2", userId, StoreOrderLineListV2Type())
    fun storeOrderMessageListV2(userId: String) = storeList("StoreOrderMessageListV2", userId, StoreOrderMessageListV2Type())
    fun storeOrderHistoricListV2(userId: String) = storeList("StoreOrderHistoricListV2", userId, StoreOrderHistoricListV2Type())
    fun storeManageOrderListV2(userId: String) = storeList("StoreManageOrderListV2", userId, StoreManageOrderListV2Type())
    fun storeManageOrderLineList(userId: String) = storeList("StoreManageOrderLineList", userId, StoreManageOrderLineListType())
    fun manageStoreOrderMessageList(userId: String) = storeList("ManageStoreOrderMessageList", userId, StoreOrderMessageListV2Type())
    fun storeManageOrderHistoricList(userId: String) = storeList("StoreManageOrderHistoricList", userId, StoreOrderHistoricListV2Type())
    fun storeRequestList(userId: String) = storeList("StoreRequestList", userId, StoreRequestListType())
    fun storeManageRequestList(userId: String) = storeList("StoreManageRequestList", userId, StoreManageRequestListType())
    fun storeManageRequestArticleList(userId: String) = storeList("StoreManageRequestArticleList", userId, StoreManageRequestArticleListType())
}
