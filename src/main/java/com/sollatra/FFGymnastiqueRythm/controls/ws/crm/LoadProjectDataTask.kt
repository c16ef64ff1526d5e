/*
 * Downloads ten kinds of CRM project data for one user and replaces the matching local tables with
 * them. callApiMethod fetches each kind in turn through mApi and puts the result in a Message
 * whose what code, 1 to 10, names the kind, then sends it to handler. handleMessage starts one
 * AsyncTask per message on the injected executor; that worker parses the JSON with the shared
 * Gson, clears the kind's table and inserts the parsed rows. Every worker counts down the shared
 * latch, and a worker whose kind was stored also advances the shared progress counter, while
 * callApiMethod waits on that latch before returning. Progress percentages reach the listener
 * through onProgressUpdate when it is an ExtendedApiListener.
 */
package com.sollatra.FFGymnastiqueRythm.controls.ws.crm

import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.os.Message
import android.util.Log
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.sollatra.FFGymnastiqueRythm.controls.ApiListener
import com.sollatra.FFGymnastiqueRythm.controls.ExtendedApiListener
import com.sollatra.FFGymnastiqueRythm.controls.crm.ParseObjectCrm
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.ProjectBillLineTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.ProjectBillTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.ProjectContactTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.ProjectHistoricTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.ProjectQuoteLineTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.ProjectQuoteTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.ProjectStepTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.ProjectTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.ProjectTeamTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.ProjectTypeTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.Project
import com.sollatra.FFGymnastiqueRythm.objects.crm.ProjectBill
import com.sollatra.FFGymnastiqueRythm.objects.crm.ProjectBillLine
import com.sollatra.FFGymnastiqueRythm.objects.crm.ProjectHistoric
import com.sollatra.FFGymnastiqueRythm.objects.crm.ProjectQuote
import com.sollatra.FFGymnastiqueRythm.objects.crm.ProjectQuoteLine
import com.sollatra.FFGymnastiqueRythm.objects.crm.ProjectStep
import com.sollatra.FFGymnastiqueRythm.objects.crm.ProjectTeam
import com.sollatra.FFGymnastiqueRythm.objects.crm.ProjectType
import org.koin.standalone.get
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

/**
 * Takes the user whose data is fetched (userId goes to eight of the ten API calls) and the
 * executor on which the per-kind parse-and-store workers run; context and listener go to
 * BaseCRMTask.
 */
