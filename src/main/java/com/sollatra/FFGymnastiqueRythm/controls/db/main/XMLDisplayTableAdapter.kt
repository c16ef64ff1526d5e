/*
 * Keeps XMLDisplay values in xml_display: a display type, filter type and default display for each
 * section, all stored as text.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.main

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.XMLDisplay

/** The display settings of the place's sections, one row per section. */
class XMLDisplayTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {

    /**
     * The list itself may be null here and is handed to insert unchanged; no element filtering is
     * done.
     */
    fun add(list: List<XMLDisplay>?) = insert(list) {
        values(COL_SECTION_ID to it.sectionId, COL_DISPLAY_TYPE to it.displayType,
            COL_FILTER_TYPE to it.filterType, COL_DEFAULT_DISPLAY to it.defaultDisplay)
    }

    companion object {
        const val TABLE_NAME = "xml_display"
        const val COL_SECTION_ID = "section_id"
        const val COL_DISPLAY_TYPE = "display_type"
        const val COL_FILTER_TYPE = "filter_type"
        const val COL_DEFAULT_DISPLAY = "default_display"
        /**
         * section_id is the only key, so a second row for the same section cannot sit beside the
         * first.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_SECTION_ID integer primary key, " +
                "$COL_DISPLAY_TYPE text, $COL_FILTER_TYPE text, $COL_DEFAULT_DISPLAY text)"

        @JvmStatic
        fun getInstance(context: Context) = XMLDisplayTableAdapter(context.applicationContext)
    }
}
