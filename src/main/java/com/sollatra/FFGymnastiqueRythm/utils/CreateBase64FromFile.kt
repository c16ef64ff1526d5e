package com.sollatra.FFGymnastiqueRythm.utils

import android.util.Base64
import java.io.File

object CreateBase64FromFile {
    /** The file's bytes in Base64, on one line. */
    @JvmStatic
    fun getBase64FromFile(file: File): String = Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
}
