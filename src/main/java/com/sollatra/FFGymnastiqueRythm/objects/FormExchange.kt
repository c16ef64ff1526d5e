package com.sollatra.FFGymnastiqueRythm.objects

import java.io.Serializable

/** A message exchanged on a form; held by a Form, no field of it is read in this app. */
class FormExchange : Serializable
