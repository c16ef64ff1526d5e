/*
 * Builds the pager pages for a set of how-to questions: each question in mHowToListQuestion
 * becomes one detail fragment that carries howToTitle, howToId and the question's
 * responseTriggerId. Callers must fill the list, title and id first, because reading the lateinit
 * title before it is set throws.
 */
package com.sollatra.FFGymnastiqueRythm.viewmodels.howto

import android.arch.lifecycle.ViewModel

import com.sollatra.FFGymnastiqueRythm.controls.db.main.HowToTableAdapter
import com.sollatra.FFGymnastiqueRythm.fragments.howto.HowToQuestionDetailFragment
import com.sollatra.FFGymnastiqueRythm.objects.howto.HowToBloc
import com.sollatra.FFGymnastiqueRythm.objects.howto.HowToQuestion
import com.sollatra.FFGymnastiqueRythm.objects.howto.HowToResponse

class HowToQuestionViewModel : ViewModel() {

    var howToId : Int = 0
    lateinit var howToTitle : String
    var responseTriggerId : Int = 0

    lateinit var mHowToQuestion : HowToQuestion

    var mHowToListQuestion: List<HowToQuestion> = mutableListOf<HowToQuestion>()
    lateinit var mResponses : List<HowToResponse>
    lateinit var mBlocs : List<HowToBloc>

    lateinit var mHowToTableAdapter: HowToTableAdapter

    var mQuestionFragments: MutableList<HowToQuestionDetailFragment> = mutableListOf()

    fun createViewPagerFragments(){
        var fragment: HowToQuestionDetailFragment
        for(question in mHowToListQuestion){
            fragment = HowToQuestionDetailFragment.getInstance(howToTitle,howToId,question.responseTriggerId)
            // The question without a trigger response is the first page
            if(question.responseTriggerId == 0){
                // Inserting at index 0 shifts earlier pages right, so triggers [5, 0, 7] give
                // pages [0, 5, 7]. With two zero triggers, the later one ends up first.
                mQuestionFragments.add(0,fragment)
            }
            else{
                mQuestionFragments.add(fragment)
            }
        }
    }

}
