/*
 * Compound LinearLayout that inflates view_know_unknow_layout into itself and shows the translated
 * equipement_unknow text in red.
 */
package com.sollatra.FFGymnastiqueRythm.dialogs.crm.equipment

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper

class UnknowEquipmentView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : LinearLayout(context, attrs, defStyle) {
    init {
        View.inflate(context, R.layout.view_know_unknow_layout, this)

        val textView = findViewById<TextView>(R.id.mTvTextknowUnknow)
        val textTranslation = TranslationsDataHelper.getInstance(context)
            .getTranslation("equipement_unknow", "equipement_unknow")
        textView.text = textTranslation.value

        findViewById<TextView>(R.id.mTvTextknowUnknow).setTextColor(Color.RED)
    }
}
