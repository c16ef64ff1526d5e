/*
 * Recolors one named path inside a vector drawable shown by an ImageView, then invalidates the
 * view to redraw it.
 */
package com.sollatra.FFGymnastiqueRythm

import android.widget.ImageView

import com.devs.vectorchildfinder.VectorChildFinder

fun ImageView.changeVectorColor(color: Int, drawableId: Int, path: String) {
    val vector = VectorChildFinder(context, drawableId, this)
    val vectorPath = vector.findPathByName(path)
    vectorPath.fillColor = color
    invalidate()
}
