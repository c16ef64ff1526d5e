/*
 * Downloads a user's task next steps and tasks and a client's task teams, and replaces each
 * matching local table with the downloaded list. callApiMethod fetches the three JSON strings in
 * order and posts each to TaskHandler. handleMessage picks the loader by message code and starts
 * it on the given executor. Each loader parses its list, refills its table, adds to the shared
 * progress counter and counts down the latch, which callApiMethod waits on.
 */
package com.sollatra.FFGymnastiqueRythm.controls.ws.crm

import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.os.Message
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollatra.FFGymnastiqueRythm.controls.ApiListener
import com.sollatra.FFGymnastiqueRythm.controls.ExtendedApiListener
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.TaskNextStepTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.TaskTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.TaskTeamTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.Task
import com.sollatra.FFGymnastiqueRythm.objects.crm.TaskNextStep
import com.sollatra.FFGymnastiqueRythm.objects.crm.TaskTeam

import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

import org.koin.standalone.get

/**
 * Fetches three JSON payloads in turn and hands each to a Handler, which starts a loader for it on
 * the executor. callApiMethod returns only after all three loaders have stored their data or
 * failed.
 */
class LoadTaskDataTask(context: Context, listener: ApiListener<Void>?, var userId: String, internal var clientId: String, internal var executor: Executor) : BaseCRMTask<Void>(context, listener) {

    /**
     * Shared by all three loaders and raised only on success, so it ends between 0 and 3, and a
     * failed payload leaves it short of maxProgress.
     */
    var progress: Int = 0
    /**
     * One count per loader. Each loader counts down once its table has been replaced or its
     * payload has failed, so await returns when all three have ended.
     */
    var countDownLatch = CountDownLatch(3)
    /**
     * Divisor for the published percentage: with progress at 2, Math.round(2 * 100f / 3) gives 67,
     * and with 3 it gives 100.
     */
    var maxProgress: Int = 3

    // Resolved eagerly from the standalone Koin context
    internal val gson: Gson = get<Gson>()
    /**
     * Created with the task, so it binds to the Looper of the thread that constructed the task,
     * and handleMessage runs on that thread.
     */
    private val handler = TaskHandler()

    override fun callApiMethod(): Void? {
        // Each download returns before the next one starts, but parsing and storing happen in the
        // loaders, so a later download can overlap an earlier store.
        var msg = handler.obtainMessage(LOAD_NEXTSTEP)
        msg.obj = mApi.getTaskNextStep(userId)
        handler.sendMessage(msg)

        msg = handler.obtainMessage(LOAD_TASKS)
        msg.obj = mApi.getTasks(userId)
        handler.sendMessage(msg)

        msg = handler.obtainMessage(LOAD_TEAMS)
        msg.obj = mApi.getTaskTeams(clientId)
        handler.sendMessage(msg)

        // Without this wait the task would end while loaders may still be clearing or filling
        // their tables.
        countDownLatch.await()

        return null
    }

    /**
     * Forwards the loaders' percentages only to an ExtendedApiListener and only when the first
     * value is an Int; other listeners get no updates.
     */
    override fun onProgressUpdate(vararg values: Any?) {
        super.onProgressUpdate(*values)
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Void>).onUpdate(this, values[0] as Int)
        }
    }

    /**
     * Subclassing TypeToken keeps the generic list type at runtime, so Gson builds TaskNextStep
     * objects for each element instead of untyped maps.
     */
    private class NextStepListType : TypeToken<List<TaskNextStep>>()

    private class TaskListType : TypeToken<List<Task>>()

    private class TeamListType : TypeToken<List<TaskTeam>>()

    private inner class TaskHandler : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // Messages are handled in the order sent, so the loaders start as next steps, tasks,
            // then teams; whether they run at the same time depends on the executor.
            if (msg.what == LOAD_NEXTSTEP) {
                NextStepLoader().executeOnExecutor(executor, msg.obj as String)
            } else if (msg.what == LOAD_TASKS) {
                TaskLoader().executeOnExecutor(executor, msg.obj as String)
            } else if (msg.what == LOAD_TEAMS) {
                TeamLoader().executeOnExecutor(executor, msg.obj as String)
            }
        }

        private inner class NextStepLoader : AsyncTask<String, Void, Void>() {

            override fun doInBackground(vararg params: String): Void? {
                val json = params[0]
                try {
                    // A parse failure throws before clear, so the old rows stay; a failure inside
                    // add comes after the table was already cleared.
                    val nextSteps = gson.fromJson<List<TaskNextStep>>(json, NextStepListType().type)
                    TaskNextStepTableAdapter.getInstance(mContext).clear()
                    TaskNextStepTableAdapter.getInstance(mContext).add(nextSteps)

                    // Published through the outer task so that its onProgressUpdate, not this
                    // loader's, reaches the listener.
                    progress++
                    this@LoadTaskDataTask.publishProgress(Math.round(progress * 100f / maxProgress))

                    System.gc()
                } catch (e: Exception) {
                    Log.d("LoadTaskDataTask 1", e.localizedMessage)
                } finally {
                    // Kept in finally so a failed payload still releases its count; otherwise
                    // await in callApiMethod would never return.
                    countDownLatch.countDown()
                }

                return null
            }
        }

        /**
         * Same steps as NextStepLoader, applied to the task table.
         */
        private inner class TaskLoader : AsyncTask<String, Void, Void>() {

            override fun doInBackground(vararg params: String): Void? {
                val json = params[0]
                try {
                    val tasks = gson.fromJson<List<Task>>(json, TaskListType().type)
                    TaskTableAdapter.getInstance(mContext).clear()
                    TaskTableAdapter.getInstance(mContext).add(tasks)

                    progress++
                    this@LoadTaskDataTask.publishProgress(Math.round(progress * 100f / maxProgress))

                    System.gc()
                } catch (e: Exception) {
                    Log.d("LoadTaskDataTask 2", e.localizedMessage)
                } finally {
                    countDownLatch.countDown()
                }

                return null
            }
        }

        /**
         * Same steps as NextStepLoader, applied to the task team table.
         */
        private inner class TeamLoader : AsyncTask<String, Void, Void>() {

            override fun doInBackground(vararg params: String): Void? {
                val json = params[0]
                try {
                    val teams = gson.fromJson<List<TaskTeam>>(json, TeamListType().type)
                    TaskTeamTableAdapter.getInstance(mContext).clear()
                    TaskTeamTableAdapter.getInstance(mContext).add(teams)

                    progress++
                    this@LoadTaskDataTask.publishProgress(Math.round(progress * 100f / maxProgress))

                    System.gc()
                } catch (e: Exception) {
                    Log.d("LoadTaskDataTask 3", e.localizedMessage)
                } finally {
                    countDownLatch.countDown()
                }

                return null
            }
        }
    }

    companion object {
        const val LOAD_NEXTSTEP = 1
        const val LOAD_TASKS = 2
        const val LOAD_TEAMS = 3
    }

}
