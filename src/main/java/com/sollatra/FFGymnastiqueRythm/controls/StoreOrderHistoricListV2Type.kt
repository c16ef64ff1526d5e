/*
 * Lets Gson parse a JSON array into an ArrayList of OrderHistory.
 */
package com.sollatra.FFGymnastiqueRythm.controls

import com.google.gson.reflect.TypeToken
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.OrderHistory

class StoreOrderHistoricListV2Type : TypeToken<ArrayList<OrderHistory?>?>()
