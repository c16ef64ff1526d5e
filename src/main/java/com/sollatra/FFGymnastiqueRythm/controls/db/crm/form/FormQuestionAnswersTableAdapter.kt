package com.sollatra.FFGymnastiqueRythm.controls.db.crm.form

/** The answers of the saved forms: the same table as the ouvrage package's adapter. */
typealias FormQuestionAnswersTableAdapter = com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormQuestionAnswersTableAdapter
