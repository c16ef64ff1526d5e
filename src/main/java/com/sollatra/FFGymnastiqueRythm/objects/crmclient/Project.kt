package com.sollatra.FFGymnastiqueRythm.objects.crmclient

/** Result of the client check; only its result token names it. */
class Project
