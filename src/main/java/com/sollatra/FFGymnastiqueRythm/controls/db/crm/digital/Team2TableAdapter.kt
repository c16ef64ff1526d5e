/*
 * Stores team members with their ouvrage id in a table laid out like digital_team, filled from the
 * OvourageTeam items of any list.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.OvourageTeam

/** The members of the user's teams that questions can name. */
class Team2TableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(list: List<*>?) = insert(list?.filterIsInstance<OvourageTeam>()) {
        values(COL_ID to it.id, COL_NAME to it.name, COL_OVOURAGE_ID to it.ovourageId)
    }

    companion object {
        const val TABLE_NAME = "digital_team2"
        const val COL_ID = "id"
        const val COL_NAME = "name"
        const val COL_OVOURAGE_ID = "ovourage_id"
        /**
         * id is not a key here, so a member gets a row each time one is added, for example once
         * for each ouvrage the member belongs to.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer, " +
                "$COL_NAME text, $COL_OVOURAGE_ID integer)"

        @JvmStatic
        fun getInstance(context: Context) = Team2TableAdapter(context.applicationContext)
    }
}
