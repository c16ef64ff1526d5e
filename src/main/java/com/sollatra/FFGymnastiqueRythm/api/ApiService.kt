/*
 * Retrofit declarations of the place service's GET methods; each returns the raw body, and
 * converting its XML is left to the caller.
 */
package com.sollatra.FFGymnastiqueRythm.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** The web methods of the place service, answered over GET with XML. */
interface ApiService {
    @GET("HowToList")
    fun howToList(@Query("appCode") appCode: String): Call<ResponseBody>

    /**
     * howToId goes as a second query parameter after appCode, for example
     * HowToListQuestion?appCode=A&howToId=7, with Retrofit encoding both.
     */
    @GET("HowToListQuestion")
    fun howToListQuestion(@Query("appCode") appCode: String, @Query("howToId") howToId: String): Call<ResponseBody>

    @GET("HowToListResponse")
    fun howToListResponse(@Query("appCode") appCode: String, @Query("howToId") howToId: String): Call<ResponseBody>

    @GET("HowToListBloc")
    fun howToListBloc(@Query("appCode") appCode: String, @Query("howToId") howToId: String): Call<ResponseBody>

    @GET("XMLSectionGetDisplay")
    fun xmlSectionGetDisplay(@Query("appCode") appCode: String): Call<ResponseBody>
}
