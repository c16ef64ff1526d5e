/*
 * Stores event templates in a table laid out like the events table. The rows are built from the
 * same Event type but kept apart under their own table name.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.Event

/** The event templates of the user's groups. */
class EventTemlateTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Unlike the events adapter, add takes a typed List<Event>, so a caller holding a mixed list
     * must filter it first.
     */
    fun add(list: List<Event>?) = insert(list) {
        values(COL_ID to it.id, COL_TITLE to it.title, COL_EVENT_CAT_ID to it.eventCatId, COL_DATE to it.date)
    }

    companion object {
        const val TABLE_NAME = "digital_event_template"
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_EVENT_CAT_ID = "event_cat_id"
        const val COL_DATE = "event_date"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_TITLE text, " +
                "$COL_EVENT_CAT_ID integer, $COL_DATE integer)"

        @JvmStatic
        fun getInstance(context: Context) = EventTemlateTableAdapter(context.applicationContext)
    }
}
