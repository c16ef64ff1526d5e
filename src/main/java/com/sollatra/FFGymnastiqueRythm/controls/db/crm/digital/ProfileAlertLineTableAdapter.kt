/*
 * Stores the lines of the profile alerts, each pointing to its alert through alert_id. add writes
 * only the ProfileAlertLine items of the list.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.ProfileAlertLine

class ProfileAlertLineTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(list: List<*>?) = insert(list?.filterIsInstance<ProfileAlertLine>()) {
        values(COL_ID to it.id, COL_ALERT_ID to it.alertId, COL_TEXT to it.text)
    }

    companion object {
        const val TABLE_NAME = "digital_profile_alert_line"
        const val COL_ID = "id"
        const val COL_ALERT_ID = "alert_id"
        const val COL_TEXT = "text"
        /**
         * The line's own id is the primary key, while alert_id is a plain integer, so many lines
         * can share one alert.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, " +
                "$COL_ALERT_ID integer, $COL_TEXT text)"

        @JvmStatic
        fun getInstance(context: Context) = ProfileAlertLineTableAdapter(context.applicationContext)
    }
}
