@file:JvmName("TreeViewDialogKt")

package com.sollatra.FFGymnastiqueRythm.dialogs.crm.equipment

import android.view.View
import android.widget.ImageView

/**
 * Over 200 ms, the arrow is upright while layout is visible and flipped 180° otherwise.
 */
internal fun ImageView.toggleRotateUpDown(layout: View) {
    animate()
        .setDuration(200)
        .rotationX(if (layout.visibility == View.VISIBLE) 0f else 180f)
        .start()
}

@JvmName("toggleArrowUpDown") internal fun toggleRotateUpDown(arrow: ImageView, layout: View) = arrow.toggleRotateUpDown(layout)
