/*
 * Lets Gson parse a JSON array into a List of StoreUpdateInventoryTask.UpdateResponse.
 */
package com.sollatra.FFGymnastiqueRythm.controls

import com.google.gson.reflect.TypeToken
import com.sollatra.FFGymnastiqueRythm.controls.ws.crm.StoreUpdateInventoryTask

class StoreUpdateInventoryResultsType : TypeToken<List<StoreUpdateInventoryTask.UpdateResponse?>?>()
