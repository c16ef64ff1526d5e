/*
 * Stores and reloads rows describing a piece of equipment, its category and sub-category ids and
 * names, and a scanned flag, through ContentProviderDB. saveAtelierOuvrageEquipmentReport writes a
 * whole list in one bulkInsert, getAtelierOuvrageEquipmentReport rebuilds the list from the table,
 * and clear empties it. The table declares no key or unique column, so nothing in it rejects a
 * repeated row.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport

import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ContentProviderDB
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.AtelierOvourageEquipmentReport

import java.util.ArrayList

class CRMAtelierOuvrageEquipmentReportAdapter(val context : Context){
    /**
     * Builds one report per row the cursor returns, reading each column by name, and closes the
     * cursor before returning the list.
     */
    fun getAtelierOuvrageEquipmentReport() : List<AtelierOvourageEquipmentReport>{
        val reportList = ArrayList<AtelierOvourageEquipmentReport>()

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, "", null, null)
        while (cursor.moveToNext()) {
            val atEquipReport = AtelierOvourageEquipmentReport()
            atEquipReport.catEquipId = cursor.getInt(cursor.getColumnIndex(COL_CAT_EQUIP_ID))
            atEquipReport.catEquipName = cursor.getString(cursor.getColumnIndex(COL_CAT_EQUIP_NAME))

            atEquipReport.catSousEquipId = cursor.getInt(cursor.getColumnIndex(COL_CAT_SOUS_EQUIP_ID))
            atEquipReport.equipId = cursor.getInt(cursor.getColumnIndex(COL_EQUIP_ID))

            atEquipReport.equipName = cursor.getString(cursor.getColumnIndex(COL_EQUIP_NAME))
            atEquipReport.catSousEquipName = cursor.getString(cursor.getColumnIndex(COL_CAT_SOUS_EQUIP_NAME))

            // Only a stored 1 reads as scanned; 0 or any other value reads as false.
            atEquipReport.equipIsScan = cursor.getInt(cursor.getColumnIndex(COL_EQUIP_IS_SCAN)) == 1

            //Ajouter au rapport de la liste
            reportList.add(atEquipReport)
        }
        cursor.close()

        return reportList
    }

    /**
     * Fills the array through a running index i, so slot order follows list order; the flag is
     * stored as 1 or 0 to match the integer column. The insert count that bulkInsert returns is
     * discarded.
     */
    fun saveAtelierOuvrageEquipmentReport(atOuvrageERList : List<AtelierOvourageEquipmentReport>) {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val value = arrayOfNulls<ContentValues>(atOuvrageERList.size)

        //Pour chaque cat de matériel
        var i = 0
        for (item in atOuvrageERList) {
            val atOuvrageER = ContentValues()
            atOuvrageER.put(COL_EQUIP_ID, item.equipId)
            atOuvrageER.put(COL_EQUIP_NAME, item.equipName)
            atOuvrageER.put(COL_CAT_SOUS_EQUIP_ID, item.catSousEquipId)
            atOuvrageER.put(COL_CAT_EQUIP_ID, item.catEquipId)
            atOuvrageER.put(COL_CAT_SOUS_EQUIP_NAME, item.catSousEquipName)
            atOuvrageER.put(COL_CAT_EQUIP_NAME, item.catEquipName)

            atOuvrageER.put(COL_EQUIP_IS_SCAN, if (item.equipIsScan) 1 else 0)

            value[i] = atOuvrageER
            i++
        }
        context.contentResolver.bulkInsert(uri, value)

    }

    /**
     * Removes every row and returns true only if something was deleted.
     */
    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }

    companion object{
        const val TABLE_NAME = "atelier_ouvrage_equipment_report"

        private const val COL_CAT_EQUIP_ID = "cat_equip_id"
        private const val COL_CAT_EQUIP_NAME = "cat_equip_name"

        private const val COL_CAT_SOUS_EQUIP_ID = "cat_sous_equip_id"
        private const val COL_EQUIP_ID = "equip_id"

        /**
         * The sub-category name column is named sous_equip_name, without the cat_ prefix the other
         * category columns use, so code that reaches this column must use this constant rather
         * than a name built from the others.
         */
        private const val COL_CAT_SOUS_EQUIP_NAME = "sous_equip_name"
        private const val COL_EQUIP_NAME = "equip_name"

        private const val COL_EQUIP_IS_SCAN = "equip_is_scan"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_CAT_EQUIP_ID + " integer," +
                COL_EQUIP_NAME + " text, " +
                COL_CAT_SOUS_EQUIP_ID + " integer," +
                COL_EQUIP_ID + " integer," +
                COL_CAT_SOUS_EQUIP_NAME + " text," +
                COL_CAT_EQUIP_NAME + " text," +
                COL_EQUIP_IS_SCAN + " integer" +
                ")"
        /**
         * Returns a new adapter on every call; instances share nothing but the provider behind
         * them.
         */
        @JvmStatic
        fun getInstance(context: Context): CRMAtelierOuvrageEquipmentReportAdapter {
            return CRMAtelierOuvrageEquipmentReportAdapter(context)
        }
    }
}
