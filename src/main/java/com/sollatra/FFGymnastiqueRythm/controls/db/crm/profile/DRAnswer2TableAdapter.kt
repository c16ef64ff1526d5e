/*
 * Writes data-repository answers as rows of an id, a response id, a question id and a data id. The
 * answer id is the primary key, and the class offers no read method or removal.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.DRAnswer

/** The data-repository answers of the saved forms. */
class DRAnswer2TableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(list: List<DRAnswer>?) = insert(list) {
        // Each answer names the response and question it belongs to, and dataId is stored in an
        // integer column.
        values(COL_ID to it.id, COL_RESPONSE_ID to it.responseId, COL_QUESTION_ID to it.questionId, COL_DATA_ID to it.dataId)
    }

    companion object {
        const val TABLE_NAME = "profile_dr_answer2"
        const val COL_ID = "id"
        const val COL_RESPONSE_ID = "response_id"
        const val COL_QUESTION_ID = "question_id"
        const val COL_DATA_ID = "data_id"
        /**
         * The response and question ids are text, while the answer id and data id are integers.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_RESPONSE_ID text, " +
                "$COL_QUESTION_ID text, $COL_DATA_ID integer)"

        @JvmStatic
        fun getInstance(context: Context) = DRAnswer2TableAdapter(context.applicationContext)
    }
}
