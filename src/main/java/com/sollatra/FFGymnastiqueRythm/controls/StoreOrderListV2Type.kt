/*
 * Lets Gson parse a JSON array into an ArrayList of StoreOrder.
 */
package com.sollatra.FFGymnastiqueRythm.controls

import com.google.gson.reflect.TypeToken
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.StoreOrder

class StoreOrderListV2Type : TypeToken<ArrayList<StoreOrder?>?>()
