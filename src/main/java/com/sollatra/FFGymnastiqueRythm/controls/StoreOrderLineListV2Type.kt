/*
 * Lets Gson parse a JSON array into an ArrayList of StoreOrderLine.
 */
package com.sollatra.FFGymnastiqueRythm.controls

import com.google.gson.reflect.TypeToken
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.StoreOrderLine

class StoreOrderLineListV2Type : TypeToken<ArrayList<StoreOrderLine?>?>()
