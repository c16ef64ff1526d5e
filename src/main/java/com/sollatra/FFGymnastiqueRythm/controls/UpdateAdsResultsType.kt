/*
 * Lets Gson parse a JSON array into a List of Ads.
 */
package com.sollatra.FFGymnastiqueRythm.controls

import com.google.gson.reflect.TypeToken
import com.sollatra.FFGymnastiqueRythm.objects.crm.Ads

class UpdateAdsResultsType : TypeToken<List<Ads?>?>()
