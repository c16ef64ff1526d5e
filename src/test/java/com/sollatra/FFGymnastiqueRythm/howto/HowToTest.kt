/*
 * Checks the how-to feature: opening the dashboard syncs how-tos, questions, responses and blocs
 * into HowToTableAdapter, and the question screens then read them from it. startDashboard is the
 * shared precondition. It builds the dashboard and returns only once the synced rows the later
 * checks rely on are stored. Started intents are popped from the shadow application one at a time,
 * so each click is followed by reading the intent it started. Other tests cover a failed sync,
 * error replies, a location fix, questions stored without a picture, and picture fetching.
 */
package com.sollatra.FFGymnastiqueRythm.howto

import android.Manifest
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.android.gms.location.LocationResult
import com.google.common.reflect.TypeToken
import com.sollatra.FFGymnastiqueRythm.api.ApiService
import com.sollatra.FFGymnastiqueRythm.api.response.BaseResponse
import com.sollatra.FFGymnastiqueRythm.AppTest
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.activities.DashboardFragmentActivity
import com.sollatra.FFGymnastiqueRythm.activities.howto.HowToQuestionActivity
import com.sollatra.FFGymnastiqueRythm.activities.howto.HowToQuestionResponseActivity
import com.sollatra.FFGymnastiqueRythm.controls.db.main.HowToTableAdapter
import com.sollatra.FFGymnastiqueRythm.di.handleResponse
import com.sollatra.FFGymnastiqueRythm.objects.howto.HowTo
import com.sollatra.FFGymnastiqueRythm.objects.howto.HowToQuestion
import com.sollatra.FFGymnastiqueRythm.utils.Commons
import com.sollatra.FFGymnastiqueRythm.viewmodels.dashboard.DashBoardViewModel
import com.squareup.picasso.Picasso
import android.arch.lifecycle.ViewModelProviders
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class HowToTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Builds a new HowToTableAdapter on each use instead of holding one.
     */
    private val table get() = HowToTableAdapter(app)

    private fun startDashboard(): DashboardFragmentActivity {
        val dashboard = Robolectric.buildActivity(DashboardFragmentActivity::class.java).setup().get()
        // Returns only when how-to 1 has three questions, question 12 has blocs and question 10
        // has two responses, so callers can read the table directly.
        waitUntil {
            table.getHowToListQuestion(1)!!.size == 3 && table.getBlocsWithHowToIdAndQuestionId(12).isNotEmpty() &&
                    table.getResponsesWithHowToIdAndQuestionId(10).size == 2
        }
        return dashboard
    }

    /**
     * Robolectric removes each started intent as it is read, so successive calls return successive
     * intents in start order.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Finds a TextView by id under this view; it is also used for buttons, since Button extends
     * TextView.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun dashboardListsTheSyncedHowTosAndOpensOne() {
        val list = startDashboard().findViewById<RecyclerView>(R.id.mRecyclerViewHowTo)
        // Waits until the recycler has laid out both synced how-tos before reading row 0.
        waitUntil { list.childCount == 2 }
        assertEquals("Préparer un engin avant l'entraînement", list.getChildAt(0).text(R.id.mTvHowToTitle).text)
        // Clicking the first row must start HowToQuestionActivity with HOW_TO_ID 1.
        list.getChildAt(0).performClick()
        val intent = nextStarted()
        assertEquals(HowToQuestionActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("HOW_TO_ID", 0))
    }

    @Test
    fun syncLoadsTheQuestionsOfChangedHowTosOnly() {
        startDashboard()
        // Both how-tos are stored, listed in id order.
        assertEquals(listOf(1, 2), table.getHowToList().map { it.howToId })
        // Question 10 is the root of how-to 1, the one whose trigger id is 0.
        assertEquals(10, table.getHowToQuestionWithTriggerId(1, 0).howToQuestionId)
        // The responses of question 10 come back in stored order.
        assertEquals(listOf("Ruban", "Cerceau"), table.getResponsesWithHowToIdAndQuestionId(10).map { it.howToResponseText })
        // how-to 2 has the place's version, so its questions are not loaded
        assertTrue(table.getHowToListQuestion(2)!!.isEmpty())
    }

    @Test
    fun failedSyncLeavesTheListEmpty() {
        // Stores a how-to before the sync; the empty list afterwards shows that a failed sync
        // leaves none of it.
        table.add(HowTo().apply { howToId = 9; howToTitle = "old" })
        server.stop()
        val list = Robolectric.buildActivity(DashboardFragmentActivity::class.java).setup().get()
            .findViewById<RecyclerView>(R.id.mRecyclerViewHowTo)
        // Nothing marks the end of the failed sync, so the test just lets 1500 ms pass.
        val end = System.currentTimeMillis() + 1500
        waitUntil { System.currentTimeMillis() > end }
        assertTrue(table.getHowToList().isEmpty())
        // The dashboard list shows no rows either.
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun anErrorStatusOrAnUnreadableAnswerCallsBackAsFailed() {
        // Takes the ApiService from the Koin context, the same instance the app would be given.
        val api = StandAloneContext.koinContext.get<ApiService>()
        // Two failure cases: a 404 with an empty body, and a 200 whose HowToId is not a number.
        for ((code, body) in listOf(404 to "", 200 to "<data><item><HowToId>un</HowToId></item></data>")) {
            answerAll(code, body)
            // result stays null until the callback runs; the wait covers a callback that comes
            // after the call returns.
            var result: Pair<Boolean, Any?>? = null
            api.howToList("FFGR").handleResponse(object : TypeToken<BaseResponse<List<HowTo>>>() {}) { success, data -> result = success to data }
            waitUntil { result != null }
            // Both cases must report failure with no data.
            assertEquals(false to null, result)
        }
    }

    @Test
    fun questionPagerShowsRootFirstWithItsResponsesBlocsAndButtons() {
        startDashboard()
        val activity = Robolectric.buildActivity(HowToQuestionActivity::class.java, Intent()
            .putExtra("HOW_TO_TITLE", "Engins").putExtra("HOW_TO_ID", 1)).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.mViewPagerHowToQuestion)
        // One page for each of the three questions of how-to 1.
        assertEquals(3, pager.adapter!!.count)
        // Waits until the third page's fragment has a view, then collects the views of all three
        // pages.
        waitUntil { (activity.mViewPagerHowToQuestion!!.adapter as android.support.v4.app.FragmentStatePagerAdapter).getItem(2).view != null }
        val pages = (0..2).map { (pager.adapter as android.support.v4.app.FragmentStatePagerAdapter).getItem(it).view!! }
        val root = pages[0]
        assertEquals("Quel engin préparez-vous ?", root.text(R.id.mTvHowToQuestionTitle).text)
        // The root hides share and the previous-question row and shows only the return button, the
        // reverse of the leaf checked below.
        assertEquals(View.GONE, root.text(R.id.mBtnShare).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.mLlReturn).visibility)
        assertEquals(View.VISIBLE, root.text(R.id.mBtnReturn).visibility)

        // blocs fold and unfold, their link opens the browser
        val blocs = root.findViewById<RecyclerView>(R.id.mRecyclerViewBlocs)
        waitUntil { blocs.childCount == 1 }
        val bloc = blocs.getChildAt(0)
        // The first click unfolds the bloc's content and the second folds it again.
        bloc.findViewById<View>(R.id.mContainer).performClick()
        assertEquals(View.VISIBLE, bloc.findViewById<View>(R.id.mLlContent).visibility)
        bloc.findViewById<View>(R.id.mContainer).performClick()
        assertEquals(View.GONE, bloc.findViewById<View>(R.id.mLlContent).visibility)
        // The bloc's link button starts an intent whose data is the link URL.
        bloc.text(R.id.mBtnBlocLink).performClick()
        assertEquals("http://www.example.org/engins", nextStarted().data.toString())

        // a response opens the question it leads to
        val responses = root.findViewById<RecyclerView>(R.id.mRecyclerViewResponses)
        waitUntil { responses.childCount == 2 }
        // The second response opens HowToQuestionResponseActivity with trigger id 101.
        responses.getChildAt(1).performClick()
        val opened = nextStarted()
        assertEquals(HowToQuestionResponseActivity::class.java.name, opened.component!!.className)
        assertEquals(101, opened.getIntExtra("RESPONSE_TRIGGER_ID", 0))

        // an end of branch offers share and the previous question
        val leaf = pages.first { it.text(R.id.mTvHowToQuestionTitle).text == "Le ruban" }
        assertEquals(View.VISIBLE, leaf.text(R.id.mBtnShare).visibility)
        assertEquals(View.GONE, leaf.text(R.id.mBtnReturn).visibility)
        // Share starts an intent whose data ends with the leaf's text, URI-encoded, as the mail
        // subject.
        leaf.text(R.id.mBtnShare).performClick()
        assertTrue(nextStarted().data.toString().endsWith("subject=" + Uri.encode("Déroulez le ruban sur toute sa longueur et vérifiez l'attache de la baguette.")))
        // With the pager on page 1, the leaf's return row moves it back one page, to 0.
        pager.currentItem = 1
        leaf.findViewById<View>(R.id.mLlReturn).performClick()
        assertEquals(0, pager.currentItem)

        // The root's return button finishes the whole activity.
        root.text(R.id.mBtnReturn).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun responseScreenShowsTheReachedQuestion() {
        startDashboard()
        // With trigger 101, the screen shows the question reached by that response, under the
        // how-to title in its title bar.
        val activity = Robolectric.buildActivity(HowToQuestionResponseActivity::class.java, Intent()
            .putExtra("HOW_TO_TITLE", "Engins").putExtra("HOW_TO_ID", 1).putExtra("RESPONSE_TRIGGER_ID", 101)).setup().get()
        val root = activity.window.decorView
        assertEquals("Le cerceau", root.text(R.id.mTvHowToQuestionTitle).text)
        assertEquals("Engins", root.text(R.id.mTvTitleBar).text)
        val blocs = root.findViewById<RecyclerView>(R.id.mRecyclerViewBlocs)
        waitUntil { blocs.childCount == 1 }
        assertEquals("Diamètre", blocs.getChildAt(0).text(R.id.mTvHowToTitle).text)
        root.text(R.id.mBtnShare).performClick()
        // The mailto URI carries an empty cc and the encoded question text as subject; only its
        // start is checked.
        assertTrue(nextStarted().data.toString().startsWith("mailto:?cc=&subject=" + Uri.encode("Vérifiez")))
        // The return button starts the dashboard, while the return row below finishes this
        // activity.
        root.text(R.id.mBtnReturn).performClick()
        assertEquals(DashboardFragmentActivity::class.java.name, nextStarted().component!!.className)
        root.findViewById<View>(R.id.mLlReturn).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dashboardKeepsTheNewestLocationFix() {
        // The permission is granted before the dashboard is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val dashboard = Robolectric.buildActivity(DashboardFragmentActivity::class.java).setup().get()
        val viewModel = ViewModelProviders.of(dashboard).get(DashBoardViewModel::class.java)
        val fix = Location("gps").apply { latitude = 45.76; longitude = 4.83 }
        // Feeds one fix straight to the view model's callback; its coordinates must then appear in
        // Commons.currentLocation.
        viewModel.locationCallback.onLocationResult(LocationResult.create(listOf(fix)))
        assertEquals(45.76, Commons.currentLocation!!.latitude, 0.0)
        assertEquals(4.83, Commons.currentLocation!!.longitude, 0.0)
    }

    @Test
    fun aQuestionStoredWithoutPictureIsShownWithoutOne() {
        table.add(HowTo().apply { howToId = 3; howToTitle = "Tapis" })
        // Question 30 is the root (trigger 0) and question 31 is reached by trigger 300; both have
        // a null picture.
        for ((id, trigger) in listOf(30 to 0, 31 to 300)) table.addHowToQuestion(HowToQuestion().apply {
            howToId = 3; howToQuestionId = id; responseTriggerId = trigger; howToQuestionTitle = "Question $id"; howToQuestionPicture = null
        })
        val pages = Robolectric.buildActivity(HowToQuestionActivity::class.java, Intent().putExtra("HOW_TO_TITLE", "Tapis").putExtra("HOW_TO_ID", 3))
            .setup().get().findViewById<ViewPager>(R.id.mViewPagerHowToQuestion).adapter as android.support.v4.app.FragmentStatePagerAdapter
        // The first page must still build its view and show its title when the question has no
        // picture.
        waitUntil { pages.getItem(0).view != null }
        assertEquals("Question 30", pages.getItem(0).view!!.text(R.id.mTvHowToQuestionTitle).text)
        val response = Robolectric.buildActivity(HowToQuestionResponseActivity::class.java, Intent().putExtra("HOW_TO_TITLE", "Tapis")
            .putExtra("HOW_TO_ID", 3).putExtra("RESPONSE_TRIGGER_ID", 300)).setup().get()
        assertEquals("Question 31", response.window.decorView.text(R.id.mTvHowToQuestionTitle).text)
    }

    @Test
    fun syncFetchesThePicturesOfQuestionsAndBlocs() {
        // Gives the first bloc a picture URL, with the ${server} text kept literal in the data, so
        // that a bloc picture is fetched alongside the question picture.
        server.data.getAsJsonArray("HowToListBloc")[0].asJsonObject.addProperty("HowToQuestionPicture", "\${server}/files/engin.png?bloc")
        val picasso = Picasso.with(app)
        // Picasso.with returns one shared instance, so downloads are counted from the total before
        // the dashboard starts.
        val before = picasso.snapshot.downloadCount
        startDashboard()
        waitUntil { picasso.snapshot.downloadCount - before == 2 }
    }
}
