/*
 * Keeps ProfileConfig records as rows of id, code and value, keyed by id, with code and value both
 * stored as text.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.ProfileConfig

/** The settings of the profile module; a setting downloaded again replaces the stored one. */
class ProfileConfigTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Each element becomes one row of id, code and value; a null list goes to insert unchanged.
     */
    fun add(list: List<ProfileConfig>?) = insert(list) { values(COL_ID to it.id, COL_CODE to it.code, COL_VALUE to it.value) }

    companion object {
        const val TABLE_NAME = "profile_config"
        const val COL_ID = "id"
        const val COL_CODE = "code"
        const val COL_VALUE = "value"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_CODE text, $COL_VALUE text)"

        @JvmStatic
        fun getInstance(context: Context) = ProfileConfigTableAdapter(context.applicationContext)
    }
}
