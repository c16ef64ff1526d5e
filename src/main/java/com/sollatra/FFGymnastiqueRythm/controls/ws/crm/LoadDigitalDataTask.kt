/*
 * Refreshes the local CRM tables for one user from the web API. callApiMethod starts one small
 * AsyncTask per table on the executor passed in, then returns without waiting for them. Most of
 * these tasks fetch a list through mApi, print a failed call and keep an empty list instead, write
 * the result through a table adapter singleton, then raise the shared progress counter and publish
 * the rounded percentage of maxProgress. The CRMConfigsHelper module flags decide which groups of
 * tables are refreshed, and maxProgress is sized from those same flags, so the counter ends at it
 * when every call succeeds. Private helpers do the work that needs several calls (teams, data
 * repositories, intel responses, profile answers and saved form responses), and onProgressUpdate
 * hands each percentage to an ExtendedApiListener.
 */
package com.sollatra.FFGymnastiqueRythm.controls.ws.crm

import android.content.Context
import android.os.AsyncTask
import android.util.Pair

import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.ApiListener
import com.sollatra.FFGymnastiqueRythm.controls.ExtendedApiListener
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventCategoryTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventQuestionAnswers2TableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventQuestionItemTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventQuestionLinkedItemTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventQuestionTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventTemlateTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventTemplateQuestionAnswersTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.FormTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.GraphicColumnTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.GraphicTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.GroupTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.IntelQuestionTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.IntelResponseTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.IntelResultTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.IntelTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.MessageTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.ProfileAlertLineTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.ProfileAlertTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.Team2TableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.TeamTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.ThemeTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.TimeSheetCatTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.TimeSheetTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.DRAnswer2TableAdapter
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
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormStepTableAdapter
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
import com.sollatra.FFGymnastiqueRythm.objects.ThemeCategory
import com.sollatra.FFGymnastiqueRythm.objects.crm.AdsMessage
import com.sollatra.FFGymnastiqueRythm.objects.crm.DR
import com.sollatra.FFGymnastiqueRythm.objects.crm.DRAnswer
import com.sollatra.FFGymnastiqueRythm.objects.crm.DRConfigObject
import com.sollatra.FFGymnastiqueRythm.objects.crm.DRData
import com.sollatra.FFGymnastiqueRythm.objects.crm.DigitalGraphic
import com.sollatra.FFGymnastiqueRythm.objects.crm.DigitalGroup
import com.sollatra.FFGymnastiqueRythm.objects.crm.Event
import com.sollatra.FFGymnastiqueRythm.objects.crm.EventCategory
import com.sollatra.FFGymnastiqueRythm.objects.crm.FormEvent
import com.sollatra.FFGymnastiqueRythm.objects.crm.FormStep
import com.sollatra.FFGymnastiqueRythm.objects.crm.Fournisseur
import com.sollatra.FFGymnastiqueRythm.objects.crm.GraphicColumn
import com.sollatra.FFGymnastiqueRythm.objects.crm.OvourageTeam
import com.sollatra.FFGymnastiqueRythm.objects.crm.ProfileAlert
import com.sollatra.FFGymnastiqueRythm.objects.crm.ProfileAlertLine
import com.sollatra.FFGymnastiqueRythm.objects.crm.SpecificModuleHS
import com.sollatra.FFGymnastiqueRythm.objects.crm.SpecificModulePL
import com.sollatra.FFGymnastiqueRythm.objects.crm.SpecificModuleSM
import com.sollatra.FFGymnastiqueRythm.objects.crm.TimeSheet
import com.sollatra.FFGymnastiqueRythm.objects.crm.intel.Intel
import com.sollatra.FFGymnastiqueRythm.objects.crm.intel.IntelQuestion
import com.sollatra.FFGymnastiqueRythm.objects.crm.intel.IntelResponse
import com.sollatra.FFGymnastiqueRythm.utils.CRMConfigsHelper

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Executor

import kotlin.math.roundToInt

/**
 * userId is the account that most API calls here are made for. executor runs every sub-task
 * started by callApiMethod, so the executor alone decides whether they run one at a time or side
 * by side.
 */
class LoadDigitalDataTask(context: Context, listener: ApiListener<Void>?, internal var userId: String, internal var executor: Executor) : BaseCRMTask<Void>(context, listener) {
    internal var error: Exception? = null
    /**
     * Number of finished steps. Every sub-task and helper raises it once per step, and it is
     * divided by maxProgress to give the percentage.
     */
    internal var progress = 0
    /**
     * Denominator of the percentage. callApiMethod replaces the default 3 before any step runs,
     * and the teams task later raises it by the number of teams.
     */
    internal var maxProgress = 3

