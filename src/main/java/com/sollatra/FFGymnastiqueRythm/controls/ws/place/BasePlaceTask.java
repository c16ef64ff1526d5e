/*
 * Gives each place-service task its own PlaceApi, built from the task's context in the
 * constructor.
 */
package com.sollatra.FFGymnastiqueRythm.controls.ws.place;

import android.content.Context;

import com.sollatra.FFGymnastiqueRythm.controls.ApiListener;
import com.sollatra.FFGymnastiqueRythm.controls.place.PlaceApi;
import com.sollatra.FFGymnastiqueRythm.controls.ws.BaseTask;

/** A task that calls the place service through mApi. */
public abstract class BasePlaceTask<T> extends BaseTask<T> {
    protected final PlaceApi mApi;

    public BasePlaceTask(Context context, ApiListener<T> listener) {
        super(context, listener);
        // This runs on the constructing thread, and callApiMethod uses the result later in the
        // background.
        mApi = new PlaceApi(context);
    }
}
