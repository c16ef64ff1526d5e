/*
 * Lets Gson parse a JSON array into an ArrayList of RequestProduct.
 */
package com.sollatra.FFGymnastiqueRythm.controls

import com.google.gson.reflect.TypeToken
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.RequestProduct

class StoreManageRequestArticleListType : TypeToken<ArrayList<RequestProduct?>?>()
