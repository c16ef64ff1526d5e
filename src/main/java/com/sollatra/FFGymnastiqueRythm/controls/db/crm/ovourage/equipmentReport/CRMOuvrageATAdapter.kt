/*
 * Keeps pairs of AT code and id in the at_ouvrage table through ContentProviderDB, with methods to
 * list, insert, update and clear them.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport

import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ContentProviderDB
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.OuvrageAT

import java.util.ArrayList

class CRMOuvrageATAdapter(val context : Context){
    /**
     * Maps each returned row to an OuvrageAT by column name and closes the cursor before
     * returning; no rows gives an empty list.
     */
    fun getATList(): List<OuvrageAT> {
        val atList = ArrayList<OuvrageAT>()

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, "", null, null)
        while (cursor.moveToNext()) {
            val at = OuvrageAT()
            at.atid = cursor.getInt(cursor.getColumnIndex(COL_AT_ID))
            at.atcode = cursor.getString(cursor.getColumnIndex(COL_AT_CODE))
            atList.add(at)
        }
        cursor.close()

        return atList
    }

    /**
     * Adds one row per call; the table has no key, so saving the same AT again stores a second
     * row.
     */
    fun saveAT(at: OuvrageAT) {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        val value = ContentValues()
        value.put(COL_AT_CODE, at.atcode)
        value.put(COL_AT_ID, at.atid)

        context.contentResolver.insert(uri, value)
    }

    /**
     * Writes both the code and the id as new values for the rows the selection matches; the count
     * of updated rows is not returned.
     */
    fun updateAT(at: OuvrageAT) {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        val value = ContentValues()
        value.put(COL_AT_CODE, at.atcode)
        value.put(COL_AT_ID, at.atid)

        context.contentResolver.update(uri, value, "", null)
    }

    /**
     * True only when at least one row was deleted.
     */
    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }

    companion object{
        const val TABLE_NAME = "at_ouvrage"

        private const val COL_AT_CODE = "at_code"
        private const val COL_AT_ID = "at_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                 COL_AT_CODE + " text," +
                 COL_AT_ID + " integer" +
                 ")"

        /**
         * A new adapter is made on each call.
         */
        @JvmStatic
        fun getInstance(context: Context): CRMOuvrageATAdapter {
            return CRMOuvrageATAdapter(context)
        }
    }
}
