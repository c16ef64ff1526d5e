/*
 * Stores the user's digital groups as id and name rows, keeping only the DigitalGroup items of the
 * list given to add.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.DigitalGroup

/** The user's digital groups. */
class GroupTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(list: List<*>?) = insert(list?.filterIsInstance<DigitalGroup>()) {
        values(COL_ID to it.id, COL_NAME to it.name)
    }

    companion object {
        const val TABLE_NAME = "digital_group"
        const val COL_ID = "id"
        const val COL_NAME = "name"
        /**
         * With id as the integer primary key, two groups with the same id can't both be stored.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_NAME text)"

        @JvmStatic
        fun getInstance(context: Context) = GroupTableAdapter(context.applicationContext)
    }
}
