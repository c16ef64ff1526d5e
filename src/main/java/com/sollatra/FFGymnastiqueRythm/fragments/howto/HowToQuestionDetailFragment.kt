/*
 * Shows one question of a how-to flow, looked up by how-to id and the id of the response that led
 * to it, with its content blocks and the answer choices that lead onward. The companion factory
 * packs the title, how-to id and trigger id into the arguments. onViewCreated reads them back into
 * the view model, queries the table adapter for the question, then its blocs and responses, and
 * binds them to two vertical lists. Colors come from config hex strings. Which buttons show
 * depends on whether this is the first question (trigger id 0) and whether any responses remain.
 */
package com.sollatra.FFGymnastiqueRythm.fragments.howto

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
import com.sollatra.FFGymnastiqueRythm.activities.howto.HowToQuestionActivity
import com.sollatra.FFGymnastiqueRythm.adapters.main.howto.bloc.HowToBlocAdapter
import com.sollatra.FFGymnastiqueRythm.adapters.main.howto.response.HowToResponseAdapter
import com.sollatra.FFGymnastiqueRythm.changeVectorColor
import com.sollatra.FFGymnastiqueRythm.controls.db.main.HowToTableAdapter
import com.sollatra.FFGymnastiqueRythm.helper.Navigator
import com.sollatra.FFGymnastiqueRythm.objects.howto.HowToResponse
import com.sollatra.FFGymnastiqueRythm.utils.ConfigsDataHelper
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper
import com.sollatra.FFGymnastiqueRythm.viewmodels.howto.HowToQuestionViewModel
import com.squareup.picasso.Picasso

import org.koin.android.ext.android.get

class HowToQuestionDetailFragment : BaseHowToFragment() {

    override fun getLayoutId(): Int?
            = R.layout.fragment_how_to_question_detail

    companion object {
        /**
         * The bundle keys here must match the strings read back in onViewCreated. A trigger id of
         * 0 marks the first question of the flow.
         */
        fun getInstance(howToTitle: String,
                        howToId : Int,
                        responseTriggerId : Int) : HowToQuestionDetailFragment {
            val bundle = Bundle()
            bundle.putString("HOW_TO_TITLE", howToTitle)
            bundle.putInt("HOW_TO_ID", howToId)
            bundle.putInt("RESPONSE_TRIGGER_ID", responseTriggerId)
            return HowToQuestionDetailFragment().apply { arguments = bundle }
        }
    }

    private val mNavigator: Navigator = get()
    private val mBlocsAdapter = HowToBlocAdapter()
    /**
     * Picking a response passes the title, how-to id and that response's id to the navigator. The
     * lambda reads mViewModel only when clicked, after the lateinit field has been set in
     * onCreate.
     */
    private val mResponseAdapter = HowToResponseAdapter{ response: HowToResponse -> mNavigator.navigateToHowToQuestionResponseActivity(mViewModel.howToTitle, mViewModel.howToId, response.howToResponseId)}
    private lateinit var mViewModel: HowToQuestionViewModel
    private lateinit var mTAConfigs : ConfigsDataHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is scoped to this fragment, so each question page keeps its own question,
        // blocs and responses.
        mViewModel = ViewModelProviders.of(this).get(HowToQuestionViewModel::class.java)
        super.onCreate(savedInstanceState)
        mTAConfigs = ConfigsDataHelper.getInstance(context)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each `!!` here throws if the fragment has no context or was created without the
        // factory's arguments.
        mViewModel.mHowToTableAdapter = HowToTableAdapter(context!!)
        mViewModel.howToTitle = arguments!!.getString("HOW_TO_TITLE")!!
        mViewModel.howToId = arguments!!.getInt("HOW_TO_ID")
        mViewModel.responseTriggerId = arguments!!.getInt("RESPONSE_TRIGGER_ID")

        // The question must be loaded first, because blocs and responses are fetched by its
        // question id rather than by the trigger id.
        mViewModel.mHowToQuestion =  mViewModel.mHowToTableAdapter.getHowToQuestionWithTriggerId(mViewModel.howToId, mViewModel.responseTriggerId)
        mViewModel.mBlocs = mViewModel.mHowToTableAdapter.getBlocsWithHowToIdAndQuestionId(mViewModel.mHowToQuestion.howToQuestionId)
        mViewModel.mResponses = mViewModel.mHowToTableAdapter.getResponsesWithHowToIdAndQuestionId(mViewModel.mHowToQuestion.howToQuestionId)


        // The config holds hex digits without the leading '#', for example "1A2B3C" becomes
        // "#1A2B3C". parseColor throws IllegalArgumentException if the stored value is not valid
        // hex.
        val mainColor = Color.parseColor("#" + mTAConfigs.getConfig("color_nav"))
        // Same color as the main one with a translucent alpha prefix
        val strokeColor =  Color.parseColor("#99" + mTAConfigs.getConfig("color_nav"))
        val textColor = Color.parseColor("#" + mTAConfigs.getConfig("color_nav_text"))

