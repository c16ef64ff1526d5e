/*
 * Refreshes the local CRM tables for one user by starting a series of background AsyncTasks on the
 * supplied executor. Each task fetches one list from mApi and writes it into a table adapter
 * singleton, usually after clearing that table. The CRMConfigsHelper flags for profile info, time
 * sheet, and profile form or signal decide which groups of tasks start, and maxProgress is sized
 * up front to the number of progress steps those groups will report. Every step bumps the shared
 * progress counter and publishes a percentage, which onProgressUpdate passes on to an
 * ExtendedApiListener. A few fetches run directly on the calling thread, and the form-list task
 * calls loadForm to pull a parent response's stored answers. Some tables are cleared by one task
 * and appended to by others, so the order in which the executor runs those tasks matters.
 */
package com.sollatra.FFGymnastiqueRythm.controls.ws.crm

import android.content.Context
import android.os.AsyncTask

import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.ApiListener
import com.sollatra.FFGymnastiqueRythm.controls.ExtendedApiListener
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventCategoryTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventQuestionAnswers2TableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventQuestionItemTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventQuestionLinkedItemTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventQuestionTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.GraphicColumnTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.GraphicTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.GraphicXData2TableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.GraphicXDataTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.GraphicYDataTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.GroupTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.MessageTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.ProfileAlertLineTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.ProfileAlertTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.Team2TableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.TeamTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.ThemeTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.TimeSheetCatTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.TimeSheetTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.DRAnswer3TableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.DRConfigTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.DRDataTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.DRTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormEventTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormQuestionAnswers2TableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormQuestionAnswers3TableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormQuestionItemTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormQuestionLinkedItemTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormQuestionTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormSaveTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormSignalTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormStepTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileConfigTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileDataTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileFormQuestionItemTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileFormQuestionLinkedItemTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileFormQuestionTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileFormResponseTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.QuestionLinkedProfileTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.SpecificModuleHSTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.SpecificModulePLTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.SpecificModuleSMTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.Form
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestion
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestionItem
import com.sollatra.FFGymnastiqueRythm.objects.crm.DR
import com.sollatra.FFGymnastiqueRythm.objects.crm.FormStep
import com.sollatra.FFGymnastiqueRythm.utils.CRMConfigsHelper

import java.util.concurrent.Executor

/**
 * userId is the account passed to almost every mApi call below and is the key used to drop
 * per-user rows. executor receives every background task started by callApiMethod, so its
 * threading decides whether the tasks run one after another or overlap.
 */
