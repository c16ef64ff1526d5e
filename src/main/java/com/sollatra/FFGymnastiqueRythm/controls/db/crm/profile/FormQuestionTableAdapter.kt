package com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestion

/** The questions of the profile, signal, time-sheet and ouvrage forms. */
class FormQuestionTableAdapter private constructor(context: Context) : QuestionRowsTableAdapter(context, TABLE_NAME) {
    /**
     * The questions of one form in stored order. The questions whose parent is a section (SE) are
     * handed out as that section's linkedQuestions only. No answers are kept here by saved id, so
     * savedId and withAnswers change nothing.
     */
    fun getQuestions(formId: Long, savedId: Long, withAnswers: Boolean): ArrayList<FormQuestion> {
        val all = query("$COL_FORM_ID=?", arrayOf(formId), "rowid") { readQuestion(it) }
        val sections = all.filter { it.type == "SE" }.associateBy { it.id }
        return all.filterTo(ArrayList()) { q ->
            val section = sections[q.itemIdPere]
            section?.linkedQuestions?.add(q)
            section == null
        }
    }

    companion object {
        const val TABLE_NAME = "profile_form_question"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COLUMNS)"

        @JvmStatic
        fun getInstance(context: Context) = FormQuestionTableAdapter(context.applicationContext)
    }
}
