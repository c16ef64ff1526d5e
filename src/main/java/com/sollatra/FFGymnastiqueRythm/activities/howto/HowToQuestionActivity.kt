/*
 * Shows the questions of one how-to entry as swipeable pages. It reads the entry's title and id
 * from the launching intent, loads that entry's questions from the database adapter into a view
 * model, and has the view model build the page fragments. Those fragments are then handed to a
 * ViewPager.
 */
package com.sollatra.FFGymnastiqueRythm.activities.howto

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.widget.TextView

import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.activities.base.BaseHowToActivity
import com.sollatra.FFGymnastiqueRythm.adapters.main.howto.HowToQuestionPagerAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.main.HowToTableAdapter
import com.sollatra.FFGymnastiqueRythm.viewmodels.howto.HowToQuestionViewModel

class HowToQuestionActivity : BaseHowToActivity() {

    var mViewPagerHowToQuestion: ViewPager? = null
    private lateinit var mViewModel: HowToQuestionViewModel

    override fun getLayoutId(): Int = R.layout.activity_how_to_question

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = ViewModelProviders.of(this).get(HowToQuestionViewModel::class.java)
        super.onCreate(savedInstanceState)

        mViewModel.mHowToTableAdapter = HowToTableAdapter(this)
        mViewModel.howToTitle = intent.getStringExtra("HOW_TO_TITLE")
        // A missing HOW_TO_ID yields 0.
        mViewModel.howToId = intent.getIntExtra("HOW_TO_ID", 0)

        mViewModel.mHowToListQuestion = mViewModel.mHowToTableAdapter.getHowToListQuestion(mViewModel.howToId)!!

        mViewModel.createViewPagerFragments()
        // mTvTitleBar can be found here because super.onCreate has already set the layout.
        findViewById<TextView>(R.id.mTvTitleBar).text = mViewModel.howToTitle

        mViewPagerHowToQuestion = findViewById<ViewPager>(R.id.mViewPagerHowToQuestion)

        mViewPagerHowToQuestion!!.adapter = HowToQuestionPagerAdapter(supportFragmentManager, mViewModel.mQuestionFragments)
        // The limit equals the fragment count, so with 4 pages the limit is 4 and no page is
        // destroyed while swiping.
        mViewPagerHowToQuestion!!.offscreenPageLimit = mViewModel.mQuestionFragments.size
    }
}
