/*
 * Stores the user's tasks and lets the ouvrage tasks be dropped apart from the others. add writes
 * one row per Task through the base insert, and clearOvourageTasks deletes rows by the ouvrage id
 * column.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.Task

/** The user's tasks; those of an ouvrage carry its id. */
class TaskTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(list: List<Task>?) = insert(list) {
        values(COL_ID to it.id, COL_TITLE to it.title, COL_DEADLINE to it.deadline, COL_NEXT_STEP_ID to it.nextStepId,
            COL_PROJECT_ID to it.projectId, COL_OVOURAGE_ID to it.ovourageId, COL_IS_DONE to it.isDone)
    }

    /** Removes the tasks of the ouvrages; the other tasks stay. */
    fun clearOvourageTasks() = delete("$COL_OVOURAGE_ID>?", 0)

    companion object {
        const val TABLE_NAME = "task"
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_DEADLINE = "deadline"
        const val COL_NEXT_STEP_ID = "next_step_id"
        const val COL_PROJECT_ID = "project_id"
        // clearOvourageTasks matches rows where this column is above 0. A task with ovourage_id 7
        // is deleted, while one with 0 or NULL stays, since NULL>0 is not true in SQL.
        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_IS_DONE = "is_done"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_TITLE text, " +
                "$COL_DEADLINE integer, $COL_NEXT_STEP_ID integer, $COL_PROJECT_ID integer, $COL_OVOURAGE_ID integer, $COL_IS_DONE integer)"

        @JvmStatic
        fun getInstance(context: Context) = TaskTableAdapter(context.applicationContext)
    }
}
