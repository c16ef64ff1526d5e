package com.sollatra.FFGymnastiqueRythm.di

import android.util.Log
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.sollatra.FFGymnastiqueRythm.api.ApiService
import com.sollatra.FFGymnastiqueRythm.api.response.BaseResponse
import com.sollatra.FFGymnastiqueRythm.apiCRM.CRMService
import com.sollatra.FFGymnastiqueRythm.controls.http.ServerInterceptor
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.dsl.module.module
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

const val DIGITAL_SERVICE_URL_CRM = "digitalizrservicev1.asmx"
const val BASE_URL_CRM = "https://crm.example/services/"

val serviceModule = module {

    single { loggingInterceptor() }
    //Create an OkHttpClient builder with a logging interceptor to debug requests.
    single { okHttp(get()) }

    //Create a new Gson converter added to Retrofit so it can parse the JSON response.
    single { createGson() }

    single { retrofit(get(), get()) }

    //ApiService builds off the retrofit bean.
    single { apiService(get()) }

    single { crmService(get()) }

}

fun loggingInterceptor(): HttpLoggingInterceptor {
    return HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.HEADERS
        // The later assignment wins, so bodies and headers are both logged.
        level = HttpLoggingInterceptor.Level.BODY
    }
}

// Create a new Gson converter added to Retrofit so it can parse the JSON response.
fun createGson(): Gson {
    val gsonBuilder = GsonBuilder().serializeNulls()
        // Registered for primitive long only, not boxed Long.
        gsonBuilder.registerTypeAdapter(
            java.lang.Long.TYPE,
            object : JsonDeserializer<Long> {
                override fun deserialize(
                    json: JsonElement?,
                    typeOfT: Type?,
                    context: JsonDeserializationContext?
                ): Long {
                    // A fresh formatter per call means none is shared across threads.
                    var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ssXXX", Locale.getDefault())
                    sdf.timeZone = TimeZone.getTimeZone("Europe/Paris")
                    if (json != null) {
                        val eventTime = json.asString

                        // Dates are parsed to epoch millis; anything else is read as a plain number
                        try {
                            return sdf.parse(eventTime).time
                        } catch (e: ParseException) {
                            // Non-date values are read as numbers. Non-numeric text throws
                            // NumberFormatException.
                            return json.asLong
                        }
                    } else {
                        return 0
                    }
                }
            })
        // Any JSON primitive is read as its text, so numbers and booleans fill String fields.
        gsonBuilder.registerTypeAdapter(String::class.java,
            JsonDeserializer<String> { json, typeOfT, context -> "" + json.asString })

        return gsonBuilder.create()
}

//Create an OkHttp client builder while adding the logging interceptor.
fun okHttp(loggingInterceptor: HttpLoggingInterceptor): OkHttpClient {
    return OkHttpClient.Builder().apply {
        addInterceptor(loggingInterceptor)
        addInterceptor(ServerInterceptor())
    }.build()
}

//Create a retrofit bean and apply the OkHttpClient and add the Gson converter to parse the JSON result.
fun retrofit(okHttpClient: OkHttpClient, gson: Gson): Retrofit.Builder {
    return Retrofit.Builder().client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson))
}

/**
 * The Retrofit.Builder is a shared single, so baseUrl is set immediately before build. Each built
 * Retrofit keeps the URL it had when built.
 */
fun apiService(retrofit: Retrofit.Builder): ApiService {
    // Retrofit requires the base URL to end in "/".
    return retrofit.baseUrl("https://services.example/MobileApplication/PlaceServiceV9.asmx/")
        .build().create(ApiService::class.java)
}

fun crmService(retrofit: Retrofit.Builder): CRMService {
    return retrofit.baseUrl(BASE_URL_CRM)
        .build().create(CRMService::class.java)
}

/**
 * Runs asynchronously. The callback gets (true, data) only when the XML body converts and parses
 * to a non-null data. Network failures, an error status, a parse exception and a null data give
 * (false, null).
 */
fun <T: Any> Call<ResponseBody>.handleResponse(type: TypeToken<BaseResponse<T>>, onReturnResult: (Boolean, T?) -> Unit) {

    enqueue(object : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            onReturnResult(false, null)
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (response.isSuccessful) {
                val stringBody : String = response.body()!!.string()

                val json : String = XmlToJson.Builder(stringBody).build().toFormattedString()

                try {
                    val data = parseBaseReponse<T>(json, type).data

                    if (data != null) {
                        onReturnResult(true, data)
                    } else {
                        onReturnResult(false, null)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.d("ExceptionParseJson", "Handle Response parse error")
                    onReturnResult(false, null)
                }
            } else {
                //Failed
                onReturnResult(false, null)
                Log.d("ResponseMessage: ", "Wrong method request{GET,POST}")
            }
        }
    })
}

private fun <T> parseBaseReponse(json: String, type: TypeToken<*>): BaseResponse<T> {
    // A plain Gson is used here, so the date and String adapters from createGson do not apply.
    val gson = Gson()
    // type must describe BaseResponse<T>. T is not checked against it.
    return gson.fromJson<BaseResponse<T>>(json, type.type)
}
