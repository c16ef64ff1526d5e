package com.sollatra.FFGymnastiqueRythm.controls.ws;

import android.content.Context;
import android.os.AsyncTask;

import com.sollatra.FFGymnastiqueRythm.controls.ApiListener;

/**
 * A web-service call run off the main thread: callApiMethod runs in the background, and the listener
 * hears its result or the exception that stopped it. Progress is published as Integer percentages.
 */
public abstract class BaseTask<T> extends AsyncTask<Void, Object, T> {
    protected final Context mContext;
    protected ApiListener<T> mListener;
    private Exception mError;

    public BaseTask(Context context, ApiListener<T> listener) {
        mContext = context;
        mListener = listener;
    }

    protected abstract T callApiMethod() throws Exception;

    @Override
    protected T doInBackground(Void... params) {
        try {
            return callApiMethod();
        } catch (Exception e) {
            mError = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(T result) {
        if (mListener == null) return;
        if (mError != null) mListener.onError(this, mError);
        else mListener.onSuccess(this, result);
    }
}
