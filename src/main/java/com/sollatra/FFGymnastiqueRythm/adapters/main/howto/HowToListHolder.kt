/*
 * Builds a HowTo card whose look comes from configuration colors. The border, rounded shape, text
 * color, arrow tint and click listener are all set once in init, when the holder is created. bind
 * only swaps the title, so styling is not repeated when a holder is recycled. A tap reports the
 * holder's adapter position to the callback supplied by HowToListAdapter.
 */
package com.sollatra.FFGymnastiqueRythm.adapters.main.howto

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.changeVectorColor
import com.sollatra.FFGymnastiqueRythm.objects.howto.HowTo
import com.sollatra.FFGymnastiqueRythm.utils.ConfigsDataHelper

class HowToListHolder(itemView: View, onItemClick: (position: Int) -> Unit)
    : RecyclerView.ViewHolder(itemView) {

    private val mTAConfigs = ConfigsDataHelper.getInstance(itemView.context)

    init {
        // Config values are prefixed with "#". Color.parseColor throws IllegalArgumentException if
        // the result is not a color it accepts.
        val colorNav = Color.parseColor("#${mTAConfigs.getConfig("color_nav")}")
        val cardColorText = Color.parseColor("#${mTAConfigs.getConfig("color_nav_text")}")
        // If the config value is six hex digits, the "#99" prefix yields an ARGB color with alpha
        // 0x99, a translucent version of the nav color.
        val cardColorBg = Color.parseColor("#99${mTAConfigs.getConfig("color_nav")}")
        val arrowColor = Color.parseColor("#99${mTAConfigs.getConfig("color_nav")}")

        val mContainer = itemView.findViewById<ConstraintLayout>(R.id.mContainer)
        val drawable = GradientDrawable()
        // There are eight values, an x and a y radius for each of the four corners, giving every
        // corner a 32px radius.
        drawable.cornerRadii = floatArrayOf(32f, 32f, 32f, 32f, 32f, 32f, 32f, 32f)
        drawable.setColor(colorNav)
        // This draws a 12px border in the translucent nav color around an opaque nav fill.
        drawable.setStroke(12, cardColorBg)
        mContainer.background = drawable

        val mTvHowToTitle = itemView.findViewById<TextView>(R.id.mTvHowToTitle)
        mTvHowToTitle.setTextColor(cardColorText)

        val mImgBlocArrow = itemView.findViewById<ImageView>(R.id.mImgBlocArrow)
        mImgBlocArrow.changeVectorColor(arrowColor, R.drawable.ic_arrow_right, "path")

        // Reads adapterPosition when the click happens rather than at creation, since the holder
        // is reused for other rows.
        itemView.setOnClickListener { onItemClick(adapterPosition) }
    }

    /**
     * Only the text changes per item, because all styling was applied in init.
     */
    fun bind(howTo: HowTo) {
        val mTvHowToTitle = itemView.findViewById<TextView>(R.id.mTvHowToTitle)
        mTvHowToTitle.text = howTo.howToTitle
    }
}
