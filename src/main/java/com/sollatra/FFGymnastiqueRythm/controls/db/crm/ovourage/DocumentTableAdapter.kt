/*
 * Writes the documents listed for each ovourage, one row each with its id, ovourage id, title and
 * file.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.OvourageDoc

class DocumentTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Takes a nullable list and hands each document's four values to the base insert.
     */
    fun add(list: List<OvourageDoc>?) = insert(list) { values(COL_ID to it.id, COL_OVOURAGE_ID to it.ovourageId, COL_TITLE to it.title, COL_FILE to it.file) }

    companion object {
        const val TABLE_NAME = "ovourage_document"
        const val COL_ID = "id"
        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_TITLE = "title"
        const val COL_FILE = "file"
        /**
         * id is the primary key, so a document id appears only once in the table.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_OVOURAGE_ID integer, $COL_TITLE text, $COL_FILE text)"

        @JvmStatic
        fun getInstance(context: Context) = DocumentTableAdapter(context.applicationContext)
    }
}
