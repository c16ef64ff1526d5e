/*
 * Stores the next steps a task can point to, as id and title rows, and exposes how many are
 * stored.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.TaskNextStep

class TaskNextStepTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(list: List<TaskNextStep>?) = insert(list) { values(COL_ID to it.id, COL_TITLE to it.title) }

    /**
     * This getter has no backing field, so every read calls the base count again and includes rows
     * added since the last read.
     */
    val count: Long get() = count(null)

    companion object {
        const val TABLE_NAME = "task_next_step"
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_TITLE text)"

        @JvmStatic
        fun getInstance(context: Context) = TaskNextStepTableAdapter(context.applicationContext)
    }
}
