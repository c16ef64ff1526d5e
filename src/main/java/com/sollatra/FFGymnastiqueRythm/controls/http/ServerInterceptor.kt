package com.sollatra.FFGymnastiqueRythm.controls.http

import com.sollatra.FFGymnastiqueRythm.application.IApplication
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends every request to the server that the settings name ("server"), keeping its path and query,
 * so the service URLs that the code names reach this machine.
 */
class ServerInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val server = HttpUrl.parse(IApplication.mInstance.settings.getString("server"))!!
        val url = chain.request().url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
        return chain.proceed(chain.request().newBuilder().url(url).build())
    }
}
