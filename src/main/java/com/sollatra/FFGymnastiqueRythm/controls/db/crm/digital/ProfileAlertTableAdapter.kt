/*
 * Stores the profile alerts as id and title rows. Their lines are kept in the
 * digital_profile_alert_line table, keyed by alert_id.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.ProfileAlert

class ProfileAlertTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Items other than ProfileAlert are dropped by filterIsInstance, so a list mixing alerts and
     * lines writes only the alerts here.
     */
    fun add(list: List<*>?) = insert(list?.filterIsInstance<ProfileAlert>()) {
        values(COL_ID to it.id, COL_TITLE to it.title)
    }

    companion object {
        const val TABLE_NAME = "digital_profile_alert"
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_TITLE text)"

        @JvmStatic
        fun getInstance(context: Context) = ProfileAlertTableAdapter(context.applicationContext)
    }
}
