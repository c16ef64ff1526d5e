/*
 * Lets Gson parse a JSON array into a List of StoreMessage.
 */
package com.sollatra.FFGymnastiqueRythm.controls

import com.google.gson.reflect.TypeToken
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.StoreMessage

class StoreOrderMessagePostResultsType : TypeToken<List<StoreMessage?>?>()
