/*
 * Fetches the place service's section display settings and turns them into XMLDisplay objects.
 */
package com.sollatra.FFGymnastiqueRythm.controls.place

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollatra.FFGymnastiqueRythm.api.ApiService
import com.sollatra.FFGymnastiqueRythm.api.response.BaseResponse
import com.sollatra.FFGymnastiqueRythm.controls.SessionManager
import com.sollatra.FFGymnastiqueRythm.objects.XMLDisplay
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import org.koin.standalone.StandAloneContext

/** Client for the place service's web methods that the tasks call; each call blocks and throws when it fails. */
class PlaceApi(private val mContext: Context) {
    private val mService: ApiService = StandAloneContext.koinContext.get()

    /**
     * Sends the session's appCode, reads the XML reply as text, and converts it to JSON with
     * XmlToJson. Gson then fills BaseResponse<List<XMLDisplay>>, and the anonymous TypeToken keeps
     * the generic list type that a plain class literal would lose. A missing body or null data
     * throws through !!.
     */
    fun XMLSectionGetDisplay(): List<XMLDisplay> {
        val xml = mService.xmlSectionGetDisplay(SessionManager(mContext).appCode).execute().body()!!.string()
        val json = XmlToJson.Builder(xml).build().toFormattedString()
        val response: BaseResponse<List<XMLDisplay>> = Gson().fromJson(json, object : TypeToken<BaseResponse<List<XMLDisplay>>>() {}.type)
        return response.data!!
    }
}
