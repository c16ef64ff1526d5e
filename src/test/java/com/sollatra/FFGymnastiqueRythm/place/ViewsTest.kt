/*
 * Draws custom views into bitmaps and checks pixels and measurements. It also checks the
 * DrawableGradient colours and the rows of the intel results adapter. drawn measures a view at an
 * exact size, lays it out at the origin and draws it into a new bitmap; every pixel check reads
 * from its result.
 */
package com.sollatra.FFGymnastiqueRythm.place

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import android.widget.TextView
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.adapters.intel.ResponseStep4Adapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.intel.IntelQuestion
import com.sollatra.FFGymnastiqueRythm.objects.crm.intel.IntelResponse
import com.sollatra.FFGymnastiqueRythm.objects.DrawableGradient
import com.sollatra.FFGymnastiqueRythm.views.CircleView
import com.sollatra.FFGymnastiqueRythm.views.GradientProgressBar
import com.sollatra.FFGymnastiqueRythm.views.SquareImageView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Does not extend AppTest; native graphics mode makes drawing produce real pixels for getPixel to
 * read.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewsTest {
    private val context get() = RuntimeEnvironment.getApplication()

    private fun drawn(view: View, width: Int, height: Int): Bitmap {
        // EXACTLY specs force the given size whatever the view would request.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        // A new bitmap starts fully transparent, so a pixel of 0 means nothing was drawn there.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    @Test
    fun circleIsSizedByTheWidth() {
        val circle = CircleView(context).apply { setColor(Color.RED) }
        // The view is 100 wide and 160 tall, so a circle sized by the width is centred at (50,50)
        // with radius 50. Then (50,95), 45 away, is red; (50,130), 80 away, and the corner (3,3),
        // about 66 away, stay 0.
        val bitmap = drawn(circle, 100, 160)
        assertEquals(Color.RED, bitmap.getPixel(50, 50))
        assertEquals(Color.RED, bitmap.getPixel(50, 95))
        assertEquals(0, bitmap.getPixel(50, 130))
        assertEquals(0, bitmap.getPixel(3, 3))
    }

    @Test
    fun progressBarDrawsItsAttributesAndProgress() {
        // Max 200 and progress 50, with a solid green progress part and a solid blue background
        // part.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.gpbMax, "200").addAttribute(R.attr.gpbProgress, "50")
            .addAttribute(R.attr.gpbProgressStartColor, "#00FF00").addAttribute(R.attr.gpbProgressCenterColor, "#00FF00")
            .addAttribute(R.attr.gpbProgressEndColor, "#00FF00").addAttribute(R.attr.gpbBackgroundStartColor, "#0000FF")
            .addAttribute(R.attr.gpbBackgroundCenterColor, "#0000FF").addAttribute(R.attr.gpbBackgroundEndColor, "#0000FF").build()
        val bar = GradientProgressBar(context, attrs)
        assertEquals(200f, bar.getMax(), 0f)
        assertEquals(50f, bar.getProgress(), 0f)
        // A red view background must not show at the checked points, which read green or blue.
        bar.setBackgroundColor(Color.RED)
        val bitmap = drawn(bar, 400, 40)
        // 50 of 200 is a quarter of the 400-pixel width, so the progress spans x 0 to 100: x 60 is
        // green and x 200 is blue.
        assertEquals(Color.GREEN, bitmap.getPixel(60, 20))
        assertEquals(Color.BLUE, bitmap.getPixel(200, 20))
        // After setProgress(300f, 400f), x 200 falls inside the green progress part.
        bar.setProgress(300f, 400f)
        assertEquals(Color.GREEN, drawn(bar, 400, 40).getPixel(200, 20))
    }

    @Test
    fun squareImageTakesItsWidthAsHeight() {
        val image = SquareImageView(context)
        // Measured at 120 wide and 40 tall, both exact, the view still reports a height of 120.
        image.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        assertEquals(120, image.measuredHeight)
    }

    @Test
    fun gradientFadesItsColourAndFallsBackToRed() {
        // Colour 00FF00 with 8 and 40 gives alpha 153 and colours from opaque green to green at
        // alpha 128.
        val gradient = DrawableGradient("00FF00", 8, 40)
        assertEquals(153, gradient.alpha)
        assertArrayEquals(intArrayOf(Color.GREEN, Color.argb(128, 0, 255, 0)), gradient.colors)
        // A colour string that cannot be read gives red as the first colour.
        assertEquals(Color.RED, DrawableGradient("nope", 8, 0).colors!![0])
    }

    @Test
    fun intelResultsRowsShowEachResponseAndItsAverageStriped() {
        val question = IntelQuestion().apply {
            responses.add(IntelResponse().apply { response = "Souvent"; avg = 3.456 })
            responses.add(IntelResponse().apply { response = "Jamais"; avg = 0.5 })
        }
        // Built with an empty question, the adapter has no rows until setData.
        val adapter = ResponseStep4Adapter(IntelQuestion())
        assertEquals(0, adapter.itemCount)
        adapter.setData(question)
        // Each row gets a new holder on a FrameLayout parent and is bound to its position.
        val rows = (0 until adapter.itemCount).map { position ->
            adapter.onCreateViewHolder(FrameLayout(context), 0).also { adapter.onBindViewHolder(it, position) }.itemView
        }
        // Averages show two decimals: 3.456 rounds to 3.46 and 0.5 becomes 0.50.
        assertEquals(listOf("Souvent 3.46", "Jamais 0.50"), rows.map {
            "${it.findViewById<TextView>(R.id.tvTitle).text} ${it.findViewById<TextView>(R.id.tvAvg).text}" })
        // Row backgrounds alternate: row 0 is transparent white and row 1 a faint black.
        assertEquals(0x00ffffff, (rows[0].background as ColorDrawable).color)
        assertEquals(0x22000000, (rows[1].background as ColorDrawable).color)
    }
}
