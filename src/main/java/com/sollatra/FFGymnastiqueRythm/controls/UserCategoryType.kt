/*
 * Lets Gson parse a JSON array into an ArrayList of UserCategory.
 */
package com.sollatra.FFGymnastiqueRythm.controls

import com.google.gson.reflect.TypeToken
import com.sollatra.FFGymnastiqueRythm.objects.crm.UserCategory

class UserCategoryType : TypeToken<ArrayList<UserCategory?>?>()
