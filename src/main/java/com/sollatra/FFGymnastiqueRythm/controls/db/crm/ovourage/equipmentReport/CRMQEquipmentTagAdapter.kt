/*
 * Stores the equipment tag codes of the account in a one-column table and returns them all through
 * the tags property.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.EquipmentTag

/** The ways of identifying equipment that the account offers. */
class CRMQEquipmentTagAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Only equipTagCode is stored for each tag.
     */
    fun saveEquipmentTags(list: List<EquipmentTag>?) = insert(list) { values(COL_CODE to it.equipTagCode) }

    /**
     * The !! throws a NullPointerException on any row whose code is null, and the column does
     * allow null.
     */
    val tags: MutableList<EquipmentTag>
        get() = query(null, null, null) { EquipmentTag().apply { equipTagCode = it.string(COL_CODE)!! } }

    companion object {
        const val TABLE_NAME = "equipment_tag"
        const val COL_CODE = "equip_tag_code"
        /**
         * There is no key, so the same code can be stored more than once and is then returned more
         * than once.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_CODE text)"

        @JvmStatic
        fun getInstance(context: Context) = CRMQEquipmentTagAdapter(context.applicationContext)
    }
}