        view.findViewById<TextView>(R.id.mTvHowToQuestionTitle)!!.apply{
            setTextColor(mainColor)
            text = mViewModel.mHowToQuestion.howToQuestionTitle
        }

        // The picture is loaded only when its URL is neither null nor empty. Otherwise the image
        // view keeps its layout default.
        if(mViewModel.mHowToQuestion.howToQuestionPicture?.isNotEmpty() == true){
            Picasso.with(context!!)
                .load(mViewModel.mHowToQuestion.howToQuestionPicture)
                .into(requireView().findViewById<ImageView>(R.id.mImgQuestionPicture)!!)
        }

        view.findViewById<TextView>(R.id.mTvHowToQuestionContent)!!.apply{
            setTextColor(mainColor)
            text = mViewModel.mHowToQuestion.howToQuestionContent
        }

        requireView().findViewById<ImageView>(R.id.mImgArrow)!!.changeVectorColor(mainColor, R.drawable.ic_arrow_left,"path")

        // The previous-question button is shown only when this page was reached through a
        // response, that is, when the trigger id is not 0.
        requireView().findViewById<TextView>(R.id.mBtnPreQuestion)!!.apply{
            setTextColor(mainColor)
            text =  TranslationsDataHelper.getInstance(this@HowToQuestionDetailFragment.context!!).getTranslation("previous_question", "previous_question").value
            visibility = if (mViewModel.responseTriggerId != 0) View.VISIBLE else View.GONE
        }

        // The return row appears only at the end of a branch: a question reached by a response
        // (trigger id above 0) that offers no further responses.
        requireView().findViewById<LinearLayout>(R.id.mLlReturn)!!.apply{
            visibility = if( mViewModel.responseTriggerId > 0 && mViewModel.mResponses.isEmpty()){
                View.VISIBLE
            } else{
                View.GONE
            }
        }

        requireView().findViewById<LinearLayout>(R.id.mLlReturn)!!.setOnClickListener {
            if(mViewModel.responseTriggerId != 0){
                // Moves the host activity's pager back one page with smooth scrolling. At page 0
                // the ViewPager clamps the index to 0.
                val activity = this.context as HowToQuestionActivity?
                activity?.mViewPagerHowToQuestion?.apply {
                    this.setCurrentItem(this.currentItem-1, true)
                }
            }
        }

        // Both the share and return buttons use this one drawable. Each corner gets an x/y radius
        // pair of 8 px, and the stroke is 12 px wide.
        var shape = GradientDrawable()
        shape.cornerRadii = floatArrayOf(
            8.0f, 8.0f,
            8.0f, 8.0f,
            8.0f, 8.0f,
            8.0f, 8.0f)

        shape.setColor(mainColor)
        shape.setStroke(12, strokeColor)

        requireView().findViewById<TextView>(R.id.mBtnShare)!!.apply{
            text = TranslationsDataHelper.getInstance(this@HowToQuestionDetailFragment.context!!).getTranslation("hwt_share", "hwt_share").value
            background = shape
            setTextColor(textColor)
        }

        requireView().findViewById<TextView>(R.id.mBtnShare)!!.setOnClickListener {
            // Shares the question text through email compose. The `!!` throws if the question has
            // no content.
            mNavigator.navigateToEmailCompose(mViewModel.mHowToQuestion.howToQuestionContent!!)
        }

        // Share is offered only when the question has no responses, the same leaf condition that
        // also drives the return row.
        requireView().findViewById<TextView>(R.id.mBtnShare)!!.apply{
            visibility = if( mViewModel.mResponses.isEmpty()) View.VISIBLE else View.GONE
        }

        // Return shows only on the first question and closes the whole host activity rather than
        // paging back.
        requireView().findViewById<TextView>(R.id.mBtnReturn)!!.apply{
            visibility = if( mViewModel.responseTriggerId == 0) View.VISIBLE else View.GONE
            text = "Retourner"
            background = shape
            setTextColor(textColor)
        }

        requireView().findViewById<TextView>(R.id.mBtnReturn)!!.setOnClickListener {
            val activity = this.context as HowToQuestionActivity?
            activity?.finish()
        }

        view.findViewById<RecyclerView>(R.id.mRecyclerViewBlocs)!!.apply{
            layoutManager = LinearLayoutManager(this@HowToQuestionDetailFragment.context!!, LinearLayoutManager.VERTICAL, false)
            adapter = mBlocsAdapter
        }

        view.findViewById<RecyclerView>(R.id.mRecyclerViewResponses)!!.apply{
            layoutManager = LinearLayoutManager(this@HowToQuestionDetailFragment.context!!, LinearLayoutManager.VERTICAL, false)
            adapter = mResponseAdapter
        }

        // The data is handed over after both adapters are attached to their lists.
        mBlocsAdapter.setData(mViewModel.mBlocs)
        mResponseAdapter.setData(mViewModel.mResponses)
    }
}
