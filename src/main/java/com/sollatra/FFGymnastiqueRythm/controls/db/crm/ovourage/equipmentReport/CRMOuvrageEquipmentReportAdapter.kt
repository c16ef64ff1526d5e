/*
 * Reads and writes a flat table of equipment report rows through the app's content provider. Each
 * row holds the category, sub-category, equipment and instance ids and names of one equipment
 * instance. Every method builds the same URI by appending TABLE_NAME to
 * ContentProviderDB.CONTENT_URI, queries or changes the table, and closes its cursor before
 * returning. saveCRMOuvrageGetEquipmentInstance only appends rows and clear is the only delete.
 * The tree getters narrow step by step: capEquips, then getSousCapEquips, getEquips,
 * getInstanceEquips, and finally getEquipmentReportByInstanceEquip for the full row of one
 * instance.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ContentProviderDB
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.OvourageEquipmentReport
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.treeview.CatEquip
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.treeview.CatSousEquip
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.treeview.Equip
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.treeview.InstanceEquip

/**
 * Holds the Context only to reach its contentResolver. No cursor or result is kept between calls,
 * so each method reflects the table as it is at call time.
 */
class CRMOuvrageEquipmentReportAdapter(val context: Context) {

    /**
     * A computed property, so every read runs a new query over the whole table. It returns one
     * report per row in cursor order, with no deduplication, unlike the tree getters below.
     */
    val ovourageEquipmentReports: List<OvourageEquipmentReport>
        get() {
            val ouvrageEquipmentReports = ArrayList<OvourageEquipmentReport>()
            val uriOuvrageEquipmentReport = Uri.withAppendedPath(
                ContentProviderDB.CONTENT_URI,
                TABLE_NAME
            )

            val cursor = context.contentResolver.query(
                uriOuvrageEquipmentReport, null, "", null, null
            )

            // The cursor starts before the first row, so moveToNext visits each row once. An empty
            // table leaves the loop unentered and returns an empty list.
            while (cursor.moveToNext()) {
                val ouvrageEquipmentReport = OvourageEquipmentReport()
                ouvrageEquipmentReport.catEquipId =
                    cursor.getInt(cursor.getColumnIndex(COL_CAT_EQUIP_ID))
                ouvrageEquipmentReport.catEquipName =
                    cursor.getString(cursor.getColumnIndex(COL_CAT_EQUIP_NAME))
                ouvrageEquipmentReport.catSousEquipId =
                    cursor.getInt(cursor.getColumnIndex(COL_CAT_SOUS_EQUIP_ID))
                ouvrageEquipmentReport.equipId =
                    cursor.getInt(cursor.getColumnIndex(COL_EQUIP_ID))
                ouvrageEquipmentReport.equipName =
                    cursor.getString(cursor.getColumnIndex(COL_EQUIP_NAME))
                ouvrageEquipmentReport.catSousEquipName =
                    cursor.getString(cursor.getColumnIndex(COL_CAT_SOUS_EQUIP_NAME))
                ouvrageEquipmentReport.instanceCode =
                    cursor.getString(cursor.getColumnIndex(COL_INSTANCE_CODE))
                ouvrageEquipmentReport.instanceId =
                    cursor.getInt(cursor.getColumnIndex(COL_INSTANCE_ID))
                ouvrageEquipmentReport.structItemId =
                    cursor.getInt(cursor.getColumnIndex(COL_STRUCT_ITEM_ID))
                ouvrageEquipmentReport.lequip =
                    cursor.getString(cursor.getColumnIndex(COL_LEQUIP))
                ouvrageEquipmentReports.add(ouvrageEquipmentReport)
            }
            // Closed only after the loop has copied every row, because the reports hold copied
            // values rather than cursor references.
            cursor.close()

            return ouvrageEquipmentReports
        }

