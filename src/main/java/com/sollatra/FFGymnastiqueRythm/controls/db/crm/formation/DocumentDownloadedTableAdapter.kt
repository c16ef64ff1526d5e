package com.sollatra.FFGymnastiqueRythm.controls.db.crm.formation

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.Doc

/** Where each downloaded store document was written on the device. */
class DocumentDownloadedTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(doc: Doc) = insert(values(COL_ID to doc.id, COL_FILE_PATH to doc.filePath))

    companion object {
        const val TABLE_NAME = "formation_document_downloaded"
        const val COL_ID = "id"
        const val COL_FILE_PATH = "file_path"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_FILE_PATH text)"

        @JvmStatic
        fun getInstance(context: Context) = DocumentDownloadedTableAdapter(context.applicationContext)
    }
}
