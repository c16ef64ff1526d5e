/*
 * Writes and reads document rows through the app's ContentProviderDB, addressing the table by
 * appending its name to the provider's content URI. Documents go in as one batch through add and
 * come back through get, ordered by title, with each local file path filled in from
 * DocumentDownloadedTableAdapter. getInstance hands out one shared instance.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.objects.crm.Doc

import java.util.ArrayList

class DocumentListTableAdapter private constructor(private val context: Context) {

    /**
     * Builds one ContentValues per Doc in list order and sends them all in a single bulkInsert,
     * returning the count the resolver reports; isApp is stored as 1 or 0 to match the integer
     * column.
     */
    fun add(items: List<Doc>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = arrayOfNulls<ContentValues>(items.size)
        for (i in items.indices) {
            val item = items[i]
            val value = ContentValues()
            value.put(COL_OVOURAGE_ID, item.ovourageId)
            value.put(COL_TITLE, item.title)
            value.put(COL_ID, item.id)
            value.put(COL_FILE, item.file)
            value.put(COL_IS_APP, if (item.isApp) 1 else 0)
            value.put(COL_DATE_MODIFIED, item.dateModified)
            value.put(COL_MODIFIER, item.modifier)
            values[i] = value
        }
        return context.contentResolver.bulkInsert(uri, values)
    }

    /**
     * True only if at least one row was deleted, so clearing an empty table gives false.
     */
    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }

    fun remove(ovourageId: Long): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, "$COL_OVOURAGE_ID=$ovourageId", null) > 0
    }

    /**
     * Returns a new list, empty when no row matches, and closes the cursor after every row has
     * been mapped.
     */
    operator fun get(ovourageId: Long): ArrayList<Doc> {
        val items = ArrayList<Doc>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, "$COL_OVOURAGE_ID=$ovourageId", null, COL_TITLE)
        while (cursor!!.moveToNext()) {
            items.add(getItemCursor(cursor))
        }
        cursor.close()
        return items
    }

    /**
     * Counts rows whose is_app value equals the argument, using only the cursor's row count; the
     * title order does not change the number.
     */
    fun getCount(userId: String): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, arrayOf(COL_OVOURAGE_ID), "$COL_IS_APP=?", arrayOf(userId), COL_TITLE)
        val count = cursor!!.count
        cursor.close()
        return count
    }

    /**
     * Columns are found by name, so their order in the table does not matter; an is_app of 1 reads
     * as true and anything else as false. filePath is not stored in this table: it comes from
     * DocumentDownloadedTableAdapter by document id, one extra lookup per row.
     */
    private fun getItemCursor(cursor: Cursor): Doc {
        val item = Doc()
        item.ovourageId = cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID))
        item.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        item.title = cursor.getString(cursor.getColumnIndex(COL_TITLE))
        item.file = cursor.getString(cursor.getColumnIndex(COL_FILE))
        item.isApp = cursor.getInt(cursor.getColumnIndex(COL_IS_APP)) == 1
        item.dateModified = cursor.getLong(cursor.getColumnIndex(COL_DATE_MODIFIED))
        item.modifier = cursor.getString(cursor.getColumnIndex(COL_MODIFIER))
        item.filePath = DocumentDownloadedTableAdapter.getInstance(IApplication.mInstance).get(item.id)
        return item
    }

    companion object {

        const val TABLE_NAME = "doc_list2"

        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_TITLE = "title"
        const val COL_ID = "id"
        const val COL_FILE = "file"
        const val COL_IS_APP = "is_app"
        const val COL_DATE_MODIFIED = "date_modified"
        const val COL_MODIFIER = "modifier"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                COL_ID + " integer primary key, " +
                COL_OVOURAGE_ID + " integer, " +
                COL_TITLE + " text, " +
                COL_FILE + " text, " +
                COL_IS_APP + " integer, " +
                COL_DATE_MODIFIED + " integer, " +
                COL_MODIFIER + " text)"

        /**
         * Builds the instance on the first call and keeps the application context, so the static
         * field holds no shorter-lived context.
         */
        @JvmStatic
        fun getInstance(context: Context): DocumentListTableAdapter {
            if (instance == null)
                instance = DocumentListTableAdapter(context.applicationContext)
            return instance!!
        }

        private var instance: DocumentListTableAdapter? = null
    }
}
