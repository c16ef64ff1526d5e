package com.sollatra.FFGymnastiqueRythm.objects.crm

import java.io.Serializable

/** Held by a FormQuestion; no field of it is read in this app. */
class LQQuestionItem : Serializable
