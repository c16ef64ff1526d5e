/*
 * A ViewPager that never handles or intercepts touch events, so pages change only when set in
 * code. It also acts as the tab-title source for a TagSearchView, reading titles from its adapter.
 */
package com.sollatra.FFGymnastiqueRythm.views

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent

import com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport.viewpager.ViewPagerTagSearchAdapter

/**
 * An extension of [ViewPager] which intercepts the user's scroll gestures in order to disable scrolling.
 *
 */
class InterceptViewPager : ViewPager, TagSearchView.AddOnTabTitleListener {
    /**
     * get Tab Title
     * @param position Int
     * @return String
     */
    override fun getTabTitle(position: Int): String? {
        if (adapter != null) {
            // The cast requires the adapter to be a ViewPagerTagSearchAdapter; any other adapter
            // type throws ClassCastException. A null or empty title is returned as an empty
            // string.
            val pageTitle = (adapter as ViewPagerTagSearchAdapter)
                    .getPageTitle(position)
            return if (TextUtils.isEmpty(pageTitle)) "" else pageTitle!!.toString()
        }
        return ""
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    /**
     * Registers this pager as the title provider of the given view; a null view does nothing.
     */
    fun setUpWithTabSearch(tagSearchView: TagSearchView?) {
        tagSearchView?.addOnTabTitleListener(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false means the pager consumes no touch, so a swipe never drags it to another
        // page.
        return false
    }

    /**
     * Returning false means touches are never taken from child views, so they still receive their
     * own taps and scrolls.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
