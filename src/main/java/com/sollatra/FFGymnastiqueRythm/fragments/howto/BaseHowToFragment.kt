package com.sollatra.FFGymnastiqueRythm.fragments.howto

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** A how-to page: its view is the layout that getLayoutId names. */
abstract class BaseHowToFragment : Fragment() {

    abstract fun getLayoutId(): Int?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        getLayoutId()?.let { inflater.inflate(it, container, false) }

    /** The fragment's view; throws before onCreateView or after onDestroyView. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
}