    /**
     * Stores profile data, questions, answers, items and linked items for each team member listed,
     * keyed by the member's id so they sit apart from the signed-in user's rows. Each fetch fails
     * on its own: a failed call is printed, an empty list takes its place, and the member's
     * remaining fetches still run. Progress moves once per list entry, duplicates included, and
     * once more at the end. Example: teams [A, B, A] loads A and B, skips the second A, and adds
     * four steps.
     */
    private fun loadTeams(teams: ArrayList<OvourageTeam>) {
        // teams sharing an id are only loaded once
        val loadedTeamIds = HashSet<Any?>()
        for (team in teams) {
            // A repeated id skips this whole block but still counts its progress step below.
            if (!loadedTeamIds.contains(team.id)) {
                // The team member's earlier answers and items are replaced, as the user's own are.
                ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).remove(team.id)
                ProfileFormQuestionItemTableAdapter.getInstance(IApplication.mInstance).remove(team.id)
                try {
                    // The member id goes to every API call in this block as a string, while the
                    // table adapters receive team.id itself.
                    val datas = mApi.crmMyProfileGetDatas(team.id.toString())
                    // The old profile data is removed only after the fetch has returned, inside
                    // the same try, so a failed call leaves the member's earlier data in place.
                    ProfileDataTableAdapter.getInstance(IApplication.mInstance).remove(team.id)
                    ProfileDataTableAdapter.getInstance(IApplication.mInstance).add(datas, team.id.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Starts empty, so a failed call stores no questions and no plain answers for this
                // member.
                var questions: ArrayList<FormQuestion> = arrayListOf()
                try {
                    questions = mApi.getProfileFormQuestions(team.id.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Group questions indexed by id, so each checked item below can look up the
                // question that gives it its itemIdPere and sectionId.
                val groupQuestionsById = HashMap<String, FormQuestion>()
                var groupQuestions: ArrayList<FormQuestion> = arrayListOf()
                try {
                    // Fetched even when the plain question call failed, because the two calls do
                    // not depend on each other.
                    groupQuestions = mApi.getProfileFormQuestionsGroup(team.id.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                for (question in groupQuestions) {
                    groupQuestionsById.put(question.id, question)
                }
                // Both lists are appended to the question table without clearing it. In this class
                // only loadProfileFormQuestions clears that table.
                ProfileFormQuestionTableAdapter.getInstance(IApplication.mInstance).add(questions)
                ProfileFormQuestionTableAdapter.getInstance(IApplication.mInstance).add(groupQuestions)
                // Each plain answer is stamped with the member's id before it is stored, so the
                // per-id remove at the top of this block clears it on the next run.
                for (question in questions) {
                    if (question.answers.size > 0)
                        for (answer in question.answers) {
                            answer.userId = team.id.toString()
                            ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).add(answer, question.id)
                        }
                }
                // Group answers also take the question id and are placed by the question's
                // itemIdPere and the answer's own sectionId.
                for (question in groupQuestions) {
                    if (question.answers.size > 0)
                        for (answer in question.answers) {
                            answer.userId = team.id.toString()
                            answer.questionId = question.id
                            answer.itemIdPere = answer.itemIdPere
                            ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).add(answer, question.id, question.itemIdPere, answer.sectionId)
                        }
                }
                // Starts empty, so a failed call stores no items for this member and writes no
                // checked-item answers.
                var questionItems: List<FormQuestionItem>? = arrayListOf()
                try {
                    questionItems = mApi.getProfileFormQuestionItem(team.id.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                ProfileFormQuestionItemTableAdapter.getInstance(IApplication.mInstance).add(questionItems)
                for (item in questionItems!!) {
                    // Only checked items become answers. Example: a checked item whose questionId
                    // is a key of groupQuestionsById is stored with that group question's
                    // itemIdPere and sectionId, and any other checked item is stored with its
                    // questionId alone.
                    if (item.isChecked) {
                        if (groupQuestionsById.containsKey(item.questionId)) {
                            val linkedQuestion = groupQuestionsById[item.questionId]
                            ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).add(item, item.questionId, linkedQuestion!!.itemIdPere, linkedQuestion.sectionId)
                        } else {
                            ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).add(item, item.questionId)
                        }
                    }
                }
                // Linked items are added without removing this member's earlier ones, and a failed
                // call stores nothing.
                try {
                    val linkedItems = mApi.profileGetFormLinkedItems(team.id.toString())
                    ProfileFormQuestionLinkedItemTableAdapter.getInstance(IApplication.mInstance).add(linkedItems)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The id is recorded after all its fetches, so it counts as loaded even when some
                // of those calls failed.
                loadedTeamIds.add(team.id)
            }
            // Counted per list entry, not per distinct id, which matches the teams.size that the
            // teams task added to maxProgress.
            progress++
            publishProgress((100.0f * progress / maxProgress).roundToInt())
        }
        // This closing step is one of the 19 base steps reserved in callApiMethod.
        progress++
        publishProgress((100.0f * progress / maxProgress).roundToInt())
    }

    /**
     * Replaces the stored config objects and data of every repository in drList. Both tables are
     * cleared once at the start, so a repository missing from this list loses its rows.
     * loadDrConfigObjects does the same per-repository work without this clear.
     */
    private fun loadDrList(drList: ArrayList<DR>) {
        DRConfigTableAdapter.getInstance(IApplication.mInstance).clear()
        DRDataTableAdapter.getInstance(IApplication.mInstance).clear()
        // Two calls per repository, each in its own try, so a failed config call does not stop the
        // data call. A failed call stores an empty list for that repository.
        for (dr in drList) {
            var drConfigObjects: ArrayList<DRConfigObject>? = arrayListOf()
            try {
                drConfigObjects = mApi.getDataRepositoryConfig(userId, dr.id)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            DRConfigTableAdapter.getInstance(IApplication.mInstance).remove(dr.id)
            DRConfigTableAdapter.getInstance(IApplication.mInstance).add(drConfigObjects)

            var data: ArrayList<DRData>? = arrayListOf()
            try {
                data = mApi.getDataRepositoryGetData(userId, dr.id)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            DRDataTableAdapter.getInstance(IApplication.mInstance).remove(dr.id)
            DRDataTableAdapter.getInstance(IApplication.mInstance).add(data)
        }

        // One step for the whole list, so a list of ten repositories and an empty list both add
        // exactly one.
        progress++
        publishProgress((100.0f * progress / maxProgress).roundToInt())
    }

    /**
     * Starts the refresh and returns null at once, and the tables fill in as the sub-tasks finish,
     * with publishProgress as the only sign of how far they are. Two parts run on the calling
     * thread and delay the return: the form-save preparation under isCRMProfileForm and the
     * event-question fetch under isCRMEvent. Every task gets the same executor and none is chained
     * to another, so tasks that write the same table run in whatever order the executor gives
     * them.
     */
    override fun callApiMethod(): Void? {
        // There are 19 base steps, and each enabled module adds its own count. For example, with
        // only isCRMEvent on, maxProgress is 19 + 12 = 31, and loadTeams later adds one step per
        // team.
        maxProgress = 19
        // Each module count has to match the steps its block publishes: 6 for profile info, 10 for
        // time sheets, 4 for intel and 16 for profile forms. Example with every flag on and two
        // teams: 19 + 6 + 10 + 4 + 16 + 12 = 67, which becomes 69 once the teams task adds its
        // two.
        if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileInfo)
            maxProgress += 6
        if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMTimeSheet)
            maxProgress += 10
        if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileIntel)
            maxProgress += 4
        if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileForm)
            maxProgress += 16
        if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMEvent)
            maxProgress += 12

        // There is no clear here, so a failed call adds nothing and leaves the configuration table
        // as it was.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                try {
                    ProfileConfigTableAdapter.getInstance(IApplication.mInstance).add(mApi.crmMyProfileGetConfig())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Counted whether or not the call succeeded, like most steps here, so the total
                // can still reach maxProgress.
                progress++
                publishProgress((100.0f * progress / maxProgress).roundToInt())
                return null
            }

        }.executeOnExecutor(executor, null)

        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                // Starts empty, so a failed call still gives loadTeams an empty list and leaves
                // the team table empty.
                var teams: ArrayList<OvourageTeam>? = arrayListOf()
                try {
                    teams = mApi.getDigitalTeamList(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Like most tasks in this class, the table is cleared after the fetch whether or
                // not the fetch succeeded, so a failed call empties it.
                TeamTableAdapter.getInstance(IApplication.mInstance).clear()
                TeamTableAdapter.getInstance(IApplication.mInstance).add(teams)

                progress++
                publishProgress((100.0f * progress / maxProgress).roundToInt())

                // Raised only at this point, so percentages published before it use the smaller
                // total. Example with no modules on and 3 teams: progress 2 publishes 11 against
                // 19 before this line, and 9 against 22 after it.
                maxProgress += teams!!.size

                // Runs inside this same task once the list is stored, so team members are loaded
                // one after another and never side by side.
                loadTeams(teams)

                return null
            }

        }.executeOnExecutor(executor, null)


        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                // Steps of the "CF" set. This task clears the step table, and the time-sheet block
                // later adds its "TS" steps to it without a clear.
                var steps: ArrayList<FormStep> = arrayListOf()
                try {
                    steps = mApi.dynamicformGetStepList(userId, "CF")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                FormStepTableAdapter.getInstance(IApplication.mInstance).clear()
                FormStepTableAdapter.getInstance(IApplication.mInstance).add(steps)

                progress++
                publishProgress((100.0f * progress / maxProgress).roundToInt())

                return null
            }

        }.executeOnExecutor(executor, null)


        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                // Groups, team lists, messages, graphics and graphic columns all follow one
                // pattern: fetch for userId, clear the table, store the list, count one step. A
                // failed fetch leaves the table empty.
                var groups: ArrayList<DigitalGroup> = arrayListOf()
                try {
                    groups = mApi.getDigitalGroup(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                GroupTableAdapter.getInstance(IApplication.mInstance).clear()
                GroupTableAdapter.getInstance(IApplication.mInstance).add(groups)

                progress++
                publishProgress((100.0f * progress / maxProgress).roundToInt())

                return null
            }

        }.executeOnExecutor(executor, null)

        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                // Fills Team2TableAdapter from digitalGroupGetTeamListQuestion. This table is kept
                // apart from the TeamTableAdapter list that the teams task loads.
                var ovourageTeams: ArrayList<OvourageTeam> = arrayListOf()
                try {
                    ovourageTeams = mApi.digitalGroupGetTeamListQuestion(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Team2TableAdapter.getInstance(IApplication.mInstance).clear()
                Team2TableAdapter.getInstance(IApplication.mInstance).add(ovourageTeams)

                progress++
                publishProgress((100.0f * progress / maxProgress).roundToInt())

                return null
            }

        }.executeOnExecutor(executor, null)

        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var messages: ArrayList<AdsMessage> = arrayListOf()
                try {
                    messages = mApi.getDigitalMessageList(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                MessageTableAdapter.getInstance(IApplication.mInstance).clear()
                MessageTableAdapter.getInstance(IApplication.mInstance).add(messages)

                progress++
                publishProgress((100.0f * progress / maxProgress).roundToInt())

                return null
            }

        }.executeOnExecutor(executor, null)


        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var graphics: ArrayList<DigitalGraphic> = arrayListOf()
                try {
                    graphics = mApi.getDigitalGroupGraphicList(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                GraphicTableAdapter.getInstance(IApplication.mInstance).clear()
                GraphicTableAdapter.getInstance(IApplication.mInstance).add(graphics)

                progress++
                publishProgress((100.0f * progress / maxProgress).roundToInt())

                return null
            }

        }.executeOnExecutor(executor, null)

        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var graphicColumnsY: ArrayList<GraphicColumn> = arrayListOf()
                try {
                    graphicColumnsY = mApi.getDigitalGraphicColumnYList(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                GraphicColumnTableAdapter.getInstance(IApplication.mInstance).clear()
                GraphicColumnTableAdapter.getInstance(IApplication.mInstance).add(graphicColumnsY)

                progress++
                publishProgress((100.0f * progress / maxProgress).roundToInt())

                return null
            }

        }.executeOnExecutor(executor, null)


        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var graphicColumnsY: ArrayList<GraphicColumn> = arrayListOf()
                try {
                    graphicColumnsY = mApi.getDigitalGraphicColumnYList(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                GraphicColumnTableAdapter.getInstance(IApplication.mInstance).clear()
                GraphicColumnTableAdapter.getInstance(IApplication.mInstance).add(graphicColumnsY)

                progress++
                publishProgress((100.0f * progress / maxProgress).roundToInt())

                return null
            }

        }.executeOnExecutor(executor, null)


        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {

                // Here the clear comes before the fetch, so the digital form table is empty while
                // the call is running and stays empty if the call fails.
                FormTableAdapter.getInstance(IApplication.mInstance).clear()
                var list: ArrayList<Form> = arrayListOf()
                try {
                    list = mApi.getDigitalGroupFormList(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                FormTableAdapter.getInstance(IApplication.mInstance).add(list)

                progress++
                publishProgress((100.0f * progress / maxProgress).roundToInt())

                return null
            }

        }.executeOnExecutor(executor, null)


        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                // Questions of the "CF" set. Only this task clears FormQuestionTableAdapter. The
                // ouvrage and "TS" questions are appended to it, and loadForm later reads
                // questions from it.
                var list: ArrayList<FormQuestion> = arrayListOf()
                try {
                    list = mApi.getDynamicformGetQuestion(userId, "CF")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                FormQuestionTableAdapter.getInstance(IApplication.mInstance).clear()
                FormQuestionTableAdapter.getInstance(IApplication.mInstance).add(list)

                progress++
                publishProgress((100.0f * progress / maxProgress).roundToInt())

                return null
            }

        }.executeOnExecutor(executor, null)

        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                // Only this task clears FormQuestionItemTableAdapter. The ouvrage and "TS" item
                // lists are appended to it.
                var list: ArrayList<FormQuestionItem> = arrayListOf()
                try {
                    list = mApi.dynamicformGetQuestionItem(userId, "CF")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                FormQuestionItemTableAdapter.getInstance(IApplication.mInstance).clear()
                FormQuestionItemTableAdapter.getInstance(IApplication.mInstance).add(list)

                progress++
                publishProgress((100.0f * progress / maxProgress).roundToInt())

                return null
            }

        }.executeOnExecutor(executor, null)


        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                // String pairs from the "CF" set. This table is cleared here, and the ouvrage and
                // "TS" tasks append to it.
                var list: ArrayList<Pair<String, String>> = arrayListOf()
                try {
                    list = mApi.dynamicformGetQuestionLinkedItem(userId, "CF")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                FormQuestionLinkedItemTableAdapter.getInstance(IApplication.mInstance).clear()
                FormQuestionLinkedItemTableAdapter.getInstance(IApplication.mInstance).add(list)

                progress++
                publishProgress((100.0f * progress / maxProgress).roundToInt())

                return null
            }

        }.executeOnExecutor(executor, null)

        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                // Long pairs for userId. This task clears QuestionLinkedProfileTableAdapter, and
                // the "TS" task appends its own pairs to it.
                var list: ArrayList<Pair<Long, Long>> = arrayListOf()
                try {
                    list = mApi.crmFormGetQuestionLinkedProfileItem(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                QuestionLinkedProfileTableAdapter.getInstance(IApplication.mInstance).clear()
                QuestionLinkedProfileTableAdapter.getInstance(IApplication.mInstance).add(list)

                progress++
                publishProgress((100.0f * progress / maxProgress).roundToInt())

                return null
            }

        }.executeOnExecutor(executor, null)


        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                // Added without a clear. loadForm later updates the status of rows in this table
                // by response id.
                var forms: ArrayList<Form> = arrayListOf()
                try {
                    forms = mApi.getProfileFormResponse(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                ProfileFormResponseTableAdapter.getInstance(IApplication.mInstance).add(forms)

                progress++
                publishProgress((100.0f * progress / maxProgress).roundToInt())

                return null
            }

        }.executeOnExecutor(executor, null)


        // The three specific-module tasks share one pattern: fetch, clear, store, count one step.
        // A failed call leaves that module's table empty.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var specificModulePL: ArrayList<SpecificModulePL>? = arrayListOf()
                try {
                    specificModulePL = mApi.digitalGroupGetSectionPS(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                SpecificModulePLTableAdapter.getInstance(IApplication.mInstance).clear()
                SpecificModulePLTableAdapter.getInstance(IApplication.mInstance).add(specificModulePL!!)

                progress++
                publishProgress((100.0f * progress / maxProgress).roundToInt())

                return null
            }

        }.executeOnExecutor(executor, null)


        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var specificModuleSM: ArrayList<SpecificModuleSM>? = arrayListOf()
                try {
                    specificModuleSM = mApi.digitalGroupGetSectionSM(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                SpecificModuleSMTableAdapter.getInstance(IApplication.mInstance).clear()
                SpecificModuleSMTableAdapter.getInstance(IApplication.mInstance).add(specificModuleSM!!)

                progress++
                publishProgress((100.0f * progress / maxProgress).roundToInt())

                return null
            }

        }.executeOnExecutor(executor, null)

        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                var specificModuleHS: ArrayList<SpecificModuleHS>? = arrayListOf()
                try {
                    specificModuleHS = mApi.digitalGroupGetSectionHS(userId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                SpecificModuleHSTableAdapter.getInstance(IApplication.mInstance).clear()
                SpecificModuleHSTableAdapter.getInstance(IApplication.mInstance).add(specificModuleHS!!)

                progress++
                publishProgress((100.0f * progress / maxProgress).roundToInt())

                return null
            }

        }.executeOnExecutor(executor, null)


        // Sixteen steps in this block, matching the 16 added to maxProgress. Two of them, in the
        // repository-list and form-list tasks, are counted only when their call succeeds, so a
        // failed call keeps the final percentage below 100.
        if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileForm) {
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var drList: ArrayList<DR>? = arrayListOf()
                    try {
                        // The count inside the try runs only when the list arrives. The second
                        // count below runs in every case, and loadDrList adds a third.
                        drList = mApi.getDataRepositoryList(userId, "CF")
                        progress++
                        publishProgress((100.0f * progress / maxProgress).roundToInt())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Only this task clears DRTableAdapter. The time-sheet block adds its "TS"
                    // repository list to it without a clear.
                    DRTableAdapter.getInstance(IApplication.mInstance).clear()
                    DRTableAdapter.getInstance(IApplication.mInstance).add(drList)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    // Config and data for each listed repository are loaded inside this same task,
                    // after the list is stored.
                    loadDrList(drList!!)

                    return null
                }

            }.executeOnExecutor(executor, null)


            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    // Written with the full name because the digital FormTableAdapter holds the
                    // short name through its import. This is the profile form table, which the
                    // "TS" form list also appends to. Clearing before the fetch leaves it empty if
                    // the call fails.
                    com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormTableAdapter.getInstance(IApplication.mInstance).clear()
                    var list: ArrayList<Form>? = arrayListOf()
                    try {
                        list = mApi.profileGetFormList(userId)
                        progress++
                        publishProgress((100.0f * progress / maxProgress).roundToInt())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormTableAdapter.getInstance(IApplication.mInstance).add(list)

                    // A form with a non-zero parentResponseId gets its parent response downloaded
                    // by loadForm, and a form whose parentResponseId is 0 is skipped. Each call
                    // sits in its own try, so one failing parent does not stop the rest.
                    for (form in list!!) {
                        if (form.parentResponseId != 0L) {
                            try {
                                // parentId is passed as the form id and parentResponseId as the
                                // response id.
                                loadForm(form.parentId, form.parentResponseId)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // One step for the whole loop, however many parent responses were loaded.
                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    // The alert list and the alert lines are each cleared and replaced by their
                    // own task, one step each.
                    var profileAlertList: ArrayList<ProfileAlert>? = arrayListOf()
                    try {
                        profileAlertList = mApi.profileGetAlertList(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    ProfileAlertTableAdapter.getInstance(IApplication.mInstance).clear()
                    ProfileAlertTableAdapter.getInstance(IApplication.mInstance).add(profileAlertList)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)


            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var profileAlertLineList: ArrayList<ProfileAlertLine>? = arrayListOf()
                    try {
                        profileAlertLineList = mApi.profileGetAlertLineList(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    ProfileAlertLineTableAdapter.getInstance(IApplication.mInstance).clear()
                    ProfileAlertLineTableAdapter.getInstance(IApplication.mInstance).add(profileAlertLineList)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)

            // These run on the calling thread before the three form-status tasks below are
            // started. The adapters are prepared for updating first, and then savedForms is read.
            FormQuestionAnswers2TableAdapter.getInstance(IApplication.mInstance).clearForUpdating()
            FormSaveTableAdapter.getInstance(IApplication.mInstance).clearForUpdating()
            // Maps a responseId to the local saved id. It is read before the three tasks below add
            // their forms, so only responses held in FormSaveTableAdapter at this moment get their
            // answers downloaded.
            val savedForms = FormSaveTableAdapter.getInstance(IApplication.mInstance).idAndReponseId
            // Cleared once, before the three tasks start, because each of them only adds DR
            // answers. Clearing inside one task could drop rows that another had already written.
            DRAnswer2TableAdapter.getInstance(IApplication.mInstance).clear()

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    // Three tasks handle the awaiting, to-treat and treated forms. Each stores its
                    // list in FormSaveTableAdapter under its own number, then downloads answers
                    // for the forms already saved.
                    var forms: ArrayList<Form>? = arrayListOf()
                    try {
                        forms = mApi.getProfileFormAwaiting(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The number passed with these forms is 3. The to-treat and treated lists pass
                    // 4 and 7.
                    FormSaveTableAdapter.getInstance(IApplication.mInstance).add(forms, 3)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    // Answers are downloaded only for forms whose responseId is a key of
                    // savedForms. The three tasks share that map and only read it.
                    loadFormToValidate(forms!!, savedForms)
                    return null
                }

            }.executeOnExecutor(executor, null)

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var forms: ArrayList<Form>? = arrayListOf()
                    try {
                        forms = mApi.getProfileFormToTreat(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Forms stored with 4. loadFormToTrail downloads their answers.
                    FormSaveTableAdapter.getInstance(IApplication.mInstance).add(forms, 4)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    loadFormToTrail(forms!!, savedForms)
                    return null
                }

            }.executeOnExecutor(executor, null)

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var forms: ArrayList<Form>? = arrayListOf()
                    try {
                        forms = mApi.getProfileFormTreated(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Forms stored with 7. loadFormToTrailValidate also pulls the fill-form
                    // answers for these.
                    FormSaveTableAdapter.getInstance(IApplication.mInstance).add(forms, 7)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    loadFormToTrailValidate(forms!!, savedForms)
                    return null
                }

            }.executeOnExecutor(executor, null)

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    // The ouvrage question, item and linked-item lists are appended to the tables
                    // that the "CF" tasks clear, with no clear of their own.
                    var list: ArrayList<FormQuestion> = arrayListOf()
                    try {
                        list = mApi.getOuvorageFormQuestion(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    FormQuestionTableAdapter.getInstance(IApplication.mInstance).add(list)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)


            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var list: ArrayList<FormQuestionItem> = arrayListOf()
                    try {
                        list = mApi.getOvourageFormQuestionItem(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    FormQuestionItemTableAdapter.getInstance(IApplication.mInstance).add(list)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var list: ArrayList<Pair<String, String>> = arrayListOf()
                    try {
                        list = mApi.getOvourageFormQuestionLinkedItem(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    FormQuestionLinkedItemTableAdapter.getInstance(IApplication.mInstance).add(list)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)
        }


        // Twelve steps, matching the 12 added to maxProgress. The two merged lists below each
        // count a step only when their first call succeeds.
        if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMEvent) {
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    // Form events, event categories and events follow the same pattern: clear,
                    // store, one step each. A failed call empties the table.
                    var list: ArrayList<FormEvent>? = arrayListOf()
                    try {
                        list = mApi.getFormEvent(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    FormEventTableAdapter.getInstance(IApplication.mInstance).clear()
                    FormEventTableAdapter.getInstance(IApplication.mInstance).add(list)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var list: ArrayList<EventCategory>? = arrayListOf()
                    try {
                        list = mApi.getProfileEventCategoryList(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    EventCategoryTableAdapter.getInstance(IApplication.mInstance).clear()
                    EventCategoryTableAdapter.getInstance(IApplication.mInstance).add(list)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var list: ArrayList<Event>? = arrayListOf()
                    try {
                        list = mApi.profileGetEventList(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    EventTableAdapter.getInstance(IApplication.mInstance).clear()
                    EventTableAdapter.getInstance(IApplication.mInstance).add(list)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)

            // Runs on the calling thread, so callApiMethod waits for these event questions to be
            // fetched and stored while the tasks already started keep running.
            var list: ArrayList<FormQuestion> = arrayListOf()
            try {
                list = mApi.getDigitalEventQuestions(userId)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // This adapter is reached through mContext, while the other adapters in this class use
            // IApplication.mInstance.
            EventQuestionTableAdapter.getInstance(mContext).clear()
            EventQuestionTableAdapter.getInstance(mContext).add(list)

            progress++
            publishProgress((100.0f * progress / maxProgress).roundToInt())

            // Event question items and linked items are cleared and replaced like the other event
            // lists, one step each.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var list: ArrayList<FormQuestionItem> = arrayListOf()
                    try {
                        list = mApi.getDigitalEventItem(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    EventQuestionItemTableAdapter.getInstance(IApplication.mInstance).clear()
                    EventQuestionItemTableAdapter.getInstance(IApplication.mInstance).add(list)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var list: ArrayList<Pair<String, String>> = arrayListOf()
                    try {
                        list = mApi.getEventQuestionLinkedItem(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    EventQuestionLinkedItemTableAdapter.getInstance(IApplication.mInstance).clear()
                    EventQuestionLinkedItemTableAdapter.getInstance(IApplication.mInstance).add(list)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)


            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    // Response values from two calls are merged into one list. The first call
                    // replaces the empty list and the second is appended, and the second still
                    // runs when the first has failed.
                    var list: ArrayList<FormQuestionItem> = arrayListOf()
                    try {
                        list = mApi.getProfileEventFormResponseListQuestion(userId)
                        // Counted only when the first call returns. The step after the clear is
                        // counted in every case.
                        progress++
                        publishProgress((100.0f * progress / maxProgress).roundToInt())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    try {
                        list.addAll(mApi.getProfileEventResponseQuestionItems(userId))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Cleared after both calls, so the table is rebuilt from whatever arrived,
                    // even an empty list.
                    EventQuestionAnswers2TableAdapter.getInstance(IApplication.mInstance).clear()
                    EventQuestionAnswers2TableAdapter.getInstance(IApplication.mInstance).add(list)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)



            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {

                    // Event templates are stored as Event objects in a table of their own.
                    var list: ArrayList<Event> = arrayListOf()
                    try {
                        list = mApi.digitalGroupGetEventTemplateList(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    EventTemlateTableAdapter.getInstance(IApplication.mInstance).clear()
                    EventTemlateTableAdapter.getInstance(IApplication.mInstance).add(list)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    // Themes of the "CF" set. This call takes no userId.
                    var list: ArrayList<Fournisseur> = arrayListOf()
                    try {
                        list = mApi.dynamicformGetThemeList("CF")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    ThemeTableAdapter.getInstance(IApplication.mInstance).clear()
                    ThemeTableAdapter.getInstance(IApplication.mInstance).add(list)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {

                    // Same merge as the event responses: template responses first, then template
                    // question items appended. The first call's step is counted only when it
                    // succeeds.
                    var list: ArrayList<FormQuestionItem> = arrayListOf()
                    try {
                        list = mApi.digitalGroupGetEventTemplateListResponses(userId)
                        progress++
                        publishProgress((100.0f * progress / maxProgress).roundToInt())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    try {
                        list.addAll(mApi.digitalGroupGetEventTemplateListQuestionItem(userId))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    EventTemplateQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).clear()
                    EventTemplateQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).add(list)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)

        }


        // Six steps: one for the profile data and five in the group-question task.
        if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileInfo) {
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    // Removed before the fetch, whereas loadTeams removes after it, so a failed
                    // call leaves the signed-in user with no stored profile data.
                    ProfileDataTableAdapter.getInstance(IApplication.mInstance).remove(userId)
                    try {
                        // userId serves both as the API argument and as the key the data is stored
                        // under, in the same way that loadTeams stores each member's data under
                        // the member's id.
                        ProfileDataTableAdapter.getInstance(IApplication.mInstance).add(mApi.crmMyProfileGetDatas(userId), userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())


                    return null
                }

            }.executeOnExecutor(executor, null)

            // The order inside this task matters. loadProfileFormQuestions clears the question
            // table and the user's answers, storeQuestionAnswerTab then adds group answers, and
            // loadProfileQuestionAnswer adds checked items last. Running the second step first
            // would have its rows cleared.
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    // Group questions by id, handed to loadProfileQuestionAnswer so it can place
                    // checked items.
                    val groupQuestionsById = HashMap<String, FormQuestion>()
                    var questionGroups: ArrayList<FormQuestion>? = arrayListOf()
                    try {
                        questionGroups = mApi.getProfileFormQuestionsGroup(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // A failed fetch leaves the empty list, so no group questions or group answers
                    // are stored and no checked item is placed by one.
                    for (question in questionGroups!!) {
                        groupQuestionsById.put(question.id, question)
                    }
                    // This step counts the group fetch. The three helpers below add four more, for
                    // five in this task.
                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    loadProfileFormQuestions(questionGroups)

                    storeQuestionAnswerTab(questionGroups)

                    loadProfileQuestionAnswer(groupQuestionsById)

                    return null
                }

            }.executeOnExecutor(executor, null)
        }



        // Ten steps. Each "TS" list is appended to the same table that the matching "CF" task
        // clears, with no clear of its own.
        if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMTimeSheet) {

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    // Time-sheet categories are cleared and replaced. The time sheets below call
                    // clearForUpdate on their adapter before storing the new list.
                    var list: ArrayList<ThemeCategory>? = arrayListOf()
                    try {
                        list = mApi.getTimeSheetCat(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    TimeSheetCatTableAdapter.getInstance(IApplication.mInstance).clear()
                    TimeSheetCatTableAdapter.getInstance(IApplication.mInstance).add(list)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)


            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var list: ArrayList<TimeSheet>? = arrayListOf()
                    try {
                        list = mApi.getTimeSheet(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    TimeSheetTableAdapter.getInstance(IApplication.mInstance).clearForUpdate()
                    TimeSheetTableAdapter.getInstance(IApplication.mInstance).add(list)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)


            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    // Forms of the "TS" set go into the profile form table, the same table the
                    // "CF" form-list task clears.
                    var list: ArrayList<Form>? = arrayListOf()
                    try {
                        list = mApi.dynamicformFormList(userId, "TS")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormTableAdapter.getInstance(IApplication.mInstance).add(list)
                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var list: ArrayList<FormStep>? = arrayListOf()
                    try {
                        list = mApi.dynamicformGetStepList(userId, "TS")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    FormStepTableAdapter.getInstance(IApplication.mInstance).add(list)
                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    // The "TS" questions, items, linked items and linked profile items are each
                    // appended to the table of the matching "CF" task, one step each.
                    var list: ArrayList<FormQuestion>? = arrayListOf()
                    try {
                        list = mApi.getDynamicformGetQuestion(userId, "TS")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    FormQuestionTableAdapter.getInstance(IApplication.mInstance).add(list)
                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var list: ArrayList<FormQuestionItem>? = arrayListOf()
                    try {
                        list = mApi.dynamicformGetQuestionItem(userId, "TS")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    FormQuestionItemTableAdapter.getInstance(IApplication.mInstance).add(list)
                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var list: ArrayList<Pair<String, String>>? = arrayListOf()
                    try {
                        list = mApi.dynamicformGetQuestionLinkedItem(userId, "TS")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    FormQuestionLinkedItemTableAdapter.getInstance(IApplication.mInstance).add(list)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)


            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var list: ArrayList<Pair<Long, Long>>? = arrayListOf()
                    try {
                        list = mApi.dynamicformGetQuestionLinkedProfileItem(userId, "TS")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    QuestionLinkedProfileTableAdapter.getInstance(IApplication.mInstance).add(list)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }

            }.executeOnExecutor(executor, null)


            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var list: ArrayList<DR>? = arrayListOf()
                    try {
                        list = mApi.getDataRepositoryList(userId, "TS")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Added without a clear. loadDrConfigObjects then replaces config and data
                    // only for these repositories and leaves the rows of the "CF" ones alone.
                    DRTableAdapter.getInstance(IApplication.mInstance).add(list)
                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    loadDrConfigObjects(list!!)

                    return null
                }

            }.executeOnExecutor(executor, null)

        }


        // Four steps: the intel list, loadIntelResponse, the question list and the result list.
        if (CRMConfigsHelper.getInstance(IApplication.mInstance).isCRMProfileIntel) {

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var intelList: ArrayList<Intel>? = arrayListOf()
                    try {
                        intelList = mApi.digitalGroupIntelList(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    IntelTableAdapter.getInstance(IApplication.mInstance).clear()
                    IntelTableAdapter.getInstance(IApplication.mInstance).add(intelList!!)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    // Responses are fetched per intel inside this same task, after the intel list
                    // is stored.
                    loadIntelResponse(intelList)

                    return null
                }


            }.executeOnExecutor(executor, null)

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    // Questions and results are each cleared and stored, one step each, and do not
                    // depend on the intel-list task.
                    var questionList: ArrayList<IntelQuestion>? = arrayListOf()
                    try {
                        questionList = mApi.digitalGroupIntelQuestionList(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    IntelQuestionTableAdapter.getInstance(IApplication.mInstance).clear()
                    IntelQuestionTableAdapter.getInstance(IApplication.mInstance).add(questionList!!)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }


            }.executeOnExecutor(executor, null)

            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    var responseList: ArrayList<IntelResponse>? = arrayListOf()
                    try {
                        responseList = mApi.digitalGroupIntelQuestionResultList(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    IntelResultTableAdapter.getInstance(IApplication.mInstance).clear()
                    IntelResultTableAdapter.getInstance(IApplication.mInstance).add(responseList!!)

                    progress++
                    publishProgress((100.0f * progress / maxProgress).roundToInt())

                    return null
                }


            }.executeOnExecutor(executor, null)

        }

        return null
    }

    /**
     * Refreshes the stored responses of each intel whose status is from 0 to 3. Example: statuses
     * [0, 3, 4, -1] fetch responses for the first two only, and the other two keep whatever rows
     * they had. One progress step covers the whole list.
     */
    private fun loadIntelResponse(intelList: ArrayList<Intel>) {
        for (intel in intelList) {
            if (intel.status >= 0 && intel.status < 4) {
                var intelResponseList: ArrayList<IntelResponse>? = arrayListOf()
                try {
                    intelResponseList = mApi.digitalGroupIntelQuestionStep2ListIntel(userId, intel.id)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Cleared per intel id, so a failed fetch removes that intel's old responses and
                // stores the empty list, while intels outside the range are untouched.
                IntelResponseTableAdapter.getInstance(IApplication.mInstance).clear(intel.id)
                IntelResponseTableAdapter.getInstance(IApplication.mInstance).add(intelResponseList!!)
            }
        }

        progress++
        publishProgress((100.0f * progress / maxProgress).roundToInt())
    }

    /**
     * Does the same per-repository refresh as loadDrList but without clearing the two tables
     * first, so repositories that are not in drList keep their rows. Used for the "TS" list, whose
     * rows sit beside the "CF" ones.
     */
    private fun loadDrConfigObjects(drList: ArrayList<DR>) {
        for (dr in drList) {
            var drConfigObjects: ArrayList<DRConfigObject>? = arrayListOf()
            try {
                drConfigObjects = mApi.getDataRepositoryConfig(userId, dr.id)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            DRConfigTableAdapter.getInstance(IApplication.mInstance).remove(dr.id)
            DRConfigTableAdapter.getInstance(IApplication.mInstance).add(drConfigObjects)

            var data: ArrayList<DRData>? = arrayListOf()
            try {
                data = mApi.getDataRepositoryGetData(userId, dr.id)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            DRDataTableAdapter.getInstance(IApplication.mInstance).remove(dr.id)
            DRDataTableAdapter.getInstance(IApplication.mInstance).add(data)
        }

        // One step for the whole list, whatever its size.
        progress++
        publishProgress((100.0f * progress / maxProgress).roundToInt())
    }

    /**
     * Replaces the profile question table with the user's questions plus the group questions
     * passed in. It also removes the user's answers before storing the user's plain answers. Two
     * progress steps.
     */
    private fun loadProfileFormQuestions(seChildQuestions: ArrayList<FormQuestion>) {
        // Starts empty, so a failed fetch still clears the table, which is then refilled with the
        // group questions alone.
        var questions: ArrayList<FormQuestion> = arrayListOf()
        try {
            questions = mApi.getProfileFormQuestions(userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ProfileFormQuestionTableAdapter.getInstance(IApplication.mInstance).clear()
        ProfileFormQuestionTableAdapter.getInstance(IApplication.mInstance).add(questions)
        ProfileFormQuestionTableAdapter.getInstance(IApplication.mInstance).add(seChildQuestions)
        progress++
        publishProgress((100.0f * progress / maxProgress).roundToInt())

        // The user's earlier answers are removed. The team members' rows written by loadTeams
        // stay.
        ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).remove(userId)
        // Each plain answer is stamped with userId so that the next run's remove(userId) finds it.
        for (question in questions) {
            if (question.answers.size > 0)
                for (answer in question.answers) {
                    answer.userId = userId
                    ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).add(answer, question.id)
                }
        }
        progress++
        publishProgress((100.0f * progress / maxProgress).roundToInt())
    }

    /**
     * Adds the answers of the group questions, stamped with userId and placed by the question's
     * itemIdPere and the answer's sectionId. It must run after loadProfileFormQuestions has
     * removed the user's answers.
     */
    private fun storeQuestionAnswerTab(seChildQuestions: ArrayList<FormQuestion>) {
        for (question in seChildQuestions) {
            if (question.answers.size > 0)
                for (answer in question.answers) {
                    // userId replaces whatever id the answer carried, and questionId is taken from
                    // the enclosing question.
                    answer.userId = userId
                    answer.questionId = question.id
                    answer.itemIdPere = answer.itemIdPere
                    ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).add(answer, question.id, question.itemIdPere, answer.sectionId)
                }
        }
        progress++
        publishProgress((100.0f * progress / maxProgress).roundToInt())
    }

    /**
     * Replaces the user's question items and turns each checked item into an answer. Items whose
     * questionId is a key of seChildQuestionIds take that question's itemIdPere and sectionId.
     */
    private fun loadProfileQuestionAnswer(seChildQuestionIds: Map<String, FormQuestion>) {
        var questionItems: List<FormQuestionItem>? = arrayListOf()
        try {
            questionItems = mApi.getProfileFormQuestionItem(userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Removed after the fetch but outside its try, so a failed call still removes the user's
        // items and stores none.
        ProfileFormQuestionItemTableAdapter.getInstance(IApplication.mInstance).remove(userId)
        ProfileFormQuestionItemTableAdapter.getInstance(IApplication.mInstance).add(questionItems)
        // Example: a checked item whose question is missing from the map is stored with its
        // questionId only, and an unchecked item is stored as an item but never as an answer.
        for (item in questionItems!!) {
            if (item.isChecked) {
                if (seChildQuestionIds.containsKey(item.questionId)) {
                    val linkedQuestion = seChildQuestionIds[item.questionId]
                    ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).add(item, item.questionId, linkedQuestion!!.itemIdPere, linkedQuestion.sectionId)
                } else {
                    ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).add(item, item.questionId)
                }
            }
        }
        progress++
        publishProgress((100.0f * progress / maxProgress).roundToInt())
    }

    /**
     * Downloads the answers of each form that is already saved locally and stores them under the
     * saved id. On top of the three sources loadFormToTrail uses, it adds the question answers and
     * items of the fill form, named by fillFormId and fillFormResponseId, and the data-repository
     * answers of that fill response. Forms that savedForms does not hold are skipped. One progress
     * step covers the list.
     */
    private fun loadFormToTrailValidate(formTraitToValidate: ArrayList<Form>, savedForms: Map<String, Long>) {
        for (form in formTraitToValidate) {
            // savedForms maps responseId to the local id. A form not saved before this run gets
            // null here and is skipped.
            val savedId = savedForms[form.responseId]
            if (savedId != null) {
                // The first call provides the list, and the four calls after it append to it, each
                // in its own try.
                var questionItems: ArrayList<FormQuestionItem>? = null
                try {
                    questionItems = mApi.getOvourageFormResponseListQuestion(form.projectId, form.id, form.responseId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    questionItems!!.addAll(mApi.getOvourageResponseQuestionItems(form.responseId))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    questionItems!!.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.responseId))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    questionItems!!.addAll(mApi.getOvourageFormResponseListQuestion(form.projectId, form.fillFormId, form.fillFormResponseId))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    questionItems!!.addAll(mApi.getOvourageResponseQuestionItems(form.fillFormResponseId))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Stored under savedId, the local id, and not under the server's responseId.
                FormQuestionAnswers2TableAdapter.getInstance(IApplication.mInstance).add(questionItems, savedId)
                var drAnswer: ArrayList<DRAnswer>? = null
                try {
                    drAnswer = mApi.dynamicformListResponseQuestionDataRepository(userId, form.responseId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    // The DR answers of the form response and of the fill-form response are joined
                    // in one list.
                    drAnswer!!.addAll(mApi.dynamicformListResponseQuestionDataRepository(userId, form.fillFormResponseId))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                DRAnswer2TableAdapter.getInstance(IApplication.mInstance).add(drAnswer)
            }
        }
        progress++
        publishProgress((100.0f * progress / maxProgress).roundToInt())
    }

    /**
     * For each form that savedForms holds, gathers the question list for projectId, id and
     * responseId, the response's question items and its ouvrageFormResponseListQuestionAnnuaire
     * answers, and stores them under the saved id, together with the response's data-repository
     * answers. One step covers the list.
     */
    private fun loadFormToTrail(formToTrait: ArrayList<Form>, savedForms: Map<String, Long>) {
        for (form in formToTrait) {
            // Only forms saved locally before this run are downloaded. The others stay as the list
            // row stored in FormSaveTableAdapter.
            val savedId = savedForms[form.responseId]
            if (savedId != null) {
                var questionItems: ArrayList<FormQuestionItem>? = null
                try {
                    questionItems = mApi.getOvourageFormResponseListQuestion(form.projectId, form.id, form.responseId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    questionItems!!.addAll(mApi.getOvourageResponseQuestionItems(form.responseId))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    questionItems!!.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.responseId))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Keyed by the local saved id, like the other two form-status helpers.
                FormQuestionAnswers2TableAdapter.getInstance(IApplication.mInstance).add(questionItems, savedId)
                var drAnswer: ArrayList<DRAnswer>? = null
                try {
                    drAnswer = mApi.dynamicformListResponseQuestionDataRepository(userId, form.responseId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                DRAnswer2TableAdapter.getInstance(IApplication.mInstance).add(drAnswer)
            }
        }
        progress++
        publishProgress((100.0f * progress / maxProgress).roundToInt())
    }

    /**
     * Runs the same steps as loadFormToTrail on the awaiting forms, so the answers of both lists
     * go into FormQuestionAnswers2TableAdapter and DRAnswer2TableAdapter under their saved ids.
     */
    private fun loadFormToValidate(formToValidate: ArrayList<Form>, savedForms: Map<String, Long>) {
        for (form in formToValidate) {
            val savedId = savedForms[form.responseId]
            if (savedId != null) {
                var questionItems: ArrayList<FormQuestionItem>? = null
                try {
                    questionItems = mApi.getOvourageFormResponseListQuestion(form.projectId, form.id, form.responseId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    questionItems!!.addAll(mApi.getOvourageResponseQuestionItems(form.responseId))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    questionItems!!.addAll(mApi.ouvrageFormResponseListQuestionAnnuaire(form.responseId))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                FormQuestionAnswers2TableAdapter.getInstance(IApplication.mInstance).add(questionItems, savedId)
                var drAnswer: ArrayList<DRAnswer>? = null
                try {
                    drAnswer = mApi.dynamicformListResponseQuestionDataRepository(userId, form.responseId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                DRAnswer2TableAdapter.getInstance(IApplication.mInstance).add(drAnswer)
            }
        }
        progress++
        publishProgress((100.0f * progress / maxProgress).roundToInt())
    }

    // Downloads the answers of a saved form response, depending on each question type, and stores them locally
    private fun loadForm(formId: Long, responseId: Long) {
        // Questions are read from the local table and not from the API. A form whose questions are
        // not stored yet gets no per-question fetches, and only the final list call and the DR
        // answers run.
        val formQuestions = FormQuestionTableAdapter.getInstance(IApplication.mInstance).getQuestions(formId, 0, false)
        val questionItems = ArrayList<FormQuestionItem>()
        // Collects the group maps of every "MU", "OU", "UM" and "UN" question, top-level or linked
        // under an "SE" question. putAll lets a later key overwrite an earlier one, and the whole
        // map goes to the final list call.
        val groups = HashMap<String, FormQuestion>()
        for (question in formQuestions) {
            // The type code picks the calls: "MU"/"OU" and "UM"/"UN" fetch groups plus annuaire
            // items and differ only in the boolean passed (false, then true). The "CB" family
            // fetches response items, "RU"/"CU"/"UU" fetch annuaire items without groups, and "SE"
            // is handled by group below. Any other type gets no call of its own and relies on the
            // final list call.
            if (question.type == "MU" || question.type == "OU") {
                try {
                    groups.putAll(mApi.dynamicformListResponseQuestionGroup2(responseId.toString(), question.id))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    questionItems.addAll(mApi.digitalGroupGetFormListResponseQuestionAnnuaire(responseId.toString(), question.id, false))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (question.type == "UM" || question.type == "UN") {
                try {
                    groups.putAll(mApi.dynamicformListResponseQuestionGroup2(responseId.toString(), question.id))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    questionItems.addAll(mApi.digitalGroupGetFormListResponseQuestionAnnuaire(responseId.toString(), question.id, true))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (question.type == "CB" || question.type == "TN" || question.type == "CA" || question.type == "CY" || question.type == "IL" || question.type == "CI") {
                try {
                    questionItems.addAll(mApi.getProfileResponseQuestionItems(responseId.toString(), question.id))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (question.type == "RU" || question.type == "CU" || question.type == "UU") {
                try {
                    questionItems.addAll(mApi.digitalGroupGetFormListResponseQuestionAnnuaire(responseId.toString(), question.id, false))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (question.type == "SE") {
                // For an "SE" question the response's group ids come first, and its items are then
                // fetched once per group id.
                var questionGroupIds: ArrayList<Long>? = null
                try {
                    questionGroupIds = mApi.getProfileResponseQuestionGroups(responseId.toString(), question.id)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Each group id gets its own call and try, so one failed group does not stop the
                // others.
                for (groupId in questionGroupIds!!) {
                    try {
                        questionItems.addAll(mApi.getProfileFormResponseListQuestionGroup(formId, responseId.toString(), question.id, groupId))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Linked questions of an "SE" question follow the same type rules as top-level
                // ones. Linked types of the "CB" family have no branch here and get no items.
                for (linkedQuestion in question.linkedQuestions) {

                    if (linkedQuestion.type == "MU" || linkedQuestion.type == "OU") {
                        try {
                            groups.putAll(mApi.dynamicformListResponseQuestionGroup2(responseId.toString(), linkedQuestion.id))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        var extraQuestionItems: ArrayList<FormQuestionItem>? = null
                        try {
                            extraQuestionItems = mApi.digitalGroupGetFormListResponseQuestionAnnuaire(responseId.toString(), linkedQuestion.id, false)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Every item of a linked question records the "SE" question's id in
                        // linkedQuestionId before it joins the shared list.
                        for (qi in extraQuestionItems!!)
                            qi.linkedQuestionId = question.id
                        questionItems.addAll(extraQuestionItems)
                    } else if (linkedQuestion.type == "UM" || linkedQuestion.type == "UN") {
                        try {
                            groups.putAll(mApi.dynamicformListResponseQuestionGroup2(responseId.toString(), linkedQuestion.id))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        var extraQuestionItems: ArrayList<FormQuestionItem>? = null
                        try {
                            extraQuestionItems = mApi.digitalGroupGetFormListResponseQuestionAnnuaire(responseId.toString(), linkedQuestion.id, true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        for (qi in extraQuestionItems!!)
                            qi.linkedQuestionId = question.id
                        questionItems.addAll(extraQuestionItems)

                    } else if (linkedQuestion.type == "RU" || linkedQuestion.type == "CU" || linkedQuestion.type == "UU") {
                        var extraQuestionItems: ArrayList<FormQuestionItem>? = null
                        try {
                            extraQuestionItems = mApi.digitalGroupGetFormListResponseQuestionAnnuaire(responseId.toString(), linkedQuestion.id, false)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        for (qi in extraQuestionItems!!)
                            qi.linkedQuestionId = question.id
                        questionItems.addAll(extraQuestionItems)
                    }
                }
            }
        }
        // The final call returns the form's answer list and receives every group map collected
        // above.
        try {
            questionItems.addAll(mApi.getProfileFormResponseListQuestion(formId, responseId.toString(), groups))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The DR answers of this response are removed before the fetch, so a failed call leaves
        // none stored for it.
        DRAnswer3TableAdapter.getInstance(IApplication.mInstance).remove(responseId.toString())

        var drAnswer: ArrayList<DRAnswer>? = null
        try {
            drAnswer = mApi.dynamicformListResponseQuestionDataRepository(userId, responseId.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        DRAnswer3TableAdapter.getInstance(IApplication.mInstance).add(drAnswer)
        // The answers for this response are replaced as a whole: earlier rows keyed by responseId
        // are removed, then the collected list is added.
        FormQuestionAnswers3TableAdapter.getInstance(IApplication.mInstance).remove(responseId)
        FormQuestionAnswers3TableAdapter.getInstance(IApplication.mInstance).add(questionItems, responseId)
        // Marks the response in ProfileFormResponseTableAdapter with true once its answers and DR
        // answers are stored.
        ProfileFormResponseTableAdapter.getInstance(IApplication.mInstance).updateStatus(responseId.toString(), true)
    }

    /**
     * Passes the first published value to the listener's onUpdate, but only when the listener is
     * an ExtendedApiListener and the value is an Int. A plain ApiListener or a null listener gets
     * nothing. Example: progress 16 of 31 arrives as 52.
     */
    override fun onProgressUpdate(vararg values: Any?) {
        super.onProgressUpdate(*values)
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            // The is-check above cannot see the type argument at run time, so this cast to
            // ExtendedApiListener<Void> is unchecked.
            val listener = this.mListener as ExtendedApiListener<Void>
            listener.onUpdate(this, values[0] as Int)
        }
    }
}
