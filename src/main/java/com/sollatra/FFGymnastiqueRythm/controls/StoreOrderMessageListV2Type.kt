/*
 * Lets Gson parse a JSON array into an ArrayList of StoreMessage.
 */
package com.sollatra.FFGymnastiqueRythm.controls

import com.google.gson.reflect.TypeToken
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.StoreMessage

class StoreOrderMessageListV2Type : TypeToken<ArrayList<StoreMessage?>?>()
