/*
 * Lets Gson parse a JSON array into an ArrayList of OrderRequest.
 */
package com.sollatra.FFGymnastiqueRythm.controls

import com.google.gson.reflect.TypeToken
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.OrderRequest

class StoreManageRequestListType : TypeToken<ArrayList<OrderRequest?>?>()
