/*
 * Writes which themes apply to which ovourages as (theme id, ovourage id) rows, so one theme can
 * cover many ovourages and one ovourage can have many themes. The class offers no read method.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.ThemeOvourage

class ThemeOvourageTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Each ThemeOvourage contributes one link row.
     */
    fun add(list: List<ThemeOvourage>?) = insert(list) { values(COL_THEME_ID to it.themeId, COL_OVOURAGE_ID to it.ovourageId) }

    companion object {
        const val TABLE_NAME = "theme_ovourage"
        const val COL_THEME_ID = "theme_id"
        const val COL_OVOURAGE_ID = "ovourage_id"
        /**
         * Neither column is a key, so the same pair can be stored more than once.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_THEME_ID integer, $COL_OVOURAGE_ID integer)"

        @JvmStatic
        fun getInstance(context: Context) = ThemeOvourageTableAdapter(context.applicationContext)
    }
}
