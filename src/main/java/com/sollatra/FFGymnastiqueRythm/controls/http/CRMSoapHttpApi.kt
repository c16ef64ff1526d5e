package com.sollatra.FFGymnastiqueRythm.controls.http

import android.content.Context
import android.util.Xml
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.koin.standalone.StandAloneContext
import org.xmlpull.v1.XmlPullParser
import java.io.IOException
import java.io.StringReader

/** Posts SOAP 1.1 envelopes to the CRM services. */
class CRMSoapHttpApi(private val context: Context) {
    private val client: OkHttpClient = StandAloneContext.koinContext.get()

    /**
     * Returns the text of the operation's `<...Result>` element, the JSON that the service
     * answers, or "" when the reply has none. Throws when the post fails.
     */
    fun doHttpPost(url: String, headers: Map<String, String>, body: String): String {
        val request = Request.Builder().url(url)
            .post(RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), body))
        for ((name, value) in headers) request.header(name, value)
        client.newCall(request.build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()} from $url")
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(response.body()!!.string()))
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name.endsWith("Result")) return parser.nextText()
            }
            return ""
        }
    }
}
