/*
 * Flattens downloaded key-value maps into rows of user id, key and value, and reads one user's
 * rows back as a map. The table has no key, so nothing in it stops the same key from being stored
 * twice for a user.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.Context
import com.google.gson.internal.LinkedTreeMap
import com.sollatra.FFGymnastiqueRythm.controls.crm.ParseObjectCrm
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter

/** The fields of each user's directory record, as (key, value) rows by user id. */
class ProfileDataTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    /**
     * Each key of each map becomes one row, e.g. two maps of 3 and 2 keys give 5 rows under
     * userId. The rows are already ContentValues, so the insert lambda returns them as they are.
     */
    fun add(datas: List<LinkedTreeMap<String, Any>>?, userId: String) = insert(datas?.flatMap { row ->
        row.keys.map { values(COL_USER_ID to userId, COL_KEY to it, COL_VALUE to ParseObjectCrm.parseObjectCrm(it, row)) }
    }) { it }

    /** userId is the user's id as text or a team member's id. */
    fun remove(userId: Any) = delete("$COL_USER_ID=?", userId)

    /**
     * Null values read back as empty strings; when a key appears twice, toMap keeps the row read
     * last.
     */
    fun getByUserId(userId: String): Map<String, String> =
        query("$COL_USER_ID=?", arrayOf(userId), null) { it.string(COL_KEY)!! to (it.string(COL_VALUE) ?: "") }.toMap()

    companion object {
        const val TABLE_NAME = "profile_data"
        const val COL_USER_ID = "user_id"
        const val COL_KEY = "data_key"
        const val COL_VALUE = "value"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_USER_ID text, $COL_KEY text, $COL_VALUE text)"

        @JvmStatic
        fun getInstance(context: Context) = ProfileDataTableAdapter(context.applicationContext)
    }
}
