/*
 * Base for the how-to screens: onCreate inflates the subclass's layout, loads the shared config
 * helper, tints the toolbar and its title view from config colors, and makes the toolbar the
 * action bar with a back arrow that finishes the activity.
 */
package com.sollatra.FFGymnastiqueRythm.activities.base

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.utils.ConfigsDataHelper

abstract class BaseHowToActivity : AppCompatActivity() {

    protected lateinit var mTAConfigs: ConfigsDataHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        mTAConfigs = ConfigsDataHelper.getInstance(this)

        // Config colors are read as bare hex digits, so '#' is prepended; parseColor throws on a
        // missing or malformed value.
        val colorNav = Color.parseColor("#".plus(mTAConfigs.getConfig("color_nav")))
        val colorNavText = Color.parseColor("#".plus(mTAConfigs.getConfig("color_nav_text")))

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setBackgroundColor(colorNav)
        findViewById<TextView>(R.id.mTvTitleBar).setTextColor(colorNavText)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_left_arrow)
        toolbar.setNavigationOnClickListener { finish() }
    }

    abstract fun getLayoutId(): Int
}
