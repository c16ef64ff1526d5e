/*
 * Saves form-equipment records one at a time and lists them all back through ContentProviderDB
 * under the form_equipment_ouvrage table. Each saved FormEquipment becomes one row, and
 * getFormEquipments rebuilds every returned row into a new object. No method here updates or
 * deletes rows.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport

import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ContentProviderDB
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.FormEquipment

import java.util.ArrayList

class CRMFormEquipmentAdapter(val context : Context){
    /**
     * Reads each column by name, so the order in CREATE_TABLE does not matter, and closes the
     * cursor before returning; no rows gives an empty list.
     */
    fun getFormEquipments(): List<FormEquipment> {
        val formEquipmentList = ArrayList<FormEquipment>()

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, "", null, null)
        while (cursor.moveToNext()) {
            val formEquipment = FormEquipment()
            formEquipment.formId = cursor.getInt(cursor.getColumnIndex(COL_FORM_ID))
            formEquipment.formTitle = cursor.getString(cursor.getColumnIndex(COL_FORM_TITLE))
            formEquipment.instanceId  = cursor.getInt(cursor.getColumnIndex(COL_INSTANCE_ID))
            formEquipment.lequip = cursor.getString(cursor.getColumnIndex(COL_LEQUIP))
            // isEmptyForm is true only for a stored 1.
            formEquipment.isEmptyForm = cursor.getInt(cursor.getColumnIndex(COL_FORM_EMPTY)) == 1
            formEquipment.atcode = cursor.getString(cursor.getColumnIndex(COL_AT_CODE))
            formEquipment.ouvrageId = cursor.getInt(cursor.getColumnIndex(COL_OUVRAGE_ID))
            formEquipmentList.add(formEquipment)
        }
        cursor.close()

        return formEquipmentList
    }

    /**
     * Inserts a single row per call; since the table has no key, nothing checks for an existing
     * row with the same form or instance id. isEmptyForm is written as 1 or 0.
     */
    fun saveFormEquipment(formEquipment : FormEquipment) {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        val value = ContentValues()
        value.put(COL_FORM_ID, formEquipment.formId)
        value.put(COL_FORM_TITLE, formEquipment.formTitle)
        value.put(COL_INSTANCE_ID, formEquipment.instanceId)
        value.put(COL_LEQUIP, formEquipment.lequip)
        value.put(COL_FORM_EMPTY, if (formEquipment.isEmptyForm) 1 else 0)
        value.put(COL_AT_CODE, formEquipment.atcode)
        value.put(COL_OUVRAGE_ID, formEquipment.ouvrageId)

        // The URI of the new row that insert returns is not used.
        context.contentResolver.insert(uri, value)
    }

    companion object{
        const val TABLE_NAME = "form_equipment_ouvrage"

        private const val COL_FORM_TITLE = "fe_form_title"
        private const val COL_FORM_ID = "fe_form_id"
        private const val COL_FORM_EMPTY = "fe_form_empty"
        private const val COL_AT_CODE = "fe_at_code"
        private const val COL_OUVRAGE_ID = "fe_ouvrage_id"
        private const val COL_LEQUIP = "fe_lequip"
        private const val COL_INSTANCE_ID = "fe_instance_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                 COL_FORM_TITLE + " text," +
                 COL_FORM_ID + " integer," +
                 COL_FORM_EMPTY + " integer," +
                 COL_AT_CODE + " text," +
                 COL_OUVRAGE_ID + " integer," +
                 COL_LEQUIP + " text," +
                 COL_INSTANCE_ID + " integer" +
                 ")"

        /**
         * Returns a fresh adapter on each call rather than a shared one.
         */
        @JvmStatic
        fun getInstance(context: Context): CRMFormEquipmentAdapter {
            return CRMFormEquipmentAdapter(context)
        }
    }
}
