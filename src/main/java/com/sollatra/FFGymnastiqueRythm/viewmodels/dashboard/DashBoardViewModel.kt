/*
 * Downloads how-to content from the API into a local table adapter and keeps the device's latest
 * location in Commons.currentLocation. howToList clears the adapter, stores each returned how-to,
 * and for those whose version differs from the given one starts three more requests, for
 * questions, responses and blocs, which write into the same adapter. Pictures for questions and
 * blocs are prefetched with Picasso. mHowToTableAdapter must be assigned before any fetch method
 * runs.
 */
package com.sollatra.FFGymnastiqueRythm.viewmodels.dashboard

import android.arch.lifecycle.ViewModel
import android.text.TextUtils
import android.util.Log

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import com.google.common.reflect.TypeToken
import com.sollatra.FFGymnastiqueRythm.api.ApiService
import com.sollatra.FFGymnastiqueRythm.api.response.BaseResponse
import com.sollatra.FFGymnastiqueRythm.controls.SessionManager
import com.sollatra.FFGymnastiqueRythm.controls.db.main.HowToTableAdapter
import com.sollatra.FFGymnastiqueRythm.di.handleResponse
import com.sollatra.FFGymnastiqueRythm.objects.howto.HowTo
import com.sollatra.FFGymnastiqueRythm.objects.howto.HowToBloc
import com.sollatra.FFGymnastiqueRythm.objects.howto.HowToQuestion
import com.sollatra.FFGymnastiqueRythm.objects.howto.HowToResponse
import com.sollatra.FFGymnastiqueRythm.utils.Commons
import com.squareup.picasso.Picasso

import org.koin.standalone.StandAloneContext

class DashBoardViewModel : ViewModel() {
    // Resolved eagerly from the standalone Koin context
    val mApiService: ApiService = StandAloneContext.koinContext.get()
    val mSessionManager: SessionManager = StandAloneContext.koinContext.get()

    /**
     * Every fetch method and every callback reads this, so calling one before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mHowToTableAdapter: HowToTableAdapter
    var mLocationRequest: LocationRequest = LocationRequest.create()
    lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Only a non-null result with a non-null lastLocation updates Commons.currentLocation;
     * otherwise the previous fix is kept.
     */
    var locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            super.onLocationResult(locationResult)
            locationResult?.let {
                it.lastLocation?.let {
                    Commons.currentLocation = LatLng(it.latitude, it.longitude)
                    Log.d("location", it.toString())
                }
            }
        }
    }

    init {
        // Values are in milliseconds: updates are requested every 5 s but accepted as often as
        // once per second.
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest.interval = 5000
        mLocationRequest.fastestInterval = 1000
    }

    fun howToList(appCode: String, placeHowToVersion: Int) {
        // The clear happens before the request, so the table ends up empty when the call fails or
        // returns no items.
        mHowToTableAdapter.clear();
        mApiService.howToList(appCode).handleResponse(
            object : TypeToken<BaseResponse<List<HowTo>>>() {}
        ) {
            success, result ->
            if (success && result != null && result.isNotEmpty()) {
                // The version is stored once a non-empty list arrives, before any of the detail
                // requests below are sent or answered.
                mSessionManager.setHowToVersion(placeHowToVersion)
                result.indices.forEach {
                    val model = result[it]
                    mHowToTableAdapter.add(model)
                    // With placeHowToVersion 3, an item at version 3 is only added, while one at
                    // version 2 or 4 also triggers the three detail requests.
                    if (model.howToVersion != placeHowToVersion) {
                        howToQuestionList(appCode, model.howToId)
                        howToResponseList(appCode, model.howToId)
                        howToBlocList(appCode, model.howToId)

                    }
                }
            }
        }
    }

    fun howToQuestionList(appCode: String, howToId: Int) {
        // The numeric id is sent as text, so howToId 42 becomes "42".
        mApiService.howToListQuestion(appCode, "".plus(howToId)).handleResponse(
            object : TypeToken<BaseResponse<List<HowToQuestion>>>() {}
        ) {
             success, result ->
            if (success && result != null && result.isNotEmpty()) {
                result.indices.forEach {
                    val model = result[it]
                    // Empty or null picture values are skipped; fetch() loads the image into
                    // Picasso's cache without showing it.
                    if (!TextUtils.isEmpty(model.howToQuestionPicture)) {
                        Picasso.with(mHowToTableAdapter.mContext)
                            .load(model.howToQuestionPicture).fetch()
                    }
                    // Each question is added whether or not its picture prefetch succeeds, since
                    // fetch() runs without waiting.
                    mHowToTableAdapter.addHowToQuestion(model)
                    Log.d("howToQuestion: ", "" + model.howToId + "," + model.responseTriggerId)
                }
            }
        }
    }

    fun howToResponseList(appCode: String, howToId: Int) {

        // Uses the same id-to-text conversion as howToQuestionList.
        mApiService.howToListResponse(appCode, "".plus(howToId)).handleResponse(
            object : TypeToken<BaseResponse<List<HowToResponse>>>() {}
        ) {
            success, result ->
            if (success && result != null && result.isNotEmpty()) {
                result.indices.forEach {
                    val model = result[it]
                    // Responses carry no picture field here, so they are stored with no prefetch
                    // step.
                    mHowToTableAdapter.addHowToResponse(model)
                    Log.d("howToResponse: ", "" + model.howToResponseId + "," + model.howToQuestionId)
                }
            }
        }
    }

    fun howToBlocList(appCode: String, howToId: Int) {
        mApiService.howToListBloc(appCode, "".plus(howToId)).handleResponse(
            object : TypeToken<BaseResponse<List<HowToBloc>>>() {}
        ) {
            success, result ->
            if (success && result != null && result.isNotEmpty()) {
                result.indices.forEach {
                    val model = result[it]
                    // Blocs expose a howToQuestionPicture value, which is prefetched the same way
                    // as in howToQuestionList.
                    if (!TextUtils.isEmpty(model.howToQuestionPicture)) {
                        Picasso.with(mHowToTableAdapter.mContext)
                            .load(model.howToQuestionPicture).fetch()
                    }
                    mHowToTableAdapter.addHowToBloc(model)
                    Log.d("howToBloc: ", "" + model.howToBlocId + "," + model.howToQuestionId)
                }
            }
        }
    }
}
