package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.objects.Form

/**
 * Form responses kept on the device under a local saved id, with their status: 3 awaiting, 4 to
 * treat and 7 treated for the lists that the download stores. A response keeps its saved id from
 * one download to the next, so answers stored under that id stay attached to it.
 */
class FormSaveTableAdapter private constructor(context: Context) : FormRowsTableAdapter(context, TABLE_NAME) {
    /** Stores each form under the status, in the row of its response when there is one. */
    fun add(list: List<*>?, status: Int) = list?.filterIsInstance<Form>()?.forEach {
        val row = formValues(it).apply { put(COL_STATUS, status) }
        if (update(row, "$COL_RESPONSE_ID=?", it.responseId) == 0) insert(row)
    }

    /** Sets the downloaded lists (status 3, 4 and 7) to 0 until add gives the responses listed again their status. */
    fun clearForUpdating() = update(values(COL_STATUS to 0), "$COL_STATUS IN ($DOWNLOADED)")

    /** The saved id of each stored response, by response id. */
    val idAndReponseId: Map<String, Long>
        get() = query("$COL_RESPONSE_ID IS NOT NULL", null, null) { it.string(COL_RESPONSE_ID)!! to it.long(COL_SAVED_ID) }.toMap()

    companion object {
        const val TABLE_NAME = "profile_form_save"
        const val COL_SAVED_ID = "saved_id"
        const val COL_STATUS = "status"
        const val DOWNLOADED = "3, 4, 7"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_SAVED_ID integer primary key autoincrement, " +
                "$COL_ID integer, $COL_RESPONSE_ID text, $COLUMNS, $COL_STATUS integer)"

        @JvmStatic
        fun getInstance(context: Context) = FormSaveTableAdapter(context.applicationContext)
    }
}
