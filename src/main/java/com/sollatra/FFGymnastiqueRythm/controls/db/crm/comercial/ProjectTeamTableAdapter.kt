/*
 * Keeps the members of each project, one row per project and user, written by add through the base
 * insert.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.ProjectTeam

class ProjectTeamTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(list: List<ProjectTeam>?) = insert(list) {
        values(COL_PROJECT_ID to it.projectId, COL_USER_ID to it.userId, COL_USER_NAME to it.userName)
    }

    companion object {
        const val TABLE_NAME = "project_team"
        const val COL_PROJECT_ID = "project_id"
        const val COL_USER_ID = "user_id"
        const val COL_USER_NAME = "user_name"
        /**
         * The primary key is the pair of project id and user id. A user can sit on many projects
         * but only once on each, and a repeated pair conflicts with the existing row.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_PROJECT_ID integer, $COL_USER_ID integer, " +
                "$COL_USER_NAME text, primary key ($COL_PROJECT_ID, $COL_USER_ID))"

        @JvmStatic
        fun getInstance(context: Context) = ProjectTeamTableAdapter(context.applicationContext)
    }
}
