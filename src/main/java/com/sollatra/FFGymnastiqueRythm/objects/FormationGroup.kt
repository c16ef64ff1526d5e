/*
 * Holds one group record as Gson reads it from JSON, with each property bound by @SerializedName
 * to a "Groupe…" or "FormationTitle" key. Because the class has a no-arg constructor, the initial
 * values stay for any key missing from the JSON. Only photo is nullable.
 */
package com.sollatra.FFGymnastiqueRythm.objects

import com.google.gson.annotations.SerializedName

class FormationGroup {
    @SerializedName("GroupeId")
    var id: Long = 0
    @SerializedName("GroupeName")
    var name: String = ""
    @SerializedName("GroupeStatut")
    var status: Int = 0
    @SerializedName("GroupeIsIntel")
    var isIntel: Boolean = false
    @SerializedName("GroupeIsEvent")
    var isEvent: Boolean = false
    @SerializedName("GroupeIsMessage")
    var isMessage: Boolean = false
    @SerializedName("GroupeIsDoc")
    var isDoc: Boolean = false
    @SerializedName("GroupeIsSignal")
    var isSignal: Boolean = false
    @SerializedName("GroupeIsForm")
    var isForm: Boolean = false
    @SerializedName("GroupeIsContact")
    var isContact: Boolean = false
    @SerializedName("GroupeProfile")
    var groupProfile: String = ""
    @SerializedName("GroupePhoto")
    var photo: String? = null
    @SerializedName("GroupeBeginDate")
    var beginDate: Long = 0
    @SerializedName("GroupeEndDate")
    var endDate: Long = 0
    @SerializedName("GroupeFacturationDate")
    var facturationDate: Long = 0
    @SerializedName("FormationTitle")
    var formationTitle: String = ""

    var notificationCount: Int = 0
}
