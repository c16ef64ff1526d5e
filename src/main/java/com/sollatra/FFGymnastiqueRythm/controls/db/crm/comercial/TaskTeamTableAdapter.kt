/*
 * Stores task team members with their client id, one row per member, written by add through the
 * base insert.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.TaskTeam

/** The members of the client's task teams. */
class TaskTeamTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(list: List<TaskTeam>?) = insert(list) { values(COL_ID to it.id, COL_NAME to it.name, COL_CLIENT_ID to it.clientId) }

    companion object {
        const val TABLE_NAME = "task_team"
        const val COL_ID = "id"
        const val COL_NAME = "name"
        const val COL_CLIENT_ID = "client_id"
        /**
         * No column is a key, so adding the same member twice gives two rows.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer, $COL_NAME text, $COL_CLIENT_ID integer)"

        @JvmStatic
        fun getInstance(context: Context) = TaskTeamTableAdapter(context.applicationContext)
    }
}
