/*
 * Stores FormEvent records as rows of id, event category id and title, keyed by id.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.FormEvent

class FormEventTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Takes an untyped list and drops every element that is not a FormEvent, nulls included,
     * before insert, so a mixed list from a loader stores only its events; a null list stays null.
     */
    fun add(list: List<*>?) = insert(list?.filterIsInstance<FormEvent>()) {
        values(COL_ID to it.id, COL_EVENT_CAT_ID to it.eventCatId, COL_TITLE to it.title)
    }

    companion object {
        const val TABLE_NAME = "profile_form_event"
        const val COL_ID = "id"
        const val COL_EVENT_CAT_ID = "event_cat_id"
        const val COL_TITLE = "title"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_EVENT_CAT_ID integer, $COL_TITLE text)"

        @JvmStatic
        fun getInstance(context: Context) = FormEventTableAdapter(context.applicationContext)
    }
}