class LoadProfileDataTask(context: Context, listener: ApiListener<Void>?, internal var userId: String, internal var executor: Executor) :
    BaseCRMTask<Void>(context, listener) {

    /**
     * Count of finished steps, shared by every background task and by the synchronous steps in
     * callApiMethod. It is never reset, so a second callApiMethod on the same instance would
     * continue from the old count.
     */
    internal var progress = 0
    /**
     * Denominator of the published percentage. The initial 3 only holds until callApiMethod
     * replaces it at its first line, before any task is started.
     */
    internal var maxProgress = 3

    /**
     * Starts all refresh work and returns as soon as it has been queued. Only two steps block the
     * calling thread: the event-question fetch inside the form/signal block and the profile config
     * fetch. Everything else finishes later on the executor. Returning null here does not mean the
     * tables are filled; completion is visible only through the progress percentage reaching 100.
     */
    override fun callApiMethod(): Void? {

        // 13 is the number of progress steps that always run: ten tasks started before the
        // form/signal block and the three section tasks at the end. The three additions below
        // match the increments made by the corresponding conditional blocks. Example: with profile
        // info and form enabled and time sheet off, maxProgress = 13 + 5 + 27 = 45, so the first
        // finished step publishes round(1 × 100 / 45) = 2.
        maxProgress = 13
        if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileInfo) {
            // Five steps: one for the profile data task, two for the profile question task, and
            // two for the grouped question task.
            maxProgress += 5
        }
        if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMTimeSheet) {
            // Ten steps: eight single-step time-sheet tasks plus the data repository task, which
            // reports twice.
            maxProgress += 10
        }
        // Twenty-seven steps: nineteen single-step tasks or synchronous fetches, plus four tasks
        // that each report twice (the repository task and the awaiting, to-treat and treated form
        // tasks). The same condition guards the block below, so the count and the tasks stay in
        // step.
        if(CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileForm || CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileSignal){
            maxProgress += 27
        }

        // Theme list for the "CF" kind. Like most tasks here, it catches and prints any fetch
        // failure and then still clears the table. On failure the table is emptied and add
        // receives null, so the old themes are not kept.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var result: ArrayList<Any>? = null

                try {
                    result = mApi.dynamicformGetThemeList("CF")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Clear and add run after the fetch rather than before it, so the table stays
                // readable with its previous rows while the network call is in flight.
                ThemeTableAdapter.getInstance(IApplication.mInstance).clear()
                ThemeTableAdapter.getInstance(IApplication.mInstance).add(result)
                progress++
                publishProgress(Math.round(progress * 100.0f / maxProgress))
                return null
            }
        }.executeOnExecutor(executor, null)

        // Digital groups of this user. The table is replaced wholesale with the fetched list,
        // which is null when the call threw.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var result: ArrayList<Any>? = null

                try {
                    result = mApi.getDigitalGroup(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                GroupTableAdapter.getInstance(IApplication.mInstance).clear()
                GroupTableAdapter.getInstance(IApplication.mInstance).add(result)
                progress++
                publishProgress(Math.round(progress * 100.0f / maxProgress))
                return null
            }
        }.executeOnExecutor(executor, null)

        // Team list for the user. It writes into TeamTableAdapter, while the next task fills the
        // separate Team2TableAdapter from a different endpoint.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var result: ArrayList<Any>? = null

                try {
                    result = mApi.getDigitalTeamList(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                TeamTableAdapter.getInstance(IApplication.mInstance).clear()
                TeamTableAdapter.getInstance(IApplication.mInstance).add(result)
                progress++
                publishProgress(Math.round(progress * 100.0f / maxProgress))
                return null
            }
        }.executeOnExecutor(executor, null)

        // Team list from the question-oriented endpoint, stored in its own table so it does not
        // mix with the plain team list above.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var result: ArrayList<Any>? = null

                try {
                    result = mApi.digitalGroupGetTeamListQuestion(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                Team2TableAdapter.getInstance(IApplication.mInstance).clear()
                Team2TableAdapter.getInstance(IApplication.mInstance).add(result)
                progress++
                publishProgress(Math.round(progress * 100.0f / maxProgress))
                return null
            }
        }.executeOnExecutor(executor, null)

        // Messages of the user. The table is cleared even on a failed fetch, so a network error
        // leaves it empty apart from what add does with null.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var result: ArrayList<Any>? = null

                try {
                    result = mApi.getDigitalMessageList(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                MessageTableAdapter.getInstance(IApplication.mInstance).clear()
                MessageTableAdapter.getInstance(IApplication.mInstance).add(result)
                progress++
                publishProgress(Math.round(progress * 100.0f / maxProgress))
                return null
            }
        }.executeOnExecutor(executor, null)

        // Graphic definitions. The following four tasks fill the column and data tables that go
        // with these graphics, but nothing here orders them relative to this one.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var result: ArrayList<Any>? = null

                try {
                    result = mApi.getDigitalGroupGraphicList(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                GraphicTableAdapter.getInstance(IApplication.mInstance).clear()
                GraphicTableAdapter.getInstance(IApplication.mInstance).add(result)
                progress++
                publishProgress(Math.round(progress * 100.0f / maxProgress))
                return null
            }
        }.executeOnExecutor(executor, null)

        // Y column definitions for the graphics, replacing the whole GraphicColumnTableAdapter
        // table.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var result: ArrayList<Any>? = null

                try {
                    result = mApi.getDigitalGraphicColumnYList(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                GraphicColumnTableAdapter.getInstance(IApplication.mInstance).clear()
                GraphicColumnTableAdapter.getInstance(IApplication.mInstance).add(result)
                progress++
                publishProgress(Math.round(progress * 100.0f / maxProgress))
                return null
            }
        }.executeOnExecutor(executor, null)

        // X-axis data, first endpoint version. The task after the Y data stores the V2 variant in
        // a separate table, so both versions coexist locally.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var result: ArrayList<Any>? = null

                try {
                    result = mApi.getDigitalGraphicColumnXGetData(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                GraphicXDataTableAdapter.getInstance(IApplication.mInstance).clear()
                GraphicXDataTableAdapter.getInstance(IApplication.mInstance).add(result)
                progress++
                publishProgress(Math.round(progress * 100.0f / maxProgress))
                return null
            }
        }.executeOnExecutor(executor, null)

        // Y-axis data for the graphics, replacing GraphicYDataTableAdapter as a whole.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var result: ArrayList<Any>? = null

                try {
                    result = mApi.getDigitalGraphicColumnYGetData(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                GraphicYDataTableAdapter.getInstance(IApplication.mInstance).clear()
                GraphicYDataTableAdapter.getInstance(IApplication.mInstance).add(result)
                progress++
                publishProgress(Math.round(progress * 100.0f / maxProgress))
                return null
            }
        }.executeOnExecutor(executor, null)

        // X-axis data from the V2 endpoint, kept apart from GraphicXDataTableAdapter in
        // GraphicXData2TableAdapter.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var result: ArrayList<Any>? = null

                try {
                    result = mApi.getDigitalGraphicColumnXGetDataV2(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                GraphicXData2TableAdapter.getInstance(IApplication.mInstance).clear()
                GraphicXData2TableAdapter.getInstance(IApplication.mInstance).add(result)
                progress++
                publishProgress(Math.round(progress * 100.0f / maxProgress))
                return null
            }
        }.executeOnExecutor(executor, null)

        // The form/signal block clears the shared form tables: steps, questions, items, linked
        // items, linked profiles, repositories and forms. The ouvorage tasks at its end and the
        // time-sheet tasks append to those same tables, so they count on the clearing task having
        // run first. Changing which task clears a table means updating formBlockClears in the
        // time-sheet block as well.
        if(CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileForm || CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileSignal){

            // Step list merged from two kinds: "CF" when the form flag is on, plus "SG" when the
            // signal flag is on. Both kinds land in FormStepTableAdapter, which this task clears.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<FormStep>? = null

                    try {
                        // When the form flag is off, an empty list is used, so with only signals
                        // enabled the table ends up holding just the "SG" steps.
                        result = if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileForm){
                            mApi.dynamicformGetStepList(userId, "CF")
                        }else ArrayList()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    try {
                        if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileSignal) {
                            // If the "CF" fetch threw, result is still null. The !! then throws
                            // inside this try, so the "SG" steps are skipped and null is stored.
                            // Otherwise, a failed "SG" fetch leaves the "CF" steps in place.
                            result!!.addAll(mApi.dynamicformGetStepList(userId, "SG"))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    FormStepTableAdapter.getInstance(IApplication.mInstance).clear()
                    FormStepTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)
            // Signal forms of the user, fetched whatever the form and signal flags say, as long as
            // this block runs at all.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Any>? = null

                    try {
                        result = mApi.getProfileSignalFormList(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    FormSignalTableAdapter.getInstance(IApplication.mInstance).clear()
                    FormSignalTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)
            // Questions merged from "CF" and "SG". Because FormQuestionTableAdapter is cleared
            // here, the ouvorage and time-sheet question tasks that only append must run after
            // this one. loadForm also reads this table.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<FormQuestion>? = null

                    try {
                        result = if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileForm) {
                            mApi.getDynamicformGetQuestion(userId, "CF")
                        } else ArrayList()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The flag is checked outside the try, but the !! on a null result throws
                    // inside it. A failed "CF" fetch therefore also drops the "SG" questions, and
                    // null is stored.
                    if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileSignal) {
                        try {
                            result!!.addAll(mApi.getDynamicformGetQuestion(userId, "SG"))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    FormQuestionTableAdapter.getInstance(IApplication.mInstance).clear()
                    FormQuestionTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // Question items merged from "CF" and "SG", following the same pattern as the steps
            // and questions. This is the only task in the block that clears
            // FormQuestionItemTableAdapter.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<FormQuestionItem>? = null

                    try {
                        result = if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileForm){
                            mApi.dynamicformGetQuestionItem(userId, "CF")
                        }else ArrayList()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileSignal) {
                        try {
                            result!!.addAll(mApi.dynamicformGetQuestionItem(userId, "SG"))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    FormQuestionItemTableAdapter.getInstance(IApplication.mInstance).clear()
                    FormQuestionItemTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // Linked items merged from "CF" and "SG". This task clears
            // FormQuestionLinkedItemTableAdapter, which the ouvorage and time-sheet linked-item
            // tasks then append to.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Any>? = null

                    try {
                        result = if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileForm){
                            mApi.dynamicformGetQuestionLinkedItem(userId, "CF")
                        }else ArrayList()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileSignal) {
                        try {
                            result!!.addAll(mApi.dynamicformGetQuestionLinkedItem(userId, "SG"))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    FormQuestionLinkedItemTableAdapter.getInstance(IApplication.mInstance).clear()
                    FormQuestionLinkedItemTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // Linked-profile items, taken from a CRM form endpoint with no kind argument. The
            // time-sheet block appends its own "TS" rows to this table.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Any>? = null

                    try {
                        result = mApi.crmFormGetQuestionLinkedProfileItem(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    QuestionLinkedProfileTableAdapter.getInstance(IApplication.mInstance).clear()
                    QuestionLinkedProfileTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // Data repositories merged from "CF" and "SG", then each repository's config and data.
            // This task reports progress twice: once after the repository list is stored and once
            // after the per-repository loop.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var resultDR: ArrayList<DR>?
                    var drConfig: ArrayList<Any>? = null
                    var drData: ArrayList<Any>? = null

                    try {
                        resultDR = if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileForm){
                            mApi.getDataRepositoryList(userId, "CF")
                        }else ArrayList()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // resultDR has no initializer, so this assignment gives it a definite
                        // value on the failure path; Kotlin would not accept its later use
                        // otherwise.
                        resultDR = null
                    }

                    // A null resultDR makes the !! throw inside the try, so the "SG" repositories
                    // are skipped when the "CF" fetch failed.
                    if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileSignal) {
                        try {
                            resultDR!!.addAll(mApi.getDataRepositoryList(userId, "SG"))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    DRTableAdapter.getInstance(IApplication.mInstance).clear()
                    DRTableAdapter.getInstance(IApplication.mInstance).add(resultDR)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    // Config and data are emptied only after the repository list is stored, so
                    // rows for repositories that are no longer listed are dropped as well.
                    DRConfigTableAdapter.getInstance(IApplication.mInstance).clear()
                    DRDataTableAdapter.getInstance(IApplication.mInstance).clear()
                    // orEmpty turns a failed list fetch into zero iterations. Each repository then
                    // costs two more network calls, made one after another on this task's thread.
                    for (dr in resultDR.orEmpty()) {
                        drConfig = try {
                            mApi.getDataRepositoryConfig(userId, dr.id)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        // The old config of this id is removed before add, even when the fetch
                        // above returned null. A failed config fetch therefore leaves the
                        // repository with no config rows.
                        DRConfigTableAdapter.getInstance(IApplication.mInstance).remove(dr.id)
                        DRConfigTableAdapter.getInstance(IApplication.mInstance).add(drConfig)
                        // Data is fetched and replaced per id in the same way as the config,
                        // independently, so a failure of one call does not stop the other.
                        drData = try {
                            mApi.getDataRepositoryGetData(userId, dr.id)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        DRDataTableAdapter.getInstance(IApplication.mInstance).remove(dr.id)
                        DRDataTableAdapter.getInstance(IApplication.mInstance).add(drData)
                    }
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))

                    return null
                }
            }.executeOnExecutor(executor, null)

            // Forms of the user's profile. Forms that carry a parent response also get that parent
            // response's answers loaded through loadForm, which blocks this task for several
            // network calls per such form.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Form>? = null


                    try {

                        result = mApi.profileGetFormList(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                    FormTableAdapter.getInstance(IApplication.mInstance).clear()
                    FormTableAdapter.getInstance(IApplication.mInstance).add(result)
                    // The loop runs after the forms are stored. A failed list fetch gives zero
                    // iterations.
                    for (form in result.orEmpty()) {
                        // 0L marks a form with no parent response. Example: a form with parentId
                        // 12 and parentResponseId 40 leads to loadForm(12, 40), which loads and
                        // stores the answers of response "40".
                        if (form.parentResponseId != 0L) {
                            try {
                                // Each loadForm call has its own try, so one failing parent
                                // response does not stop the others. loadForm reads question
                                // definitions from FormQuestionTableAdapter, so it needs the
                                // question task above to have stored them already.
                                loadForm(form.parentId, form.parentResponseId)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // Form events of the user, replacing FormEventTableAdapter in full.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Any>? = null


                    try {

                        result = mApi.getFormEvent(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                    FormEventTableAdapter.getInstance(IApplication.mInstance).clear()
                    FormEventTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // Event categories of the profile, replacing EventCategoryTableAdapter.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Any>? = null


                    try {

                        result = mApi.getProfileEventCategoryList(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                    EventCategoryTableAdapter.getInstance(IApplication.mInstance).clear()
                    EventCategoryTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // Events of the profile, replacing EventTableAdapter.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Any>? = null


                    try {

                        result = mApi.profileGetEventList(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                    EventTableAdapter.getInstance(IApplication.mInstance).clear()
                    EventTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // Unlike its neighbours, this fetch runs directly on the thread that called
            // callApiMethod. The tasks started after it are only queued once it has finished and
            // its rows are stored, and progress is incremented here from the calling thread.
            var result: ArrayList<Any>? = null


            try {

                result = mApi.getDigitalEventQuestions(userId)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // A failed fetch still clears the event questions, matching the background tasks.
            EventQuestionTableAdapter.getInstance(IApplication.mInstance).clear()
            EventQuestionTableAdapter.getInstance(IApplication.mInstance).add(result)
            progress++
            publishProgress(Math.round(progress * 100.0f / maxProgress))

            // Event question items, replacing EventQuestionItemTableAdapter.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Any>? = null


                    try {

                        result = mApi.getDigitalEventItem(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                    EventQuestionItemTableAdapter.getInstance(IApplication.mInstance).clear()
                    EventQuestionItemTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // Linked items of the event questions, replacing EventQuestionLinkedItemTableAdapter.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Any>? = null


                    try {

                        result = mApi.getEventQuestionLinkedItem(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                    EventQuestionLinkedItemTableAdapter.getInstance(IApplication.mInstance).clear()
                    EventQuestionLinkedItemTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // Event answers built from two endpoints into one list: the response questions
            // followed by the response question items. Both go into
            // EventQuestionAnswers2TableAdapter.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var resultQuestion: ArrayList<Any>? = null

                    try {
                        resultQuestion = mApi.getProfileEventFormResponseListQuestion(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // If the first fetch failed, resultQuestion is null, and the !! makes this
                    // step throw into its own catch. The items are then not stored, and null is
                    // added.
                    try {
                        resultQuestion!!.addAll(mApi.getProfileEventResponseQuestionItems(userId))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                    // The table is cleared after both fetches, so it is empty only for the short
                    // moment between clear and add.
                    EventQuestionAnswers2TableAdapter.getInstance(IApplication.mInstance).clear()
                    EventQuestionAnswers2TableAdapter.getInstance(IApplication.mInstance).add(resultQuestion)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)
            // Profile alerts, replacing ProfileAlertTableAdapter.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Any>? = null


                    try {

                        result = mApi.profileGetAlertList(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                    ProfileAlertTableAdapter.getInstance(IApplication.mInstance).clear()
                    ProfileAlertTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // Alert lines, replacing ProfileAlertLineTableAdapter. Nothing orders this task
            // relative to the alert task.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Any>? = null


                    try {

                        result = mApi.profileGetAlertLineList(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                    ProfileAlertLineTableAdapter.getInstance(IApplication.mInstance).clear()
                    ProfileAlertLineTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // Read on the calling thread before the awaiting task is queued, so the map reflects
            // the saved forms as they were before clearForUpdating runs. Its keys are response ids
            // and its values are the ids under which answers are stored. The awaiting, to-treat
            // and treated tasks all read this one map and never change it.
            val savedForms = FormSaveTableAdapter.getInstance(IApplication.mInstance).idAndReponseId

            // Awaiting forms are stored in FormSaveTableAdapter with 3 as the second argument. The
            // to-treat and treated tasks add to the same table with 4 and 7 and do not clear it,
            // so they depend on this task clearing first.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Form>? = null

                    // Both tables are cleared with clearForUpdating rather than clear, before the
                    // fetch, so they are emptied even when the fetch then fails.
                    FormQuestionAnswers2TableAdapter.getInstance(IApplication.mInstance).clearForUpdating()
                    FormSaveTableAdapter.getInstance(IApplication.mInstance).clearForUpdating()

                    try {
                        result = mApi.getProfileFormAwaiting(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The first of this task's two progress steps follows the store. The second
                    // comes after the answer loop.
                    FormSaveTableAdapter.getInstance(IApplication.mInstance).add(result, 3)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))

                    // Answers are downloaded only for forms whose response id was already saved
                    // locally. Forms that are new on the server are stored without answers.
                    for (form in result.orEmpty()) {
                        val savedId = savedForms[form.responseId]
                        if (savedId != null) {

                            // The answers list starts from the response's questions. The next two
                            // calls append its question items and its directory answers.
                            var answers: ArrayList<Any>? = null
                            try {
                                answers = mApi.getOvourageFormResponseListQuestion(
                                    form.projectId,
                                    form.id,
                                    form.responseId
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // When the first fetch threw, answers is null and the !! throws into
                            // this catch. The same happens to the directory call below, so null is
                            // stored under savedId.
                            try {
                                answers!!.addAll(mApi.getOvourageResponseQuestionItems(form.responseId))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            try {
                                answers!!.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.responseId))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // savedId, not the server id, decides where the answers go, which ties
                            // them to the local saved form found in the snapshot.
                            FormQuestionAnswers2TableAdapter.getInstance(IApplication.mInstance).add(answers, savedId)
                        }
                    }
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // Forms to treat are appended to FormSaveTableAdapter with 4 as the second argument.
            // The table was cleared by the awaiting task only.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Form>? = null

                    try {
                        result = mApi.getProfileFormToTreat(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // No clear here, so these rows add to whatever the awaiting task left in the
                    // table.
                    FormSaveTableAdapter.getInstance(IApplication.mInstance).add(result, 4)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))

                    // Same answer refresh as the awaiting task: question answers, items and
                    // directory answers, each fetch in its own try, for forms found in the
                    // snapshot.
                    for (form in result.orEmpty()) {
                        val savedId = savedForms[form.responseId]
                        if (savedId != null) {

                            var answers: ArrayList<Any>? = null
                            try {
                                answers = mApi.getOvourageFormResponseListQuestion(
                                    form.projectId,
                                    form.id,
                                    form.responseId
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            try {
                                answers!!.addAll(mApi.getOvourageResponseQuestionItems(form.responseId))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            try {
                                answers!!.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.responseId))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            FormQuestionAnswers2TableAdapter.getInstance(IApplication.mInstance).add(answers, savedId)
                        }
                    }
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))

                    return null
                }
            }.executeOnExecutor(executor, null)

            // Treated forms are appended with 7 as the second argument. Their answers also include
            // those of the fill form response linked to each treated form.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Form>? = null

                    try {
                        result = mApi.getProfileFormTreated(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Like the to-treat task, this one adds without clearing, so it counts on the
                    // awaiting task's clearForUpdating.
                    FormSaveTableAdapter.getInstance(IApplication.mInstance).add(result, 7)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))

                    for (form in result.orEmpty()) {
                        val savedId = savedForms[form.responseId]
                        if (savedId != null) {
                            var answers: ArrayList<Any>? = null
                            try {
                                answers = mApi.getOvourageFormResponseListQuestion(
                                    form.projectId,
                                    form.id,
                                    form.responseId
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            try {
                                answers!!.addAll(mApi.getOvourageResponseQuestionItems(form.responseId))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            try {
                                answers!!.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.responseId))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Answers of the fill form, looked up with fillFormId and
                            // fillFormResponseId under the same projectId, are appended to the
                            // treated form's list, so both responses are stored together under
                            // savedId.
                            try {
                                answers!!.addAll(
                                    mApi.getOvourageFormResponseListQuestion(
                                        form.projectId,
                                        form.fillFormId,
                                        form.fillFormResponseId
                                    )
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Question items of the fill form response. Like every step here, it
                            // is skipped silently when answers is null or the call throws.
                            try {
                                answers!!.addAll(mApi.getOvourageResponseQuestionItems(form.fillFormResponseId))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            FormQuestionAnswers2TableAdapter.getInstance(IApplication.mInstance).add(answers, savedId)
                        }
                    }

                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))

                    return null
                }
            }.executeOnExecutor(executor, null)

            // Ouvorage questions are appended to FormQuestionTableAdapter without clearing, on top
            // of the "CF"/"SG" questions stored by the earlier question task.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<FormQuestion>? = null

                    try {
                        result = mApi.getOuvorageFormQuestion(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // This add keeps the earlier rows only if the clearing task has already run.
                    // If it runs later, its clear removes these rows.
                    FormQuestionTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // Ouvorage question items are appended to FormQuestionItemTableAdapter, after the
            // "CF"/"SG" items task that clears it.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<FormQuestionItem>? = null

                    try {
                        result = mApi.getOvourageFormQuestionItem(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    FormQuestionItemTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // Ouvorage linked items are appended to FormQuestionLinkedItemTableAdapter, after the
            // "CF"/"SG" linked-item task that clears it.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Any>? = null

                    try {
                        result = mApi.getOvourageFormQuestionLinkedItem(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    FormQuestionLinkedItemTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)
        }

        // Runs on the calling thread with no try. If it throws, the exception leaves callApiMethod
        // here, and the profile-info, time-sheet and section tasks below are not started, while
        // the tasks already queued keep running.
        val resultConfig = mApi.crmMyProfileGetConfig()
        // Added without a prior clear, so what happens to older config rows depends on
        // ProfileConfigTableAdapter.add.
        ProfileConfigTableAdapter.getInstance(IApplication.mInstance).add(resultConfig)

        // Profile information: the user's own data, the profile questions with their answers, and
        // the grouped questions with their items and linked items, giving five progress steps in
        // total.
        if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileInfo) {
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    // The user's data is removed before the fetch, so a failed fetch leaves no
                    // profile data for userId.
                    ProfileDataTableAdapter.getInstance(IApplication.mInstance).remove(userId)
                    try {
                        ProfileDataTableAdapter.getInstance(IApplication.mInstance).add(mApi.crmMyProfileGetDatas(userId), userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)
            // Profile questions of the user. Each question carries its answers, which are split
            // out into ProfileFormQuestionAnswersTableAdapter.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<FormQuestion>? = null

                    try {
                        result = mApi.getProfileFormQuestions(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // This task clears the profile question table, and the grouped question task
                    // appends to it, so the grouped questions survive only if this clear happens
                    // first.
                    ProfileFormQuestionTableAdapter.getInstance(IApplication.mInstance).clear()
                    ProfileFormQuestionTableAdapter.getInstance(IApplication.mInstance).add(result)

                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))

                    // The user's answers are removed after the questions are stored; the team
                    // members' stay. Every answer is tagged with userId before it is stored under
                    // its question id.
                    ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).remove(userId)

                    // A failed fetch gives zero iterations. The user's answers were already
                    // removed just above, so the user is left with no stored answers.
                    for (question in result.orEmpty()) {
                        if(question.answers.size > 0) {
                            for(answer in question.answers) {
                                // Every answer is stamped with userId before it is stored, which
                                // is the key the remove(userId) above uses on the next refresh.
                                answer.userId = userId
                                ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).add(
                                    answer,
                                    question.id
                                )
                            }
                        }
                    }

                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))

                    return null
                }
            }.executeOnExecutor(executor, null)

            // Grouped profile questions, then question items and linked items. None of the three
            // tables written here is cleared first by this task, apart from remove(userId) on the
            // items.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<FormQuestion>? = null
                    var linkedItems: ArrayList<Any>? = null

                    try {
                        result = mApi.getProfileFormQuestionsGroup(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Index of the grouped questions by id, used below to attach checked items to
                    // their parent item and section. When two questions share an id, the later one
                    // wins.
                    val groupQuestions = HashMap<String, FormQuestion>()

                    for (question in result.orEmpty()) {
                        groupQuestions[question.id] = question
                    }

                    // Appended to the questions stored by the profile question task, which clears
                    // the table.
                    ProfileFormQuestionTableAdapter.getInstance(IApplication.mInstance).add(result)


                    // Answers of grouped questions are stored with the question's id, the
                    // question's itemIdPere and the answer's own sectionId. Unlike the plain
                    // questions, this task does not remove the user's answers first.
                    for (question in result.orEmpty()) {
                        if(question.answers.size > 0) {
                            for(answer in question.answers) {
                                answer.userId = userId
                                answer.questionId = question.id
                                answer.itemIdPere = answer.itemIdPere
                                ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).add(answer, question.id, question.itemIdPere, answer.sectionId)
                            }
                        }
                    }

                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))

                    // Items are fetched even if the question fetch failed. In that case
                    // groupQuestions is empty and every checked item takes the two-argument add.
                    var items: List<FormQuestionItem>? = null

                    try {
                        items = mApi.getProfileFormQuestionItem(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The user's items are removed before the add, even when the fetch failed and
                    // items is null.
                    ProfileFormQuestionItemTableAdapter.getInstance(IApplication.mInstance).remove(userId)
                    ProfileFormQuestionItemTableAdapter.getInstance(IApplication.mInstance).add(items)


                    // Only checked items become answers. Unchecked ones are stored only as items.
                    for (item in items.orEmpty()) {
                        if(item.isChecked) {
                            // A checked item of a grouped question is stored with that question's
                            // itemIdPere and sectionId. Example: an item whose questionId is "Q7"
                            // where "Q7" was in the group list gets Q7's parent and section, while
                            // an item of a question outside the group list is stored with just its
                            // question id.
                            if (groupQuestions.containsKey(item.questionId)) {
                                val question = groupQuestions[item.questionId]

                                ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).add(
                                    item,
                                    item.questionId,
                                    question!!.itemIdPere,
                                    question.sectionId
                                )
                            }else{
                                ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).add(
                                    item,
                                    item.questionId
                                )
                            }
                        }
                    }

                    // Linked items are appended with no clear or remove, so their count in the
                    // table depends on how ProfileFormQuestionLinkedItemTableAdapter.add treats
                    // existing rows.
                    try {
                        linkedItems = mApi.profileGetFormLinkedItems(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    ProfileFormQuestionLinkedItemTableAdapter.getInstance(IApplication.mInstance).add(linkedItems)

                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))

                    return null
                }
            }.executeOnExecutor(executor, null)
        }

        // Time sheets: categories, the user's time sheets, and the "TS" forms with their steps,
        // questions, items, linked items, linked profiles and data repositories, ten progress
        // steps in total.
        if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMTimeSheet) {
            // The TS tasks below append to tables that the form/signal block clears. When that
            // block is off, each of them clears its own table first.
            val formBlockClears = CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileForm || CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileSignal
            // Time sheet categories, replacing TimeSheetCatTableAdapter whatever the other flags
            // are.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Any>? = null

                    try {
                        result = mApi.getTimeSheetCat(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    TimeSheetCatTableAdapter.getInstance(IApplication.mInstance).clear()
                    TimeSheetCatTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // The user's time sheets. This table uses clearForUpdate rather than clear; how it
            // differs is decided by TimeSheetTableAdapter.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Any>? = null

                    try {
                        result = mApi.getMyTimeSheet(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The reset runs after the fetch, even when the fetch failed, so a failure
                    // leaves the table reset and add receives null.
                    TimeSheetTableAdapter.getInstance(IApplication.mInstance).clearForUpdate()
                    TimeSheetTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)


            // "TS" forms are appended to FormTableAdapter, next to the profile forms stored by the
            // form-list task when the form/signal block runs.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Form>? = null

                    try {
                        result = mApi.dynamicformFormList(userId, "TS")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // With the form/signal block on, this task never clears, so the "TS" forms
                    // keep their place only if the form-list task's clear ran before this add.
                    if (!formBlockClears) FormTableAdapter.getInstance(IApplication.mInstance).clear()
                    FormTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // "TS" steps, stored in the same step table as "CF" and "SG".
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<FormStep>? = null

                    try {
                        result = mApi.dynamicformGetStepList(userId, "TS")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // TS steps are appended; the form/signal block owns the clear of this table
                    // when it runs.
                    if (!formBlockClears) FormStepTableAdapter.getInstance(IApplication.mInstance).clear()
                    FormStepTableAdapter.getInstance(IApplication.mInstance).add(result)

                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // "TS" questions, stored in the shared question table that loadForm also reads by form
            // id.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<FormQuestion>? = null

                    try {
                        result = mApi.getDynamicformGetQuestion(userId, "TS")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Same rule as the other "TS" tasks: the clear happens here only when no other
                    // task owns it.
                    if (!formBlockClears) FormQuestionTableAdapter.getInstance(IApplication.mInstance).clear()
                    FormQuestionTableAdapter.getInstance(IApplication.mInstance).add(result)

                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // "TS" question items, stored in the shared item table.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<FormQuestionItem>? = null

                    try {
                        result = mApi.dynamicformGetQuestionItem(userId, "TS")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (!formBlockClears) FormQuestionItemTableAdapter.getInstance(IApplication.mInstance).clear()
                    FormQuestionItemTableAdapter.getInstance(IApplication.mInstance).add(result)

                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // "TS" linked items, stored in the shared linked-item table.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Any>? = null

                    try {
                        result = mApi.dynamicformGetQuestionLinkedItem(userId, "TS")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (!formBlockClears) FormQuestionLinkedItemTableAdapter.getInstance(IApplication.mInstance).clear()
                    FormQuestionLinkedItemTableAdapter.getInstance(IApplication.mInstance).add(result)

                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // Unlike the form/signal block, which uses a CRM endpoint with no kind, "TS" linked
            // profiles come from a dynamicform endpoint with the kind argument.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var result: ArrayList<Any>? = null

                    try {
                        result = mApi.dynamicformGetQuestionLinkedProfileItem(userId, "TS")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Appended to the linked-profile rows of the form/signal block, which clears
                    // this table when it runs.
                    if (!formBlockClears) QuestionLinkedProfileTableAdapter.getInstance(IApplication.mInstance).clear()
                    QuestionLinkedProfileTableAdapter.getInstance(IApplication.mInstance).add(result)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)

            // "TS" data repositories, following the same two-step pattern as the "CF"/"SG"
            // repository task, but with a single fetch and no merging.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var resultDR: ArrayList<DR>?
                    var drConfig: ArrayList<Any>? = null
                    var drData: ArrayList<Any>? = null

                    // No second kind is merged in, so unlike the "CF"/"SG" task a failure here
                    // cannot cascade into a !! failure.
                    try {
                        resultDR = mApi.getDataRepositoryList(userId, "TS")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        resultDR = null
                    }

                    // TS repositories are appended to the repository, config and data tables, which
                    // are cleared here only when the form/signal block is off. Each repository's
                    // config and data are still replaced by id in the loop.
                    if (!formBlockClears) {
                        DRTableAdapter.getInstance(IApplication.mInstance).clear()
                        DRConfigTableAdapter.getInstance(IApplication.mInstance).clear()
                        DRDataTableAdapter.getInstance(IApplication.mInstance).clear()
                    }
                    // The repository list is stored before the loop, so the first progress step
                    // here only means the list is in place, not its configs and data.
                    DRTableAdapter.getInstance(IApplication.mInstance).add(resultDR)
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))

                    // Each repository costs two sequential calls. A null fetch result still
                    // removes the stored rows for that id before add is called.
                    for (dr in resultDR.orEmpty()) {
                        drConfig = try {
                            mApi.getDataRepositoryConfig(userId, dr.id)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        DRConfigTableAdapter.getInstance(IApplication.mInstance).remove(dr.id)
                        DRConfigTableAdapter.getInstance(IApplication.mInstance).add(drConfig)
                        drData = try {
                            mApi.getDataRepositoryGetData(userId, dr.id)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        DRDataTableAdapter.getInstance(IApplication.mInstance).remove(dr.id)
                        DRDataTableAdapter.getInstance(IApplication.mInstance).add(drData)
                    }
                    progress++
                    publishProgress(Math.round(progress * 100.0f / maxProgress))
                    return null
                }
            }.executeOnExecutor(executor, null)
        }
        // Section data for the PL module, one of three unconditional section tasks that end the
        // run.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var result: ArrayList<Any>? = null

                try {
                    result = mApi.digitalGroupGetSectionPS(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                SpecificModulePLTableAdapter.getInstance(IApplication.mInstance).clear()
                // orEmpty hands add an empty list instead of null when the fetch failed, unlike
                // most tasks above. The cleared table then ends up empty.
                SpecificModulePLTableAdapter.getInstance(IApplication.mInstance).add(result.orEmpty())
                progress++
                publishProgress(Math.round(progress * 100.0f / maxProgress))
                return null
            }
        }.executeOnExecutor(executor, null)
        // Section data for the SM module, with the same clear-then-add and orEmpty handling as PL.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var result: ArrayList<Any>? = null

                try {
                    result = mApi.digitalGroupGetSectionSM(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                SpecificModuleSMTableAdapter.getInstance(IApplication.mInstance).clear()
                SpecificModuleSMTableAdapter.getInstance(IApplication.mInstance).add(result.orEmpty())
                progress++
                publishProgress(Math.round(progress * 100.0f / maxProgress))
                return null
            }
        }.executeOnExecutor(executor, null)

        // Section data for the HS module. Together with PL and SM, this accounts for the three
        // steps of the base count of 13 that start after the conditional blocks.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var result: ArrayList<Any>? = null

                try {
                    result = mApi.digitalGroupGetSectionHS(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                SpecificModuleHSTableAdapter.getInstance(IApplication.mInstance).clear()
                SpecificModuleHSTableAdapter.getInstance(IApplication.mInstance).add(result.orEmpty())
                progress++
                publishProgress(Math.round(progress * 100.0f / maxProgress))
                return null
            }
        }.executeOnExecutor(executor, null)

        // Returns while most tasks may still be queued or running. Callers that need the data must
        // wait for the progress updates.
        return null
    }

    /**
     * Forwards each published value to the listener when it is an ExtendedApiListener. A plain
     * ApiListener receives no progress at all.
     */
    override fun onProgressUpdate(vararg values: Any?) {
        super.onProgressUpdate(*values)

        // The published values are Int percentages from Math.round of a Float, so the Int check
        // passes for them. The listener's type argument cannot be checked at run time, so the cast
        // to ExtendedApiListener<Void> relies on the listener passed to the constructor.
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Void>).onUpdate(this, values[0] as Int)
        }
    }

    /**
     * Loads every stored answer of one response of form formId. It gathers them by question type
     * into items, merges in the answers resolved through the groups map, and then replaces the
     * response's rows in the DR answer and answer tables and marks the response as loaded. None of
     * the mApi calls is caught here, so the first failure abandons the whole load and reaches the
     * caller's catch.
     */
    private fun loadForm(formId: Long, responseId: Long) {
        // Reads the questions stored locally for formId, so the result depends on what the
        // question tasks have already written. If the form's questions are not there yet, the list
        // is empty and only the final response fetch runs.
        val list = FormQuestionTableAdapter.getInstance(IApplication.mInstance).getQuestions(formId, 0, false)
        // Collects the answers from every branch below. It is stored as a whole under responseId
        // at the end.
        val items = ArrayList<FormQuestionItem>()
        // Accumulates the group lookups of every multi-answer question. It is passed once to the
        // final getProfileFormResponseListQuestion call, and a later putAll with the same key
        // replaces the earlier value.
        val groups = HashMap<String, Any>()

        // Questions whose type matches none of the codes below add nothing here and are left to
        // the final response fetch.
        for (question in list) {
            // "MU"/"OU" and "UM"/"UN" follow the same path, fetching groups plus directory
            // answers. The only difference is the boolean passed to the directory call: false for
            // the first pair and true for the second.
            if (question.type == "MU" || question.type == "OU") {
                groups.putAll(mApi.dynamicformListResponseQuestionGroup2(responseId.toString(), question.id))
                items.addAll(mApi.digitalGroupGetFormListResponseQuestionAnnuaire(responseId.toString(), question.id, false))
            } else if (question.type == "UM" || question.type == "UN") {
                groups.putAll(mApi.dynamicformListResponseQuestionGroup2(responseId.toString(), question.id))
                items.addAll(mApi.digitalGroupGetFormListResponseQuestionAnnuaire(responseId.toString(), question.id, true))
            } else if (question.type == "CB" || question.type == "TN" || question.type == "CA" || question.type == "CY" || question.type == "IL" || question.type == "CI") {
                items.addAll(mApi.getProfileResponseQuestionItems(responseId.toString(), question.id))
            } else if (question.type == "RU" || question.type == "CU" || question.type == "UU") {
                items.addAll(mApi.digitalGroupGetFormListResponseQuestionAnnuaire(responseId.toString(), question.id, false))
            } else if (question.type == "SE") {
                // One network call to list the groups, then one more per group, all made one after
                // another on the caller's thread.
                for (groupId in mApi.getProfileResponseQuestionGroups(responseId.toString(), question.id)) {
                    items.addAll(mApi.getProfileFormResponseListQuestionGroup(formId, responseId.toString(), question.id, groupId))
                }
                // Only linked questions of the three directory-style type groups are fetched.
                // Linked questions of other types contribute nothing here.
                for (linkedQuestion in question.linkedQuestions) {
                    if (linkedQuestion.type == "MU" || linkedQuestion.type == "OU") {
                        groups.putAll(mApi.dynamicformListResponseQuestionGroup2(responseId.toString(), linkedQuestion.id))
                        val linkedAnswers = mApi.digitalGroupGetFormListResponseQuestionAnnuaire(responseId.toString(), linkedQuestion.id, false)
                        for (answer in linkedAnswers) {
                            // Each linked answer is tagged with the id of the section question it
                            // belongs to, not with the linked question's own id.
                            answer.linkedQuestionId = question.id
                        }
                        items.addAll(linkedAnswers)
                    } else if (linkedQuestion.type == "UM" || linkedQuestion.type == "UN") {
                        groups.putAll(mApi.dynamicformListResponseQuestionGroup2(responseId.toString(), linkedQuestion.id))
                        val linkedAnswers = mApi.digitalGroupGetFormListResponseQuestionAnnuaire(responseId.toString(), linkedQuestion.id, true)
                        for (answer in linkedAnswers) {
                            answer.linkedQuestionId = question.id
                        }
                        items.addAll(linkedAnswers)
                    } else if (linkedQuestion.type == "RU" || linkedQuestion.type == "CU" || linkedQuestion.type == "UU") {
                        val linkedAnswers = mApi.digitalGroupGetFormListResponseQuestionAnnuaire(responseId.toString(), linkedQuestion.id, false)
                        for (answer in linkedAnswers) {
                            answer.linkedQuestionId = question.id
                        }
                        items.addAll(linkedAnswers)
                    }
                }
            }
        }

        // Fetches the answers that remain, using every group collected above. Example: a form with
        // one "MU" question puts that question's groups into the map before this call, while a
        // form with none passes an empty map.
        items.addAll(mApi.getProfileFormResponseListQuestion(formId, responseId.toString(), groups))

        // Stored DR answers for this response are removed only after their fetch succeeded, so a
        // failure keeps them along with the older answer rows below.
        val drAnswers = mApi.dynamicformListResponseQuestionDataRepository(userId, responseId.toString())
        DRAnswer3TableAdapter.getInstance(IApplication.mInstance).remove(responseId.toString())
        DRAnswer3TableAdapter.getInstance(IApplication.mInstance).add(drAnswers)

        // Answers are replaced only once every fetch above has returned, so a failure earlier
        // keeps the previous rows for this response.
        FormQuestionAnswers3TableAdapter.getInstance(IApplication.mInstance).remove(responseId)
        FormQuestionAnswers3TableAdapter.getInstance(IApplication.mInstance).add(items, responseId)

        // Reached only when every call above returned, so a response is flagged true only after
        // its answers and DR answers were stored.
        ProfileFormResponseTableAdapter.getInstance(IApplication.mInstance).updateStatus(responseId.toString(), true)
    }
}