class LoadProjectDataTask(
    context: Context,
    listener: ApiListener<Void>?,
    internal var userId: String,
    internal var executor: Executor
) : BaseCRMTask<Void>(context, listener) {
    /**
     * Gson instance resolved through Koin when the task is constructed and shared by all ten
     * workers for parsing.
     */
    private val gson: Gson = get<Gson>()

    /**
     * One count per kind: each of the ten handler branches counts down once in its finally block,
     * so this number must match the what codes that callApiMethod sends; a higher count would
     * leave await blocked, and a lower one would let callApiMethod return before every kind had
     * ended.
     */
    var countDownLatch = CountDownLatch(10)
    /**
     * Shared by all workers and advanced only after a table's add returns, so a kind that throws
     * never moves it.
     */
    var progress: Int = 0

    /**
     * Read from the latch before any countdown, so it is 10 and percentages are taken over ten
     * kinds; for example, progress 4 gives round(400 / 10) = 40.
     */
    var maxProgress: Int = countDownLatch.count.toInt()

    /**
     * Created with no Looper argument, so it handles messages on the looper of the thread that
     * builds the task; that thread must not be the one blocked in callApiMethod's await, or no
     * message would be handled and the latch would never reach zero.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each what code picks one kind; the branches differ only in the model type, table
            // adapter and log tag, except branch 3, which builds id pairs. msg.obj is cast to
            // String before the worker starts, so each API result must be a String.
            if (msg.what == 1) {
                object : AsyncTask<String, Void, Void>() {
                    override fun doInBackground(vararg params: String): Void? {
                        val result = params[0]
                        try {
                            // Parsing happens before anything is cleared, so malformed JSON throws
                            // here and the existing historic rows stay in the table.
                            val listHistoric = gson.fromJson<List<ProjectHistoric>>(
                                result,
                                object : TypeToken<List<ProjectHistoric>>() {

                                }.type
                            )
                            // The table is emptied and refilled rather than merged, so rows
                            // missing from the new payload disappear; an exception from add after
                            // clear leaves the table without its old rows.
                            ProjectHistoricTableAdapter.getInstance(mContext).clear()
                            ProjectHistoricTableAdapter.getInstance(mContext).add(listHistoric)
                            // The counter goes up before the percentage is computed; the third
                            // kind to finish sees progress 3 and publishes round(300 / 10) = 30,
                            // whatever its what code.
                            progress++
                            publishProgress(Math.round((progress * 100).toFloat() / maxProgress.toFloat()))
                            // Asks the VM to collect garbage after each kind has been stored; it
                            // is only a request.
                            System.gc()
                        } catch (e: Exception) {
                            // Any failure, whether in parsing or storing, is only logged under a
                            // tag carrying the what code; the kind is skipped, progress is not
                            // advanced, and the finally block still counts down.
                            Log.d("LoadProjectDataTask 1", e.localizedMessage)
                        } finally {
                            // Counted down once the rows are stored or the kind has failed, so
                            // await() in callApiMethod returns only after this kind has ended.
                            countDownLatch.countDown()
                        }

                        // The result is unused; the worker's only outputs are the table contents,
                        // the progress update and the latch countdown.
                        return null
                    }

                }.executeOnExecutor(executor, msg.obj as String)
            } else if (msg.what == 2) {
                object : AsyncTask<String, Void, Void>() {
                    override fun doInBackground(vararg params: String): Void? {
                        val result = params[0]
                        try {
                            val listProject = gson.fromJson<List<Project>>(
                                result,
                                object : TypeToken<List<Project>>() {

                                }.type
                            )
                            ProjectTableAdapter.getInstance(mContext).clear()
                            ProjectTableAdapter.getInstance(mContext).add(listProject)
                            progress++
                            publishProgress(Math.round((progress * 100).toFloat() / maxProgress.toFloat()))
                            System.gc()
                        } catch (e: Exception) {
                            Log.d("LoadProjectDataTask 2", e.localizedMessage)
                        } finally {
                            countDownLatch.countDown()
                        }

                        return null
                    }

                }.executeOnExecutor(executor, msg.obj as String)
            } else if (msg.what == 3) {
                object : AsyncTask<String, Void, Void>() {
                    override fun doInBackground(vararg params: String): Void? {
                        val result = params[0]
                        try {
                            // Contacts arrive as generic maps rather than a model type, so each
                            // entry's two ids are read by key through ParseObjectCrm.
                            val listTree = gson.fromJson<List<LinkedTreeMap<String, Any>>>(
                                result,
                                object : TypeToken<List<LinkedTreeMap<String, Any>>>() {

                                }.type
                            )
                            // Each pair holds (project id, contact id) in that order, which is the
                            // form passed to ProjectContactTableAdapter.add.
                            val listProjectContact = ArrayList<android.util.Pair<Long, Long>>()
                            for (map in listTree) {
                                // The keys "ProjetId" and "ContactId" are read exactly as spelled;
                                // a failure on any entry throws out of the loop before the clear
                                // below, so the whole contacts kind is skipped and the old rows
                                // are kept.
                                val projectId = ParseObjectCrm.parseObjectCrm("ProjetId", map).toLong()
                                val contactId = ParseObjectCrm.parseObjectCrm("ContactId", map).toLong()
                                listProjectContact.add(android.util.Pair(projectId, contactId))
                            }
                            ProjectContactTableAdapter.getInstance(mContext).clear()
                            ProjectContactTableAdapter.getInstance(mContext).add(listProjectContact)
                            progress++
                            publishProgress(Math.round((progress * 100).toFloat() / maxProgress.toFloat()))
                            System.gc()
                        } catch (e: Exception) {
                            Log.d("LoadProjectDataTask 3", e.localizedMessage)
                        } finally {
                            countDownLatch.countDown()
                        }

                        return null
                    }

                }.executeOnExecutor(executor, msg.obj as String)
            } else if (msg.what == 4) {
                object : AsyncTask<String, Void, Void>() {
                    override fun doInBackground(vararg params: String): Void? {
                        val result = params[0]
                        try {
                            val listBill = gson.fromJson<List<ProjectBill>>(
                                result,
                                object : TypeToken<List<ProjectBill>>() {

                                }.type
                            )
                            // Bills and bill lines (branch 5) are separate kinds stored by
                            // separate workers, so they may finish in either order, and one can
                            // succeed while the other fails.
                            ProjectBillTableAdapter.getInstance(mContext).clear()
                            ProjectBillTableAdapter.getInstance(mContext).add(listBill)
                            progress++
                            publishProgress(Math.round((progress * 100).toFloat() / maxProgress.toFloat()))
                            System.gc()
                        } catch (e: Exception) {
                            Log.d("LoadProjectDataTask 4", e.localizedMessage)
                        } finally {
                            countDownLatch.countDown()
                        }

                        return null
                    }

                }.executeOnExecutor(executor, msg.obj as String)
            } else if (msg.what == 5) {
                object : AsyncTask<String, Void, Void>() {
                    override fun doInBackground(vararg params: String): Void? {
                        val result = params[0]
                        try {
                            val listBillLine = gson.fromJson<List<ProjectBillLine>>(
                                result,
                                object : TypeToken<List<ProjectBillLine>>() {

                                }.type
                            )
                            ProjectBillLineTableAdapter.getInstance(mContext).clear()
                            ProjectBillLineTableAdapter.getInstance(mContext).add(listBillLine)
                            progress++
                            publishProgress(Math.round((progress * 100).toFloat() / maxProgress.toFloat()))
                            System.gc()
                        } catch (e: Exception) {
                            Log.d("LoadProjectDataTask 5", e.localizedMessage)
                        } finally {
                            countDownLatch.countDown()
                        }

                        return null
                    }

                }.executeOnExecutor(executor, msg.obj as String)
            } else if (msg.what == 6) {
                object : AsyncTask<String, Void, Void>() {
                    override fun doInBackground(vararg params: String): Void? {
                        val result = params[0]
                        try {
                            val listQuote = gson.fromJson<List<ProjectQuote>>(
                                result,
                                object : TypeToken<List<ProjectQuote>>() {

                                }.type
                            )
                            ProjectQuoteTableAdapter.getInstance(mContext).clear()
                            ProjectQuoteTableAdapter.getInstance(mContext).add(listQuote)
                            progress++
                            publishProgress(Math.round((progress * 100).toFloat() / maxProgress.toFloat()))
                            System.gc()
                        } catch (e: Exception) {
                            Log.d("LoadProjectDataTask 6", e.localizedMessage)
                        } finally {
                            countDownLatch.countDown()
                        }

                        return null
                    }

                }.executeOnExecutor(executor, msg.obj as String)
            } else if (msg.what == 7) {
                object : AsyncTask<String, Void, Void>() {
                    override fun doInBackground(vararg params: String): Void? {
                        val result = params[0]
                        try {
                            val listQuoteLine = gson.fromJson<List<ProjectQuoteLine>>(
                                result,
                                object : TypeToken<List<ProjectQuoteLine>>() {

                                }.type
                            )
                            ProjectQuoteLineTableAdapter.getInstance(mContext).clear()
                            ProjectQuoteLineTableAdapter.getInstance(mContext).add(listQuoteLine)
                            progress++
                            publishProgress(Math.round((progress * 100).toFloat() / maxProgress.toFloat()))
                            System.gc()
                        } catch (e: Exception) {
                            Log.d("LoadProjectDataTask 7", e.localizedMessage)
                        } finally {
                            countDownLatch.countDown()
                        }

                        return null
                    }

                }.executeOnExecutor(executor, msg.obj as String)
            } else if (msg.what == 8) {
                object : AsyncTask<String, Void, Void>() {
                    override fun doInBackground(vararg params: String): Void? {
                        val result = params[0]
                        try {
                            val listStep = gson.fromJson<List<ProjectStep>>(
                                result,
                                object : TypeToken<List<ProjectStep>>() {

                                }.type
                            )
                            ProjectStepTableAdapter.getInstance(mContext).clear()
                            ProjectStepTableAdapter.getInstance(mContext).add(listStep)
                            progress++
                            publishProgress(Math.round((progress * 100).toFloat() / maxProgress.toFloat()))
                            System.gc()
                        } catch (e: Exception) {
                            Log.d("LoadProjectDataTask 8", e.localizedMessage)
                        } finally {
                            countDownLatch.countDown()
                        }

                        return null
                    }

                }.executeOnExecutor(executor, msg.obj as String)
            } else if (msg.what == 9) {
                object : AsyncTask<String, Void, Void>() {
                    override fun doInBackground(vararg params: String): Void? {
                        val result = params[0]
                        try {
                            val listType = gson.fromJson<List<ProjectType>>(
                                result,
                                object : TypeToken<List<ProjectType>>() {

                                }.type
                            )
                            ProjectTypeTableAdapter.getInstance(mContext).clear()
                            ProjectTypeTableAdapter.getInstance(mContext).add(listType)
                            progress++
                            publishProgress(Math.round((progress * 100).toFloat() / maxProgress.toFloat()))
                            System.gc()
                        } catch (e: Exception) {
                            Log.d("LoadProjectDataTask 9", e.localizedMessage)
                        } finally {
                            countDownLatch.countDown()
                        }

                        return null
                    }

                }.executeOnExecutor(executor, msg.obj as String)
            } else if (msg.what == 10) {
                object : AsyncTask<String, Void, Void>() {
                    override fun doInBackground(vararg params: String): Void? {
                        val result = params[0]
                        try {
                            val listTeam = gson.fromJson<List<ProjectTeam>>(
                                result,
                                object : TypeToken<List<ProjectTeam>>() {

                                }.type
                            )
                            // This is the last what code; adding a kind needs a new branch here, a
                            // new message in callApiMethod and a latch count raised to match.
                            ProjectTeamTableAdapter.getInstance(mContext).clear()
                            ProjectTeamTableAdapter.getInstance(mContext).add(listTeam)
                            progress++
                            publishProgress(Math.round((progress * 100).toFloat() / maxProgress.toFloat()))
                            System.gc()
                        } catch (e: Exception) {
                            Log.d("LoadProjectDataTask 10", e.localizedMessage)
                        } finally {
                            countDownLatch.countDown()
                        }

                        return null
                    }

                }.executeOnExecutor(executor, msg.obj as String)
            }
        }
    }

    /**
     * Runs the ten fetches one after another on the calling thread, assigning each result before
     * its message is sent; parsing and storing happen later on the executor, so one kind can be
     * stored while later kinds are still being fetched.
     */
    override fun callApiMethod(): Void? {
        // obtainMessage takes a pooled Message already aimed at handler with the given what; these
        // codes must match the branches in handleMessage.
        val msgHistoric = handler.obtainMessage(1)
        msgHistoric.obj = mApi.getProjectHistoric(userId)
        handler.sendMessage(msgHistoric)

        val msgProject = handler.obtainMessage(2)
        msgProject.obj = mApi.getProjects(userId)
        handler.sendMessage(msgProject)

        val msgContact = handler.obtainMessage(3)
        msgContact.obj = mApi.getProjectContacts(userId)
        handler.sendMessage(msgContact)

        val msgBill = handler.obtainMessage(4)
        msgBill.obj = mApi.getProjectBills(userId)
        handler.sendMessage(msgBill)

        val msgBillLine = handler.obtainMessage(5)
        msgBillLine.obj = mApi.getProjectBillLines(userId)
        handler.sendMessage(msgBillLine)

        val msgQuote = handler.obtainMessage(6)
        msgQuote.obj = mApi.getProjectQuotes(userId)
        handler.sendMessage(msgQuote)

        val msgQuoteLine = handler.obtainMessage(7)
        msgQuoteLine.obj = mApi.getProjectQuoteLines(userId)
        handler.sendMessage(msgQuoteLine)

        val msgStep = handler.obtainMessage(8)
        // Steps (8) and types (9) are fetched without userId, unlike the other eight kinds.
        msgStep.obj = mApi.getProjectSteps()
        handler.sendMessage(msgStep)

        val msgType = handler.obtainMessage(9)
        msgType.obj = mApi.getProjectTypes()
        handler.sendMessage(msgType)

        val msgTeam = handler.obtainMessage(10)
        msgTeam.obj = mApi.getProjectTeams(userId)
        handler.sendMessage(msgTeam)

        // Blocks until each of the ten branches has counted down, so the task completes only after
        // every kind has been stored or has failed.
        countDownLatch.await()

        // Returns null as the Void result; failed kinds show only in the log, because each worker
        // catches its own exceptions and nothing reports them here.
        return null
    }

    /**
     * Hands the first value to the listener only when the listener is an ExtendedApiListener and
     * the value is an Int; otherwise only the base handling runs.
     */
    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)

        // The unchecked cast to ExtendedApiListener<Void> is needed to call onUpdate with this
        // task, since the is check only establishes the star-projected type.
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Void>).onUpdate(this, values[0] as Int)
        }
    }
}
