/*
 * Holds one line of a request, read by Gson and tied to an OrderRequest through requestId, and
 * storeName and content read as empty instead of null. The second constructor fills only content,
 * so requestId and storeId stay 0.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm.store

import com.google.gson.annotations.SerializedName

class RequestProduct {

    @SerializedName("RequestLineId")
    var id: Long = 0L

    @SerializedName("RequestId")
    var requestId = 0L

    @SerializedName("StoreId")
    var storeId = 0L

    @SerializedName("StoreName")
    var storeName: String? = ""
        get() {
            if (field == null) {
                return ""
            }
            return field
        }

    @SerializedName("RequestLineName")
    var content: String? = ""
        get() {
            if (field == null) {
                return ""
            }
            return field
        }

    /**
     * Defaults to one unit, while the prices start at zero.
     */
    @SerializedName("RequestLineQuantity")
    var quantity = 1.0

    @SerializedName("RequestLineUnitPrice")
    var priceUnit = 0.0

    @SerializedName("RequestLineFinalPrice")
    var finalPrice = 0.0

    @SerializedName("RequestLineTax")
    var vat = 0.0

    /**
     * Gson calls this no-arg constructor, so defaults such as quantity 1.0 hold for keys the reply
     * lacks.
     */
    constructor() {

    }

    constructor(request: OrderRequest) {
        // Example: fournisseur "A" and content "B" give "A\nB". A null part is left empty.
        content = (request.fournisseur ?: "") + "\n" + (request.content ?: "")
    }
}
