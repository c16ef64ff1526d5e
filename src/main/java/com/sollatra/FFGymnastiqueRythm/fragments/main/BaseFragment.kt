package com.sollatra.FFGymnastiqueRythm.fragments.main

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

/**
 * A fragment that sets up its views in [initComponents] and their listeners in [addListener], both
 * once its view exists.
 */
abstract class BaseFragment : Fragment() {
    /** An equipment code found while this page had no view; it is shown when the view exists. */
    var mFoundCode: String? = null

    abstract fun initComponents()

    abstract fun addListener()

    open fun onSearchEquipmentSuccess(instanceCode: String) {}

    open fun setBackgroundColor(color: Int) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponents()
        addListener()
        mFoundCode?.let {
            mFoundCode = null
            onSearchEquipmentSuccess(it)
        }
    }
}
