package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.Doc

/** Where each downloaded document was written on the device, by document id. */
class DocumentDownloadedTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(doc: Doc) = insert(values(COL_ID to doc.id, COL_FILE_PATH to doc.filePath))

    /** The local path of the document, or null when it was not downloaded. */
    operator fun get(id: Long): String? = query("$COL_ID=?", arrayOf(id), null) { it.string(COL_FILE_PATH) }.firstOrNull()

    companion object {
        const val TABLE_NAME = "ovourage_document_downloaded"
        const val COL_ID = "id"
        const val COL_FILE_PATH = "file_path"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_FILE_PATH text)"

        @JvmStatic
        fun getInstance(context: Context) = DocumentDownloadedTableAdapter(context.applicationContext)
    }
}
