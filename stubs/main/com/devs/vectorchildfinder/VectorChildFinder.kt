// Stand-in for com.devs:vectorchildfinder (not served here): only the members this app calls.
package com.devs.vectorchildfinder

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.support.v4.graphics.PathParser
import android.widget.ImageView
import org.xmlpull.v1.XmlPullParser

/**
 * Reads a `<vector>` resource, shows it in the ImageView as a drawable of its paths, and gives
 * access to each path by its android:name so that its fill colour can be changed.
 */
class VectorChildFinder(context: Context, vectorRes: Int, imageView: ImageView) {
    private val drawable = PathsDrawable(context.resources.displayMetrics.density)

    init {
        val parser = context.resources.getXml(vectorRes)
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            fun attr(name: String): String? = parser.getAttributeValue(ANDROID, name)
            // Only the size and each path's name, data and fill are read; groups, strokes and
            // transforms, which the library draws, are skipped.
            when (parser.name) {
                "vector" -> {
                    drawable.width = dimension(attr("width"))
                    drawable.height = dimension(attr("height"))
                    drawable.viewportWidth = attr("viewportWidth")?.toFloat() ?: drawable.width
                    drawable.viewportHeight = attr("viewportHeight")?.toFloat() ?: drawable.height
                }
                "path" -> drawable.paths.add(VFullPath(drawable, attr("name"),
                    PathParser.createPathFromPathData(attr("pathData")), color(attr("fillColor"))))
            }
        }
        parser.close()
        imageView.setImageDrawable(drawable)
    }

    /**
     * A name no path has throws NoSuchElementException in this stub; the library's lookup gives
     * null.
     */
    fun findPathByName(name: String): VFullPath = drawable.paths.first { it.name == name }

    class VFullPath(private val owner: Drawable, val name: String?, val path: Path, fillColor: Int) {
        var fillColor: Int = fillColor
            set(value) {
                field = value
                owner.invalidateSelf()
            }
    }

    private class PathsDrawable(val density: Float) : Drawable() {
        val paths = ArrayList<VFullPath>()
        var width = 24f
        var height = 24f
        var viewportWidth = 24f
        var viewportHeight = 24f
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        override fun draw(canvas: Canvas) {
            val save = canvas.save()
            canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
            canvas.scale(bounds.width() / viewportWidth, bounds.height() / viewportHeight)
            for (p in paths) {
                paint.color = p.fillColor
                canvas.drawPath(p.path, paint)
            }
            canvas.restoreToCount(save)
        }

        override fun getIntrinsicWidth() = (width * density).toInt()
        override fun getIntrinsicHeight() = (height * density).toInt()
        /**
         * Alpha and colour filters are ignored here, unlike the library's vector drawable.
         */
        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(colorFilter: ColorFilter?) {}
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }

    private companion object {
        const val ANDROID = "http://schemas.android.com/apk/res/android"

        fun dimension(value: String?): Float = value?.replace(Regex("[a-z]+$"), "")?.toFloat() ?: 24f

        fun color(value: String?): Int = if (value == null) 0 else android.graphics.Color.parseColor(value)
    }
}
