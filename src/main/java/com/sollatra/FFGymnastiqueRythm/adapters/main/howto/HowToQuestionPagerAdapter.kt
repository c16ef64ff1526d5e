/*
 * Serves a fixed, prebuilt list of HowToQuestionDetailFragment pages to a pager by position, with
 * the page count equal to the list size.
 */
package com.sollatra.FFGymnastiqueRythm.adapters.main.howto

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.sollatra.FFGymnastiqueRythm.fragments.howto.HowToQuestionDetailFragment

class HowToQuestionPagerAdapter(fm: FragmentManager,
                                val fragments: List<HowToQuestionDetailFragment>)
    : FragmentStatePagerAdapter(fm) {

    /**
     * The fragment state pager may destroy off-screen pages and keep their saved state. It asks
     * again for the item when a page is needed.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
