package com.sollatra.FFGymnastiqueRythm.objects.crm

/** Result row of an operation that no code calls yet; only its result token names it. */
class Ads
