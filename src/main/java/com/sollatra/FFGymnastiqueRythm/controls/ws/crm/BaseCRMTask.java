/*
 * Gives every CRM task a CRMApi, built from the task's context before callApiMethod runs in the
 * background.
 */
package com.sollatra.FFGymnastiqueRythm.controls.ws.crm;

import android.content.Context;

import com.sollatra.FFGymnastiqueRythm.controls.ApiListener;
import com.sollatra.FFGymnastiqueRythm.controls.crm.CRMApi;
import com.sollatra.FFGymnastiqueRythm.controls.ws.BaseTask;

import org.koin.standalone.KoinComponent;

/** A task that calls the CRM service through mApi. */
public abstract class BaseCRMTask<T> extends BaseTask<T> implements KoinComponent {
    protected final CRMApi mApi;

    public BaseCRMTask(Context context, ApiListener<T> listener) {
        super(context, listener);
        // Each task builds its own CRMApi.
        mApi = new CRMApi(context);
    }
}