    /**
     * Converts each report into one ContentValues, in list order, and hands them all to the
     * provider in a single bulkInsert call. Rows are appended. Earlier rows stay until clear runs,
     * so saving the same list twice stores each instance twice.
     */
    fun saveCRMOuvrageGetEquipmentInstance(list: List<OvourageEquipmentReport>) {
        val uriOuvrageEquipmentReport = Uri.withAppendedPath(
            ContentProviderDB.CONTENT_URI,
            TABLE_NAME
        )
        // The array is sized to the list, and i advances once per element. Every slot is therefore
        // filled before bulkInsert sees it, and an empty list passes an empty array.
        val values = arrayOfNulls<ContentValues>(list.size)
        var i = 0
        for (ouvrageEquipmentReport in list) {
            val v = ContentValues()
            // ContentValues is keyed by column name, so the order of these puts need not match the
            // column order in CREATE_TABLE.
            v.put(COL_INSTANCE_ID, ouvrageEquipmentReport.instanceId)
            v.put(COL_LEQUIP, ouvrageEquipmentReport.lequip)
            v.put(COL_STRUCT_ITEM_ID, ouvrageEquipmentReport.structItemId)
            v.put(COL_EQUIP_ID, ouvrageEquipmentReport.equipId)
            v.put(COL_EQUIP_NAME, ouvrageEquipmentReport.equipName)
            v.put(COL_CAT_SOUS_EQUIP_ID, ouvrageEquipmentReport.catSousEquipId)
            v.put(COL_CAT_EQUIP_ID, ouvrageEquipmentReport.catEquipId)
            v.put(COL_CAT_SOUS_EQUIP_NAME, ouvrageEquipmentReport.catSousEquipName)
            v.put(COL_CAT_EQUIP_NAME, ouvrageEquipmentReport.catEquipName)
            v.put(COL_INSTANCE_CODE,  ouvrageEquipmentReport.instanceCode)
            values[i++] = v
        }
        context.contentResolver.bulkInsert(uriOuvrageEquipmentReport, values)
    }

    /**
     * Deletes every row, since both selection and selection args are null.
     */
    fun clear(): Boolean {
        val uriOuvrageEquipmentReport = Uri.withAppendedPath(
            ContentProviderDB.CONTENT_URI,
            TABLE_NAME
        )

        val ret = context.contentResolver.delete(
            uriOuvrageEquipmentReport,
            null,
            null
        )
        // True only when at least one row was deleted. Clearing an already empty table returns 0
        // from delete, so the result is false even though nothing went wrong.
        return !(ret <= 0)
    }

    /**
     * Looks up the row with the given instance code, passing text as a bound selection argument
     * through the ? placeholder. If several rows match, only the first in cursor order is read.
     * Returns null when nothing matches.
     */
    fun searchByInstanceCode(text: String): OvourageEquipmentReport? {
        val uri = Uri.withAppendedPath(
            ContentProviderDB.CONTENT_URI,
            TABLE_NAME
        )

        val cursor = context.contentResolver.query(
            uri, null, COL_INSTANCE_CODE + "=?", arrayOf(text), null
        )

        if (cursor.moveToFirst()) {
            val ouvrageEquipmentReport = OvourageEquipmentReport()
            ouvrageEquipmentReport.catEquipId = cursor.getInt(cursor.getColumnIndex(COL_CAT_EQUIP_ID))
            ouvrageEquipmentReport.catEquipName = cursor.getString(cursor.getColumnIndex(COL_CAT_EQUIP_NAME))
            ouvrageEquipmentReport.catSousEquipId = cursor.getInt(cursor.getColumnIndex(
                COL_CAT_SOUS_EQUIP_ID))
            ouvrageEquipmentReport.equipId = cursor.getInt(cursor.getColumnIndex(COL_EQUIP_ID))
            ouvrageEquipmentReport.equipName = cursor.getString(cursor.getColumnIndex(
                COL_EQUIP_NAME))
            ouvrageEquipmentReport.catSousEquipName = cursor.getString(cursor.getColumnIndex(
                COL_CAT_SOUS_EQUIP_NAME))
            ouvrageEquipmentReport.instanceCode = cursor.getString(cursor.getColumnIndex(
                COL_INSTANCE_CODE))
            ouvrageEquipmentReport.instanceId = cursor.getInt(cursor.getColumnIndex(
                COL_INSTANCE_ID))
            ouvrageEquipmentReport.structItemId = cursor.getInt(cursor.getColumnIndex(
                COL_STRUCT_ITEM_ID))
            ouvrageEquipmentReport.lequip = cursor.getString(cursor.getColumnIndex(
                COL_LEQUIP))

            // Both exits close the cursor: this one after copying the matched row, the one below
            // when there was no match.
            cursor.close()
            return ouvrageEquipmentReport
        }

        cursor.close()

        return null
    }

