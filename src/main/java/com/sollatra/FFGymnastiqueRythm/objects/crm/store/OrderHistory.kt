/*
 * Holds one history entry of an order, read by Gson and linked to it by orderId, and content reads
 * as empty rather than null.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm.store

import com.google.gson.annotations.SerializedName

class OrderHistory {


    @SerializedName("HistoId")
    var id = 0L

    @SerializedName("OrderId")
    var orderId = 0L

    @SerializedName("HistoDate")
    var createdDate = 0L

    @SerializedName("HistoCreator")
    var creator = ""

    @SerializedName("HistoContent")
    var content: String? = ""
        get() {
            if (field == null) {
                return ""
            }
            return field
        }

    @SerializedName("HistoIsShowClient")
    var isShowClient = false

    /**
     * With no annotation, Gson maps this by the key isManager, and it stays false when that key is
     * absent.
     */
    var isManager = false

}
