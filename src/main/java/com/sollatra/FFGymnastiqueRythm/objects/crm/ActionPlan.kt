/*
 * Maps one action-plan JSON record through Gson, alongside keys such as
 * OuvrageCheckingItemComment, CheckPointName and PlaceType. Every nullable String property has a
 * getter that turns a stored null into "", so readers never get null even though the type is
 * String?. This matters because Gson writes fields directly by reflection, so a JSON null lands in
 * the backing field despite the "" initializer.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

class ActionPlan {
    @SerializedName("ActionPlanId")
    var id: Long = 0
    @SerializedName("ActionPlanIsEscalade")
    var isEscalade: Boolean = false
    @SerializedName("ActionPlanDate")
    var date: Long = 0
    @SerializedName("ActionPlanDeadline")
    var deadline: Long = 0
    /**
     * It is bound to the "AnnuaireId" key, not to a key named after the creator.
     */
    @SerializedName("AnnuaireId")
    var checkingItemCreatorId: Long = 0
    @SerializedName("OuvrageCheckingItemComment")
    var checkingItemComment: String? = ""
    get() {
        if (field == null) {
            return ""
        }
        return field
    }
    @SerializedName("OuvrageCheckingItemStatut")
    var checkingItemStatus: Int = 0
    @SerializedName("OuvrageCheckingItemPicture1")
    var checkingItemPicture1: String? = ""
    get() {
        if (field == null) {
            return ""
        }
        return field
    }
    @SerializedName("OuvrageCheckingItemPicture2")
    var checkingItemPicture2: String? = ""
    get() {
        if (field == null) {
            return ""
        }
        return field
    }
    @SerializedName("CheckListItemId")
    var itemId: Long = 0
    @SerializedName("StructItemId")
    var structId: Long = 0
    @SerializedName("OuvrageId")
    var ovourageId: Long = 0

    @SerializedName("OuvrageCheckingItemCreator")
    var checkingItemCreator: String? = ""
    get() {
        if (field == null) {
            return ""
        }
        return field
    }
    @SerializedName("CheckPointName")
    var checkpointName: String? = ""
    get() {
        if (field == null) {
            return ""
        }
        return field
    }
    @SerializedName("CheckPointCatName")
    var checkPointCatName: String? = ""
    get() {
        if (field == null) {
            return ""
        }
        return field
    }
    @SerializedName("CheckListItemText")
    var itemText: String? = ""
    get() {
        if (field == null) {
            return ""
        }
        return field
    }
    @SerializedName("PlaceType")
    var placeType: String? = ""
    get() {
        if (field == null) {
            return ""
        }
        return field
    }

    @SerializedName("ActionPlanSolutionId")
    var solutionId: Long = 0
    @SerializedName("ActionPlanPicture")
    var picture: String? = ""
    get() {
        if (field == null) {
            return ""
        }
        return field
    }
    @SerializedName("ActionComment")
    var comment: String? = ""
    get() {
        if (field == null) {
            return ""
        }
        return field
    }
    
    var teamId: Long = 0
    var isClose: Boolean = false
    var dateUpdated: Long = 0
}
