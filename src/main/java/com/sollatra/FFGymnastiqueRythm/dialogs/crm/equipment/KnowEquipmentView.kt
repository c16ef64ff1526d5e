/*
 * Provides a compound view that marks equipment as known. It inflates its own layout into this
 * LinearLayout, tints the icon and label green, and sets the label from a translation key. The
 * history icon answers a tap with a fixed toast.
 */
package com.sollatra.FFGymnastiqueRythm.dialogs.crm.equipment

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be
 * created from code or from XML; defStyleAttr defaults to -1, not 0.
 */
class KnowEquipmentView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        View.inflate(context, R.layout.view_know_layout, this)
        findViewById<ImageView>(R.id.mImgKnow).setColorFilter(Color.GREEN)
        findViewById<TextView>(R.id.mTvTextknowUnknow).text = TranslationsDataHelper.getInstance(context)
            .getTranslation("equipement_know", "equipement_know").value
        findViewById<TextView>(R.id.mTvTextknowUnknow).setTextColor(Color.GREEN)
        // On tap this only shows a fixed toast text, which is not passed through
        // TranslationsDataHelper.
        findViewById<ImageView>(R.id.mImgHistory).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                Toast.makeText(context, "feature is upgrading!", Toast.LENGTH_LONG).show()
            }
        })
    }
}
