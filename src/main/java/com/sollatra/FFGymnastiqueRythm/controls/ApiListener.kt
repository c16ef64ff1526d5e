package com.sollatra.FFGymnastiqueRythm.controls

import android.os.AsyncTask

/** Hears how a task ended, on the main thread. */
interface ApiListener<T> {
    fun onSuccess(task: AsyncTask<*, *, *>, result: T?)

    fun onError(task: AsyncTask<*, *, *>, error: Exception)
}
