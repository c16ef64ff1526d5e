/*
 * Draws a horizontal progress bar as two rounded rectangles: a full-width background and a
 * progress fill whose width is proportional to progress/max. Each is painted with a vertical
 * three-colour gradient. Colours and the starting values come from XML attributes, from the field
 * defaults, or from the setters. Every setter rebuilds the affected shader or just stores values,
 * then invalidates. onSizeChanged rebuilds both shaders once the real height is known.
 */
package com.sollatra.FFGymnastiqueRythm.views

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.View

import com.sollatra.FFGymnastiqueRythm.R

class GradientProgressBar : View {

    /**
     * The field defaults of 50 of 100 and the blue/gray colours apply only when no attributes are
     * given. The XML path falls back to different defaults, such as progress 0.
     */
    private var progress = 50F /*0 ->max*/
    private var max: Float = 100F

    fun getProgress() = progress
    fun getMax() = max

    constructor(context: Context) : super(context) {
        init(context,null,0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context,attrs,0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context,attrs,defStyleAttr)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes){
        init(context,attrs,defStyleAttr)
    }

    private var backgroundStartColor = Color.BLUE
    private var backgroundCenterColor = Color.WHITE
    private var backgroundEndColor = Color.BLUE
    private var progressStartColor = Color.DKGRAY
    private var progressCenterColor = Color.LTGRAY
    private var progressEndColor = Color.DKGRAY

    private lateinit var progressShader: LinearGradient

    private lateinit var backgroundShader: LinearGradient

    private lateinit var mRect : RectF
    private lateinit var mPaint: Paint

    /**
     * Both values are stored as given, with no checks. Drawing uses width*progress/max, so a max
     * of 0 makes that width infinite or NaN.
     */
    fun setProgress(progress: Float,max: Float){
        this.progress = progress
        this.max = max
        invalidate()
    }

    /**
     * Runs after the property initializers, so the values it assigns override the field defaults.
     * defStyleAttr is accepted but not passed to obtainStyledAttributes.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int){
        if (attrs != null){
            val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.GradientProgressBar)
            backgroundStartColor = styledAttributes.getColor(R.styleable.GradientProgressBar_gpbBackgroundStartColor, Color.DKGRAY)
            backgroundCenterColor = styledAttributes.getColor(R.styleable.GradientProgressBar_gpbBackgroundCenterColor, Color.LTGRAY)
            backgroundEndColor = styledAttributes.getColor(R.styleable.GradientProgressBar_gpbBackgroundEndColor, Color.DKGRAY)

            progressStartColor = styledAttributes.getColor(R.styleable.GradientProgressBar_gpbProgressStartColor, Color.BLACK)
            progressCenterColor = styledAttributes.getColor(R.styleable.GradientProgressBar_gpbProgressCenterColor, Color.WHITE)
            progressEndColor = styledAttributes.getColor(R.styleable.GradientProgressBar_gpbProgressEndColor, Color.BLACK)

            max = styledAttributes.getFloat(R.styleable.GradientProgressBar_gpbMax,100F)
            progress = styledAttributes.getFloat(R.styleable.GradientProgressBar_gpbProgress,0F)

            // The TypedArray must be recycled once all values are read from it.
            styledAttributes.recycle()
        }

        mPaint = Paint()
        // Smoothes out edges of what is drawn without affecting shape.
        mPaint.isAntiAlias = true
        // Dithering affects how colors that are higher precision than the device are down-sampled.
        mPaint.isDither = true
        mRect = RectF()

        // During construction the height is still 0, so these first gradients have no vertical
        // extent. onSizeChanged replaces them.
        updateBackgroundDrawable()

    }

    private fun updateBackgroundDrawable(){
        // Both gradients run from top (y=0) to bottom (y=height), with the centre colour at
        // mid-height. Because each rectangle is exactly that tall, the REPEAT tile mode never
        // shows a second copy.
        progressShader = LinearGradient(0F,0F,0F,height.toFloat(),
                intArrayOf(progressStartColor,progressCenterColor,progressEndColor),floatArrayOf(0.0f,0.50f,1.0f),Shader.TileMode.REPEAT)

        backgroundShader = LinearGradient(0F,0F,0F,height.toFloat(),
                intArrayOf(backgroundStartColor,backgroundCenterColor,backgroundEndColor),floatArrayOf(0.0f,0.50f,1.0f),Shader.TileMode.REPEAT)
    }

    fun setBackgroundColor(colorStart: Int, colorCenter: Int, colorEnd: Int) {
        backgroundStartColor = colorStart
        backgroundCenterColor = colorCenter
        backgroundEndColor = colorEnd
        // This uses the current height. If it is called before layout, onSizeChanged later
        // rebuilds the shader from the colour fields just set, so the new colours are kept.
        backgroundShader = LinearGradient(0F,0F,0F,height.toFloat(),
                intArrayOf(backgroundStartColor,backgroundCenterColor,backgroundEndColor),floatArrayOf(0.0f,0.50f,1.0f),Shader.TileMode.REPEAT)
        invalidate()
    }

    /**
     * The inherited single-colour setter is ignored, so a plain background colour set from outside
     * never replaces the gradient.
     */
    override fun setBackgroundColor(color: Int) {
        //do nothing
    }

    fun setProgressColor(colorStart: Int, colorCenter: Int, colorEnd: Int) {
        progressStartColor = colorStart
        progressCenterColor = colorCenter
        progressEndColor = colorEnd
        progressShader = LinearGradient(0F,0F,0F,height.toFloat(),
                intArrayOf(progressStartColor,progressCenterColor,progressEndColor),floatArrayOf(0.0f,0.50f,1.0f),Shader.TileMode.REPEAT)
        invalidate()
    }

    /**
     * This is the first point where height is non-zero, so both gradients are rebuilt here to span
     * the real bar.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBackgroundDrawable()
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            mRect.set(0f, 0f, width.toFloat(), height.toFloat())
            mPaint.shader = backgroundShader
            // A corner radius of half the height gives fully rounded ends, so a 40 px tall bar has
            // 20 px radii.
            it.drawRoundRect(mRect, height / 2.0f, height / 2.0f, mPaint)

            // Reusing mRect avoids allocating during draw. For example, width 300, progress 25 and
            // max 100 give a fill 75 px wide, drawn from x=0 over the background.
            mRect.set(0f, 0f, width.toFloat()*progress/max, height.toFloat())
            mPaint.shader = progressShader
            it.drawRoundRect(mRect, height / 2.0f, height / 2.0f, mPaint)
        }
    }
}
