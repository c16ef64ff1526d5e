/*
 * Stores the points of the graphics' Y columns. add ignores every element that isn't GraphicData,
 * so a list of only nulls or other objects reaches insert as an empty list.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.GraphicData

/** The points of the graphics' Y columns. */
class GraphicYDataTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(list: List<*>?) = insert(list?.filterIsInstance<GraphicData>()) {
        values(COL_GRAPHIC_ID to it.graphicId, COL_COLUMN_ID to it.columnId, COL_LABEL to it.label, COL_VALUE to it.value)
    }

    companion object {
        const val TABLE_NAME = "digital_graphic_y_data"
        const val COL_GRAPHIC_ID = "graphic_id"
        const val COL_COLUMN_ID = "column_id"
        const val COL_LABEL = "label"
        const val COL_VALUE = "value"
        /**
         * Laid out like the X data tables, so a GraphicData row fits either one; only the table
         * name tells the axes apart.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_GRAPHIC_ID integer, $COL_COLUMN_ID integer, " +
                "$COL_LABEL text, $COL_VALUE real)"

        @JvmStatic
        fun getInstance(context: Context) = GraphicYDataTableAdapter(context.applicationContext)
    }
}
