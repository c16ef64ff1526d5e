/*
 * Maps one checklist item from JSON through Gson, and every nullable String reads back as ""
 * rather than null. comment, actionPlan, status and isUpdate have no @SerializedName, so Gson
 * fills them only from keys with those exact names; otherwise they keep their defaults until
 * assigned.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName

class ChecklistCheck {
    @SerializedName("CheckListItemId")
    var id: Long = 0
    @SerializedName("CheckListItemText")
    var text: String? = ""
        get() {
            if (field == null) {
                return ""
            }
            return field
        }
    var comment: String? = ""
        get() {
            if (field == null) {
                return ""
            }
            return field
        }
    @SerializedName("CheckListItemFile1")
    var file1: String? = ""
        get() {
            if (field == null) {
                return ""
            }
            return field
        }
    @SerializedName("CheckListItemFile2")
    var file2: String? = ""
        get() {
            if (field == null) {
                return ""
            }
            return field
        }
    @SerializedName("OuvrageCheckingItemPicture1")
    var picture1: String? = ""
        get() {
            if (field == null) {
                return ""
            }
            return field
        }
    @SerializedName("OuvrageCheckingItemPicture2")
    var picture2: String? = ""
        get() {
            if (field == null) {
                return ""
            }
            return field
        }

    @SerializedName("CheckListId")
    var checklistId: Long = 0
    @SerializedName("CheckListItemOrder")
    var order: Long = 0
    /**
     * It stays null unless the JSON has an object under the key actionPlan or code assigns one.
     * Gson reads that object using ActionPlan's own key mapping.
     */
    var actionPlan: ActionPlan? = null
    var status: Int = 0
    var isUpdate: Boolean = false
}