    /**
     * Matches on instance id, written straight into the selection text. Unlike
     * searchByInstanceCode, it never returns null. Callers must tell a miss apart by the fields
     * left at the defaults of a new OvourageEquipmentReport.
     */
    fun searchByInstanceId(instanceId: Int): OvourageEquipmentReport? {
        val uri = Uri.withAppendedPath(
            ContentProviderDB.CONTENT_URI,
            TABLE_NAME
        )

        val cursor = context.contentResolver.query(
            uri, null, "$COL_INSTANCE_ID=$instanceId", null, null
        )

        // An empty report is returned when no row matches
        val ouvrageEquipmentReport = OvourageEquipmentReport()
        if (cursor.moveToFirst()) {
            ouvrageEquipmentReport.catEquipId = cursor.getInt(cursor.getColumnIndex(COL_CAT_EQUIP_ID))
            ouvrageEquipmentReport.catEquipName = cursor.getString(cursor.getColumnIndex(COL_CAT_EQUIP_NAME))
            ouvrageEquipmentReport.catSousEquipId = cursor.getInt(cursor.getColumnIndex(
                COL_CAT_SOUS_EQUIP_ID))
            ouvrageEquipmentReport.equipId = cursor.getInt(cursor.getColumnIndex(COL_EQUIP_ID))
            ouvrageEquipmentReport.equipName = cursor.getString(cursor.getColumnIndex(
                COL_EQUIP_NAME))
            ouvrageEquipmentReport.catSousEquipName = cursor.getString(cursor.getColumnIndex(
                COL_CAT_SOUS_EQUIP_NAME))
            ouvrageEquipmentReport.instanceCode = cursor.getString(cursor.getColumnIndex(
                COL_INSTANCE_CODE))
            ouvrageEquipmentReport.instanceId = cursor.getInt(cursor.getColumnIndex(
                COL_INSTANCE_ID))
            ouvrageEquipmentReport.structItemId = cursor.getInt(cursor.getColumnIndex(
                COL_STRUCT_ITEM_ID))
            ouvrageEquipmentReport.lequip = cursor.getString(cursor.getColumnIndex(
                COL_LEQUIP))
        }

        cursor.close()

        return ouvrageEquipmentReport
    }

