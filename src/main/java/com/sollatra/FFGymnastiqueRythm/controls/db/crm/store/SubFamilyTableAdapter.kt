/*
 * Keeps product sub-families in store_sub_family, each linked to its family by family_id. add
 * writes one row per SubFamily.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.store

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.SubFamily

class SubFamilyTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(list: List<SubFamily>) = insert(list) { values(COL_ID to it.id, COL_FAMILY_ID to it.familyId, COL_TITLE to it.title) }

    companion object {
        const val TABLE_NAME = "store_sub_family"
        const val COL_ID = "id"
        const val COL_FAMILY_ID = "family_id"
        const val COL_TITLE = "title"
        /**
         * id alone is the key, and there is no is_manager column and no clear, so this table holds
         * a single set of rows.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_FAMILY_ID integer, $COL_TITLE text)"

        @JvmStatic
        fun getInstance(context: Context) = SubFamilyTableAdapter(context.applicationContext)
    }
}
