/*
 * A text view whose typeface is set to the title font resource by every constructor that
 * @JvmOverloads generates.
 */
package com.sollatra.FFGymnastiqueRythm.views

import android.content.Context
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.sollatra.FFGymnastiqueRythm.R

/** A TextView in the app's title font (res/font/title_font). */
class CustomFontTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        typeface = ResourcesCompat.getFont(context, R.font.title_font)
    }
}
