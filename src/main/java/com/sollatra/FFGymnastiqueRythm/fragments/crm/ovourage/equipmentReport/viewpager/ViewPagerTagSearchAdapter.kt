/*
 * Backs a ViewPager of tag-search tabs with a fixed list of fragments. getItem and getCount read
 * straight from that list, and page titles are translations chosen by fragment type. The search
 * callback given to the constructor is attached in instantiateItem, so every shown tab of a known
 * type reports its code to one handler.
 */
package com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport.viewpager

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.ViewGroup
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.fragments.main.BaseFragment
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper

class ViewPagerTagSearchAdapter(val list: List<BaseFragment>, fm: FragmentManager, private val onSearchClick: (code: String) -> Unit) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    /**
     * Passes the same callback to each known tab type that the pager shows: the list's own pages
     * and, after a configuration change, the ones the fragment manager restored. Any other
     * BaseFragment gets no callback.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The superclass returns either a fragment restored by the fragment manager or a new one
        // from getItem, so the fragment here may not be the list entry.
        val fragment = super.instantiateItem(container, position)
        when (fragment) {
            is ScanTagSearchFragment -> fragment.setOnSearchClick(onSearchClick)
            is McTagSearchFragment -> fragment.setOnSearchClick(onSearchClick)
            is ArTagSearchFragment -> fragment.setOnSearchClick(onSearchClick)
        }
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // getOrNull gives null for an out-of-range position, which falls through to the empty
        // title.
        val fragment = list.getOrNull(position)

        return when (fragment) {
            is McTagSearchFragment -> TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_equipment_keyMC", "crm_equipment_keyMC")!!.value
            is ScanTagSearchFragment -> TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("scan", "balayage")!!.value
            is ArTagSearchFragment -> TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_equipment_keyAR", "crm_equipment_keyAR")!!.value
            else -> ""
        }
    }

    override fun getCount(): Int {
        // Follows the list size, so the pager shows exactly one page per list entry.
        return list.size
    }
}
