/*
 * Draws a filled, anti-aliased circle whose colour can be changed at runtime. Every constructor
 * runs init, so the paint exists before onDraw dereferences it.
 */
package com.sollatra.FFGymnastiqueRythm.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class CircleView : View {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private var paint: Paint? = null
    private var circleBackgroundColor = Color.BLUE

    fun setColor(color: Int){
        circleBackgroundColor = color
        invalidate()
    }

    private fun init() {
        paint = Paint()
        paint!!.style = Paint.Style.FILL_AND_STROKE
        paint!!.isAntiAlias = true
        paint!!.strokeWidth = 1f
    }

    override fun onDraw(canvas: Canvas) {
        // The radius and both centre coordinates come from the width alone. A 100-wide view gets a
        // circle of radius 48 centred at (50, 50), whatever its height.
        val size = width / 2
        val centerX = size.toFloat()
        val centerY = size.toFloat()
        paint!!.color = circleBackgroundColor
        canvas.drawCircle(centerX, centerY, size - 2f, paint!!)

        super.onDraw(canvas)
    }

}