    /**
     * Builds the top level of the tree: one CatEquip per distinct catEquipId, in order of first
     * appearance. For example, rows with category ids 3, 3, 5 give two entries. The entry for 3
     * carries the instance code of the first of its rows.
     */
    val capEquips: List<CatEquip>
        get() {
            val catEquips = ArrayList<CatEquip>()
            val uri = Uri.withAppendedPath(
                ContentProviderDB.CONTENT_URI,
                TABLE_NAME
            )

            // The projection holds only these three columns. If CatEquip gains a field read from
            // another column, that column must be added here, or its getColumnIndex lookup finds
            // nothing.
            val cursor = context.contentResolver.query(
                uri, arrayOf(
                    COL_CAT_EQUIP_NAME, COL_CAT_EQUIP_ID, COL_INSTANCE_CODE
                ), "", null, null
            )

            while (cursor.moveToNext()) {
                val catEquip = CatEquip()
                catEquip.catEquipId =
                    cursor.getInt(cursor.getColumnIndex(COL_CAT_EQUIP_ID))
                catEquip.catEquipName =
                    cursor.getString(cursor.getColumnIndex(COL_CAT_EQUIP_NAME))
                catEquip.instanceCode =
                    cursor.getString(cursor.getColumnIndex(COL_INSTANCE_CODE))
                // Keep only the first row of each category
                var find = false
                for (c in catEquips) {
                    if (c.catEquipId == catEquip.catEquipId) {
                        find = true
                        break
                    }
                }
                if (!find)
                    catEquips.add(catEquip)
            }
            cursor.close()

            return catEquips
        }

    /**
     * Second tree level: filters rows to one category and keeps the first row for each
     * catSousEquipId, in cursor order. Category ids are Ints, so they are written directly into
     * the selection string.
     */
    fun getSousCapEquips(catEquipId: Int): List<CatSousEquip> {
        val catSousEquips = ArrayList<CatSousEquip>()
        val uri = Uri.withAppendedPath(
            ContentProviderDB.CONTENT_URI,
            TABLE_NAME
        )

        val cursor = context.contentResolver.query(
            uri, arrayOf(
                COL_CAT_EQUIP_ID, COL_CAT_SOUS_EQUIP_ID, COL_CAT_SOUS_EQUIP_NAME, COL_INSTANCE_CODE
            ), "$COL_CAT_EQUIP_ID=$catEquipId", null, null
        )

        while (cursor.moveToNext()) {
            val catSousEquip = CatSousEquip()
            catSousEquip.catEquipId =
                cursor.getInt(cursor.getColumnIndex(COL_CAT_EQUIP_ID))
            catSousEquip.catSousEquipId =
                cursor.getInt(cursor.getColumnIndex(COL_CAT_SOUS_EQUIP_ID))
            catSousEquip.catSousEquipName =
                cursor.getString(cursor.getColumnIndex(COL_CAT_SOUS_EQUIP_NAME))
            catSousEquip.instanceCode =
                cursor.getString(cursor.getColumnIndex(COL_INSTANCE_CODE))
            // Linear scan over the entries already kept. The cost grows with the product of rows
            // read and distinct sub-categories, which is fine only while a category has few rows.
            var find = false
            for (c in catSousEquips) {
                if (c.catSousEquipId == catSousEquip.catSousEquipId) {
                    find = true
                    break
                }
            }
            if (!find)
                catSousEquips.add(catSousEquip)
        }
        cursor.close()

        return catSousEquips
    }

    /**
     * Third tree level: rows matching both the category and the sub-category id, reduced to the
     * first row per equipId. The same equipId under another pair of ids is not seen here.
     */
    fun getEquips(catEquipId: Int, catSousEquipId: Int): List<Equip> {
        val equips = ArrayList<Equip>()
        val uri = Uri.withAppendedPath(
            ContentProviderDB.CONTENT_URI,
            TABLE_NAME
        )

        val cursor = context.contentResolver.query(
            uri, arrayOf(
                COL_CAT_EQUIP_ID, COL_CAT_SOUS_EQUIP_ID, COL_EQUIP_ID, COL_EQUIP_NAME, COL_INSTANCE_CODE
            ), "$COL_CAT_EQUIP_ID=$catEquipId AND $COL_CAT_SOUS_EQUIP_ID=$catSousEquipId", null, null
        )

        while (cursor.moveToNext()) {
            val equip = Equip()
            equip.catEquipId =
                cursor.getInt(cursor.getColumnIndex(COL_CAT_EQUIP_ID))
            equip.catSousEquipId =
                cursor.getInt(cursor.getColumnIndex(COL_CAT_SOUS_EQUIP_ID))
            equip.equipId =
                cursor.getInt(cursor.getColumnIndex(COL_EQUIP_ID))
            equip.equipName =
                cursor.getString(cursor.getColumnIndex(COL_EQUIP_NAME))
            equip.instanceCode =
                cursor.getString(cursor.getColumnIndex(COL_INSTANCE_CODE))
            // Deduplicates by equipId alone. This is enough because the selection already fixes
            // both parent ids.
            var find = false
            for (c in equips) {
                if (c.equipId == equip.equipId) {
                    find = true
                    break
                }
            }
            if (!find)
                equips.add(equip)
        }
        cursor.close()

        return equips
    }

