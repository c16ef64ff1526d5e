package com.sollatra.FFGymnastiqueRythm.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

object Utils {
    private const val MAX_PHOTO_SIDE = 1280

    /** Scales a photo down in place (JPEG) so that its longest side is at most 1280 px; other files stay as they are. */
    @JvmStatic
    fun resizeTourneeImage(context: Context, file: File) {
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return
        val scale = MAX_PHOTO_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height)
        if (scale >= 1) return
        val resized = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        file.outputStream().use { resized.compress(Bitmap.CompressFormat.JPEG, 85, it) }
    }
}
