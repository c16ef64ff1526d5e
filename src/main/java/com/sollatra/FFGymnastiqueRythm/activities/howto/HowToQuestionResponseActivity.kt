/*
 * Shows one question-and-answer step of a how-to flow. It reads the how-to title, how-to id and
 * trigger id from the launching intent, and loads the matching question plus its blocs and
 * responses into the view model. It then fills and colors the views, using navigation colors read
 * from the config, and lists the blocs in a vertical recycler. The question must be loaded before
 * the blocs and responses, because both lookups use its id. Three exits are wired: finishing the
 * activity, composing an email with the question content, or going to the dashboard.
 */
package com.sollatra.FFGymnastiqueRythm.activities.howto

import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.activities.base.BaseHowToActivity
import com.sollatra.FFGymnastiqueRythm.adapters.main.howto.bloc.HowToBlocAdapter
import com.sollatra.FFGymnastiqueRythm.changeVectorColor
import com.sollatra.FFGymnastiqueRythm.controls.db.main.HowToTableAdapter
import com.sollatra.FFGymnastiqueRythm.helper.Navigator
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper
import com.sollatra.FFGymnastiqueRythm.viewmodels.howto.HowToQuestionViewModel
import com.squareup.picasso.Picasso
import org.koin.standalone.StandAloneContext

class HowToQuestionResponseActivity : BaseHowToActivity() {

    private lateinit var mViewModel: HowToQuestionViewModel

    // Resolved eagerly from the standalone Koin context
    private val mNavigator: Navigator = StandAloneContext.koinContext.get()

    private val mBlocsAdapter = HowToBlocAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {

        mViewModel = ViewModelProviders.of(this).get(HowToQuestionViewModel::class.java)
        super.onCreate(savedInstanceState)


        mViewModel.mHowToTableAdapter = HowToTableAdapter(this)

        mViewModel.howToTitle = intent.getStringExtra("HOW_TO_TITLE")
        // Missing extras fall back to 0. A trigger id of 0 is the case that later makes the return
        // button visible.
        mViewModel.howToId = intent.getIntExtra("HOW_TO_ID", 0)
        mViewModel.responseTriggerId = intent.getIntExtra("RESPONSE_TRIGGER_ID", 0)


        findViewById<TextView>(R.id.mTvTitleBar).text = mViewModel.howToTitle
        mViewModel.mHowToQuestion = mViewModel.mHowToTableAdapter.getHowToQuestionWithTriggerId(
                mViewModel.howToId, mViewModel.responseTriggerId
        )

        // Both lookups depend on mHowToQuestion set just above, so that assignment has to stay
        // first.
        mViewModel.mBlocs = mViewModel.mHowToTableAdapter.getBlocsWithHowToIdAndQuestionId(mViewModel.mHowToQuestion.howToQuestionId)
        mViewModel.mResponses = mViewModel.mHowToTableAdapter.getResponsesWithHowToIdAndQuestionId(mViewModel.mHowToQuestion.howToQuestionId)



        // Color.parseColor throws IllegalArgumentException if the config value does not form a
        // valid hex color once "#" is prepended.
        val main_color = Color.parseColor("#" + mTAConfigs.getConfig("color_nav"))
        // Prefixing "99" gives an alpha of 0x99 (153 of 255) for a six-digit color. For example,
        // "FF0000" becomes "#99FF0000". An eight-digit config value would make ten digits and fail
        // to parse.
        val main_color_op_50 = Color.parseColor("#99" + mTAConfigs.getConfig("color_nav"))
        val comp_color = Color.parseColor("#" + mTAConfigs.getConfig("color_nav_text"))


        findViewById<TextView>(R.id.mTvHowToQuestionTitle).apply {


            setTextColor(main_color)
            this.text = mViewModel.mHowToQuestion.howToQuestionTitle

        }

        // A null or empty picture skips loading and leaves the image view as laid out.
        if (mViewModel.mHowToQuestion.howToQuestionPicture?.isNotEmpty() == true) {
            Picasso.with(this).load(mViewModel.mHowToQuestion.howToQuestionPicture)
                    .into(findViewById<ImageView>(R.id.mImgQuestionPicture))
        }

        findViewById<TextView>(R.id.mTvHowToQuestionContent).apply {
            setTextColor(main_color)

            this.text = mViewModel.mHowToQuestion.howToQuestionContent
        }

        findViewById<ImageView>(R.id.mImgArrow).changeVectorColor(main_color, R.drawable.ic_arrow_left, "path")

        findViewById<TextView>(R.id.mBtnPreQuestion).apply {

            setTextColor(main_color)

            text = TranslationsDataHelper.getInstance(this@HowToQuestionResponseActivity)
                    .getTranslation("previous_question", "previous_question").value

        }

        // Finishing the activity returns to whatever screen launched this one.
        findViewById<LinearLayout>(
                R.id.mLlReturn
        ).setOnClickListener {
            finish()
        }

        // One drawable instance becomes the background of both the share and the return buttons,
        // so any later change to it shows on both.
        val shape = GradientDrawable().apply {
            // The eight values are x/y radius pairs for the four corners, giving 8px on every
            // corner.
            cornerRadii = floatArrayOf(8f, 8f, 8f, 8f, 8f, 8f, 8f, 8f)
            setColor(main_color)
            setStroke(12, main_color_op_50)
        }


        findViewById<TextView>(R.id.mBtnShare).apply {

            text = TranslationsDataHelper.getInstance(this@HowToQuestionResponseActivity)
                    .getTranslation("hwt_share", "hwt_share").value
            background = shape


        }
        // The same view is looked up again here; this block only adds the text color and the click
        // action to what the previous block set.
        findViewById<TextView>(R.id.mBtnShare).apply {

            setTextColor(comp_color)
            setOnClickListener {
                // The !! throws a NullPointerException on click if the question has no content.
                mNavigator.navigateToEmailCompose(mViewModel.mHowToQuestion.howToQuestionContent!!)
            }

        }

        // Share is visible only when the question has no responses, so any response hides it.
        findViewById<TextView>(R.id.mBtnShare).visibility = if (mViewModel.mResponses.isEmpty()) View.VISIBLE else View.GONE


        // Return to dashboard is visible only when the screen was opened with trigger id 0,
        // including when the extra was absent.
        findViewById<TextView>(R.id.mBtnReturn).visibility = if (mViewModel.responseTriggerId == 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.mBtnReturn).text = "Retourner"
        findViewById<TextView>(R.id.mBtnReturn).background = shape
        findViewById<TextView>(R.id.mBtnReturn).setTextColor(comp_color)

        findViewById<TextView>(R.id.mBtnReturn).setOnClickListener {
            mNavigator.navigateToDashBoard()

        }



        val recyclerViewBlocs: RecyclerView = findViewById(R.id.mRecyclerViewBlocs)
        recyclerViewBlocs.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerViewBlocs.adapter = mBlocsAdapter
        // The adapter is attached before its data is set, so the list fills from the blocs already
        // loaded into the view model.
        mBlocsAdapter.setData(mViewModel.mBlocs)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_how_to_question_response
    }

}
