/*
 * Stores intel responses through the app's content provider in the same way as the question
 * adapter: each method appends TABLE_NAME to ContentProviderDB.CONTENT_URI and goes through
 * ContentResolver. Responses are written as ContentValues under the COL_ names and read back by
 * getItemCursor. Each response is tied to its question through COL_QUESTION_ID. Callers share one
 * instance from getInstance.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ContentProviderDB

import com.sollatra.FFGymnastiqueRythm.objects.crm.intel.IntelResponse

class IntelResponseTableAdapter private constructor(private val context: Context) {
    /**
     * Bulk inserts all responses with their own ids and returns the count the resolver reports.
     */
    fun add(items: ArrayList<IntelResponse>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = Array(items.size) { ContentValues() }
        for (i in items.indices) {
            val item = items[i]
            val row = values[i]
            row.put(COL_ID, item.responseId)
            row.put(COL_TITLE, item.response)
            row.put(COL_QUESTION_ID, item.questionId)
        }
        return context.getContentResolver().bulkInsert(uri, values)
    }

    /**
     * Inserts one response and returns the id parsed from the last path segment of the URI that
     * insert gives back.
     */
    fun add(item: IntelResponse): Long {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()
        values.put(COL_TITLE, item.response)
        values.put(COL_QUESTION_ID, item.questionId)

        // A responseId of 0 means no id yet. For example, with stored ids -5 and 3, MIN gives -5
        // and this row gets -6. The sort column named from the question adapter is also "title", a
        // column this table has too.
        if (item.responseId != 0L) {
            values.put(COL_ID, item.responseId)
        } else {
            // No id yet: take one below the smallest stored id
            val cursor = context.getContentResolver().query(
                uri,
                arrayOf("MIN(" + COL_ID + ")"),
                null,
                null,
                IntelQuestionTableAdapter.COL_TITLE
            )
            if (cursor.moveToFirst()) {
                values.put(COL_ID, cursor.getLong(0) - 1)
            } else {
                values.put(COL_ID, -1)
            }
            cursor.close()
        }
        val returnUri = context.getContentResolver().insert(uri, values)
        return returnUri.getLastPathSegment().toLong()
    }

    /**
     * Changes only the text of the response with this id; the count of changed rows is dropped, so
     * a missing id passes silently.
     */
    fun update(id: Long, response: String) {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()
        values.put(COL_TITLE, response)

        context.getContentResolver().update(uri, values, "${COL_ID}=" + id, null)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.getContentResolver().delete(uri, null, null) > 0
    }
    /**
     * Deletes all responses of one question and returns true only when at least one row was
     * removed.
     */
    fun clear(questionId: Long): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.getContentResolver().delete(
            uri,
            "${COL_QUESTION_ID}=" + questionId,
            null
        ) > 0
    }
    fun delete(id: Long): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.getContentResolver().delete(uri, "${COL_ID}=" + id, null) > 0
    }

    /**
     * Returns the responses of one question sorted by title, or an empty list when none match.
     */
    fun getByQuestionId(questionId: Long, isGroup: Boolean): ArrayList<IntelResponse> {
        val list = ArrayList<IntelResponse>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        var  selection = "$COL_QUESTION_ID=$questionId"
        // The GROUP BY is carried inside the selection string, after the WHERE condition. For
        // example, titles Yes, Yes and No for question 4 give two rows, No then Yes; SQLite
        // decides which of the two Yes ids is kept.
        if(isGroup){
            // Collapse duplicate titles into one row each
            selection += " GROUP BY "
            selection += COL_TITLE
        }
        val cursor = context.getContentResolver().query(
            uri,
            null,
            selection,
            null,
            COL_TITLE
        )
        while (cursor.moveToNext()) {
            list.add(getItemCursor(cursor))
        }
        cursor.close()
        return list
    }

    /**
     * Counts the responses of one question through count(*) aliased as RECORD_COUNT, reads the
     * value back by that name, and gives 0 when no row comes back.
     */
    fun getCount( questionId: Long): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.getContentResolver().query(
            url,
            arrayOf("count(*) as RECORD_COUNT"),
            "${COL_QUESTION_ID}=$questionId",
            null,
            null
        )
        var count = 0
        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex("RECORD_COUNT"))
        }

        cursor.close()

        return count
    }

    /**
     * Builds a response from the current row, looking each column up by its COL_ name.
     */
    private fun getItemCursor(cursor: Cursor): IntelResponse {
        val item = IntelResponse()
        item.responseId = cursor.getLong(cursor.getColumnIndex(COL_ID))
        item.response = (cursor.getString(cursor.getColumnIndex(COL_TITLE)))
        item.questionId =
            (cursor.getLong(cursor.getColumnIndex(COL_QUESTION_ID)))

        return item
    }


    companion object {
        const val TABLE_NAME: String = "intel_responses"

        const val COL_ID: String = "id"
        const val COL_TITLE: String = "title"
        /**
         * The question id is stored in a column named intel_id, so every filter on COL_QUESTION_ID
         * reads that column.
         */
        const val COL_QUESTION_ID: String = "intel_id"
        /**
         * With IF NOT EXISTS, this runs without error against a database that already has the
         * table.
         */
        const val CREATE_TABLE: String = "CREATE TABLE IF NOT EXISTS ${TABLE_NAME} (" +
                "${COL_ID} integer primary key, " +
                "${COL_TITLE} text, " +
                "${COL_QUESTION_ID} integer" +
                ")"



        /**
         * Holds the single adapter made on the first getInstance call, which keeps that caller's
         * application context.
         */
        private var instance: IntelResponseTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): IntelResponseTableAdapter {
            if (instance == null) {
                instance = IntelResponseTableAdapter(context.getApplicationContext())
            }
            return instance!!
        }
    }
}
