package com.sollatra.FFGymnastiqueRythm.controls

import android.os.AsyncTask

/** An ApiListener that also hears the percentage that a task publishes. */
interface ExtendedApiListener<T> : ApiListener<T> {
    fun onUpdate(task: AsyncTask<*, *, *>, progress: Int)
}
