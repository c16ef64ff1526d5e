/*
 * Lets Gson parse a JSON object into a single nullable Project.
 */
package com.sollatra.FFGymnastiqueRythm.controls

import com.google.gson.reflect.TypeToken
import com.sollatra.FFGymnastiqueRythm.objects.crmclient.Project

class VerifyClientOutputType : TypeToken<Project?>()
