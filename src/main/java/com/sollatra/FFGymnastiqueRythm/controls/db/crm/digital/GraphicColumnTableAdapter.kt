/*
 * Stores the graphics' Y columns, each tied to its graphic by graphic_id. add keeps only the
 * GraphicColumn items from any list and writes one row for each.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.GraphicColumn

/** The Y columns of the graphics. */
class GraphicColumnTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(list: List<*>?) = insert(list?.filterIsInstance<GraphicColumn>()) {
        values(COL_ID to it.id, COL_GRAPHIC_ID to it.graphicId, COL_TITLE to it.title)
    }

    companion object {
        const val TABLE_NAME = "digital_graphic_column"
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_GRAPHIC_ID = "graphic_id"
        /**
         * graphic_id is a plain integer with no foreign key, so a column row stays when its
         * graphic's row is deleted.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, " +
                "$COL_GRAPHIC_ID integer, $COL_TITLE text)"

        @JvmStatic
        fun getInstance(context: Context) = GraphicColumnTableAdapter(context.applicationContext)
    }
}