    /**
     * Fourth tree level: the instances of one equipment, filtered by all three parent ids. It
     * keeps the first row per instanceId among rows whose lequip has text.
     */
    fun getInstanceEquips(
        catEquipId: Int,
        catSousEquipId: Int,
        equipId: Int
    ): List<InstanceEquip> {
        val instanceEquips = ArrayList<InstanceEquip>()
        val uri = Uri.withAppendedPath(
            ContentProviderDB.CONTENT_URI,
            TABLE_NAME
        )

        val cursor = context.contentResolver.query(
            uri, arrayOf(
                COL_CAT_EQUIP_ID, COL_CAT_SOUS_EQUIP_ID, COL_INSTANCE_ID, COL_EQUIP_ID, COL_LEQUIP, COL_INSTANCE_CODE
            ), "$COL_CAT_EQUIP_ID=$catEquipId AND $COL_CAT_SOUS_EQUIP_ID=$catSousEquipId AND $COL_EQUIP_ID=$equipId", null, null
        )

        while (cursor.moveToNext()) {
            val instanceEquip = InstanceEquip()
            instanceEquip.catEquipId =
                cursor.getInt(cursor.getColumnIndex(COL_CAT_EQUIP_ID))
            instanceEquip.catSousEquipId =
                cursor.getInt(cursor.getColumnIndex(COL_CAT_SOUS_EQUIP_ID))
            instanceEquip.equipId =
                cursor.getInt(cursor.getColumnIndex(COL_EQUIP_ID))
            instanceEquip.instanceId =
                cursor.getInt(cursor.getColumnIndex(COL_INSTANCE_ID))
            instanceEquip.lequip =
                cursor.getString(cursor.getColumnIndex(COL_LEQUIP))
            instanceEquip.instanceCode =
                    cursor.getString(cursor.getColumnIndex(COL_INSTANCE_CODE))
            // Rows with an empty lequip are skipped
            if (TextUtils.isEmpty(instanceEquip.lequip)) continue
            // The dedup check runs after the empty-lequip skip. Suppose instance 7 first appears
            // with an empty lequip and later with lequip "A". The skipped row does not block the
            // later one, so the "A" row is kept.
            var find = false
            for (c in instanceEquips) {
                if (c.instanceId == instanceEquip.instanceId) {
                    find = true
                    break
                }
            }
            if (!find)
                instanceEquips.add(instanceEquip)
        }
        cursor.close()

        return instanceEquips
    }

