/*
 * Stores the answers to intel questions with their averages, one row per response, written by add
 * through the base insert.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.intel.IntelResponse

/** The results of the intel questions: each response with its average. */
class IntelResultTableAdapter private constructor(context: Context) : BaseTableAdapter(context, TABLE_NAME) {
    fun add(list: List<IntelResponse>?) = insert(list) {
        // The response's responseId goes to id and its response text goes to title, so code
        // reading this table must map those columns back the other way.
        values(COL_ID to it.responseId, COL_TITLE to it.response, COL_QUESTION_ID to it.questionId, COL_AVG to it.avg)
    }

    companion object {
        const val TABLE_NAME = "digital_intel_result"
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_QUESTION_ID = "question_id"
        const val COL_AVG = "avg"
        /**
         * avg is real, so a mean such as 3.75 keeps its fraction.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_TITLE text, " +
                "$COL_QUESTION_ID integer, $COL_AVG real)"

        @JvmStatic
        fun getInstance(context: Context) = IntelResultTableAdapter(context.applicationContext)
    }
}
