/*
 * Stores the digital graphics as id, title and type rows. add drops every item that isn't a
 * DigitalGraphic before calling the base insert.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.DigitalGraphic

class GraphicTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(list: List<*>?) = insert(list?.filterIsInstance<DigitalGraphic>()) {
        values(COL_ID to it.id, COL_TITLE to it.title, COL_TYPE to it.type)
    }

    companion object {
        const val TABLE_NAME = "digital_graphic"
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_TYPE = "type"
        /**
         * The type is kept as text, unlike the integer id. The id is the primary key, so there is
         * one row per graphic.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, " +
                "$COL_TITLE text, $COL_TYPE text)"

        @JvmStatic
        fun getInstance(context: Context) = GraphicTableAdapter(context.applicationContext)
    }
}