    /**
     * Final step from a tree leaf back to the full row. It matches all four ids taken from the
     * InstanceEquip and reads every column of the first matching row. Like searchByInstanceId, it
     * returns an empty report rather than null on a miss.
     */
    fun getEquipmentReportByInstanceEquip(instanceEquip: InstanceEquip): OvourageEquipmentReport? {
        val uri = Uri.withAppendedPath(
            ContentProviderDB.CONTENT_URI,
            TABLE_NAME
        )

        val cursor = context.contentResolver.query(
            uri, null, "$COL_CAT_EQUIP_ID=${instanceEquip.catEquipId} AND $COL_CAT_SOUS_EQUIP_ID=${instanceEquip.catSousEquipId} AND $COL_EQUIP_ID=${instanceEquip.equipId} AND $COL_INSTANCE_ID=${instanceEquip.instanceId}", null, null
        )

        val ouvrageEquipmentReport = OvourageEquipmentReport()
        if (cursor.moveToFirst()) {
            ouvrageEquipmentReport.catEquipId = cursor.getInt(cursor.getColumnIndex(COL_CAT_EQUIP_ID))
            ouvrageEquipmentReport.catEquipName = cursor.getString(cursor.getColumnIndex(COL_CAT_EQUIP_NAME))
            ouvrageEquipmentReport.catSousEquipId = cursor.getInt(cursor.getColumnIndex(
                COL_CAT_SOUS_EQUIP_ID))
            ouvrageEquipmentReport.equipId = cursor.getInt(cursor.getColumnIndex(COL_EQUIP_ID))
            ouvrageEquipmentReport.equipName = cursor.getString(cursor.getColumnIndex(
                COL_EQUIP_NAME))
            ouvrageEquipmentReport.catSousEquipName = cursor.getString(cursor.getColumnIndex(
                COL_CAT_SOUS_EQUIP_NAME))
            ouvrageEquipmentReport.instanceCode = cursor.getString(cursor.getColumnIndex(
                COL_INSTANCE_CODE))
            ouvrageEquipmentReport.instanceId = cursor.getInt(cursor.getColumnIndex(
                COL_INSTANCE_ID))
            ouvrageEquipmentReport.structItemId = cursor.getInt(cursor.getColumnIndex(
                COL_STRUCT_ITEM_ID))
            ouvrageEquipmentReport.lequip = cursor.getString(cursor.getColumnIndex(
                COL_LEQUIP))
        }

        cursor.close()

        return ouvrageEquipmentReport
    }

    companion object {

        /**
         * Public so the same name serves both as the URI path segment in every method here and as
         * the table name in CREATE_TABLE.
         */
        const val TABLE_NAME = "ouvrage_equipment_report"

        private const val COL_CAT_EQUIP_ID = "cat_equip_id"

        private const val COL_CAT_EQUIP_NAME = "cat_equip_name"

        private const val COL_CAT_SOUS_EQUIP_ID = "cat_sous_equip_id"

        private const val COL_EQUIP_ID = "equip_id"

        private const val COL_EQUIP_NAME = "equip_name"

        /**
         * Column names are used both in CREATE_TABLE and as ContentValues keys and projection
         * entries. Renaming one here changes all of those uses together, but an existing table
         * keeps its old column.
         */
        private const val COL_CAT_SOUS_EQUIP_NAME = "sous_equip_name"

        private const val COL_INSTANCE_CODE = "instance_code"

        private const val COL_INSTANCE_ID = "instance_id"

        private const val COL_STRUCT_ITEM_ID = "struct_item_id"

        private const val COL_LEQUIP = "lequip"

        /**
         * The table has no primary key or unique constraint, so the same instance can be stored in
         * several rows; the tree getters' dedup loops collapse such repeats. Because of IF NOT
         * EXISTS, running this against an existing table leaves that table and its columns
         * unchanged.
         */
        const val CREATE_TABLE: String = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_CAT_EQUIP_ID integer,$COL_EQUIP_NAME text, $COL_CAT_SOUS_EQUIP_ID integer,$COL_EQUIP_ID integer,$COL_CAT_SOUS_EQUIP_NAME text,$COL_CAT_EQUIP_NAME text,$COL_INSTANCE_ID integer,$COL_LEQUIP text,$COL_STRUCT_ITEM_ID integer,$COL_INSTANCE_CODE text)"

        /**
         * Each call builds a new adapter around the given context; no instance is cached or shared
         * between calls.
         */
        @JvmStatic
        fun getInstance(context: Context): CRMOuvrageEquipmentReportAdapter = CRMOuvrageEquipmentReportAdapter(
            context
        )
    }
}
