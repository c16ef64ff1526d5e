/*
 * Stores intel questions through the app's content provider. Every method builds its URI by
 * appending TABLE_NAME to ContentProviderDB.CONTENT_URI and works through ContentResolver, not
 * through a database handle. Writers turn an IntelQuestion into ContentValues keyed by the COL_
 * constants, and getItemCursor turns rows back into questions, so both sides depend on the same
 * names. Callers share one adapter from getInstance.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ContentProviderDB

import com.sollatra.FFGymnastiqueRythm.objects.crm.intel.IntelQuestion

class IntelQuestionTableAdapter private constructor(private val context: Context) {
    /**
     * Inserts all questions in one bulkInsert call, taking each id from its item as is, and
     * returns the count the resolver reports; an empty list sends an empty array.
     */
    fun add(items: ArrayList<IntelQuestion>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = Array(items.size) { ContentValues() }
        for (i in items.indices) {
            val item = items[i]
            val row = values[i]
            row.put(COL_ID, item.id)
            row.put(COL_TITLE, item.title)
            row.put(COL_IS_UNIQUE, item.isUnique)
            row.put(COL_ORDER, item.order)
            row.put(COL_VERSION, item.version)
            row.put(COL_INTEL_ID, item.intelId)
        }
        return context.getContentResolver().bulkInsert(uri, values)
    }

    /**
     * Inserts one question and returns its id, parsed from the last path segment of the URI that
     * insert gives back.
     */
    fun add(item: IntelQuestion): Long {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()
        values.put(COL_TITLE, item.title)
        values.put(COL_IS_UNIQUE, item.isUnique)
        values.put(COL_ORDER, item.order)
        values.put(COL_VERSION, item.version)
        values.put(COL_INTEL_ID, item.intelId)

        // An id of 0 means the question has none yet. For example, with stored ids -2, 7 and 15,
        // MIN gives -2 and the new row gets -3, so the new id sits below every stored one.
        if (item.id != 0L) {
            values.put(COL_ID, item.id)
        } else {
            // No id yet: take one below the smallest stored id
            val cursor = context.getContentResolver().query(
                uri,
                arrayOf("MIN(" + COL_ID + ")"),
                null,
                null,
                COL_TITLE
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
     * Deletes every row and returns true only when at least one was removed, so an already empty
     * table gives false.
     */
    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.getContentResolver().delete(uri, null, null) > 0
    }
    /**
     * Removes only the questions of one intel id; the id is written into the selection as a
     * number, with no selection arguments.
     */
    fun clear(intelId: Long): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.getContentResolver().delete(
            uri,
            "${COL_INTEL_ID}=" + intelId,
            null
        ) > 0
    }
    fun delete(id: Long): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.getContentResolver().delete(uri, "${COL_ID}=" + id, null) > 0
    }

    /**
     * Returns the questions of one intel id sorted by title, or an empty list when none match; the
     * cursor is closed once every row is copied.
     */
    fun getByIntelId(intelId: Long): ArrayList<IntelQuestion> {
        val list = ArrayList<IntelQuestion>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.getContentResolver().query(
            uri,
            null,
            "$COL_INTEL_ID=$intelId",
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
     * Counts the questions whose intel id equals intelId, and gives 0 when the cursor has no row.
     */
    fun getCount( intelId: Long): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.getContentResolver().query(
            url,
            arrayOf("count(*) as RECORD_COUNT"),
            "${COL_INTEL_ID}=$intelId",
            null,
            null
        )
        var count = 0
        if (cursor.moveToFirst()) {
            // The count column is found by the RECORD_COUNT alias set in the projection, so the
            // two must keep the same spelling.
            count = cursor.getInt(cursor.getColumnIndex("RECORD_COUNT"))
        }
        cursor.close()
        return count
    }

    /**
     * Builds a question from the cursor's current row, looking each column up by its COL_ name;
     * is_unique reads as true only when the stored value is 1.
     */
    private fun getItemCursor(cursor: Cursor): IntelQuestion {
        val item = IntelQuestion()
        item.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        item.title = cursor.getString(cursor.getColumnIndex(COL_TITLE))
        item.isUnique = (cursor.getInt(cursor.getColumnIndex(COL_IS_UNIQUE)) == 1)
        item.order = cursor.getLong(cursor.getColumnIndex(COL_ORDER))
        item.version = cursor.getLong(cursor.getColumnIndex(COL_VERSION))
        item.intelId = cursor.getLong(cursor.getColumnIndex(COL_INTEL_ID))
        return item
    }

    companion object {
        const val TABLE_NAME: String = "intel_questions"


        const val COL_ID: String = "id"
        const val COL_TITLE: String = "title"
        const val COL_IS_UNIQUE: String = "is_unique"
        const val COL_ORDER: String = "q_order"
        const val COL_VERSION: String = "q_version"
        const val COL_INTEL_ID: String = "intel_id"
        /**
         * Column names must match the COL_ constants above, because reads look columns up by name.
         */
        const val CREATE_TABLE: String = "CREATE TABLE IF NOT EXISTS ${TABLE_NAME} (" +
                "${COL_ID} integer primary key, " +
                "${COL_TITLE} text, " +
                "${COL_IS_UNIQUE} integer, " +
                "${COL_ORDER} integer, " +
                "${COL_VERSION} integer, " +
                "${COL_INTEL_ID} integer" +
                ")"


        /**
         * Holds the one adapter that getInstance builds; it keeps the application context of the
         * first caller, not an activity.
         */
        private var instance: IntelQuestionTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): IntelQuestionTableAdapter {
            if (instance == null) {
                instance = IntelQuestionTableAdapter(context.getApplicationContext())
            }
            return instance!!
        }
    }
}
