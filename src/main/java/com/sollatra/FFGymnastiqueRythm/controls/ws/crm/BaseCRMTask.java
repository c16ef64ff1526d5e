package com.sollatra.FFGymnastiqueRythm.controls.ws.crm;

import android.content.Context;
import android.os.AsyncTask;

import com.sollatra.FFGymnastiqueRythm.controls.ApiListener;
import com.sollatra.FFGymnastiqueRythm.controls.crm.CRMApi;

import org.koin.standalone.KoinComponent;

/**
 * A CRM call run off the main thread: callApiMethod runs in the background, and the listener hears
 * its result or the exception that stopped it. Progress is published as Integer percentages.
 */
public abstract class BaseCRMTask<T> extends AsyncTask<Void, Object, T> implements KoinComponent {
    protected final Context mContext;
    protected ApiListener<T> mListener;
    protected final CRMApi mApi;
    private Exception mError;

    public BaseCRMTask(Context context, ApiListener<T> listener) {
        mContext = context;
        mListener = listener;
        mApi = new CRMApi(context);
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
