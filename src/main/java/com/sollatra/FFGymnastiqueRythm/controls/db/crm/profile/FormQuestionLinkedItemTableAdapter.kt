package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.Context

/** The items that show each question of the profile, signal, time-sheet and ouvrage forms. */
class FormQuestionLinkedItemTableAdapter private constructor(context: Context) : PairRowsTableAdapter(context, TABLE_NAME) {
    companion object {
        const val TABLE_NAME = "profile_form_question_linked_item"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_QUESTION_ID text, $COL_ITEM_ID text)"

        @JvmStatic
        fun getInstance(context: Context) = FormQuestionLinkedItemTableAdapter(context.applicationContext)
    }
}
