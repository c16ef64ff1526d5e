/*
 * Shares the DocId, OuvrageId, DocTitle and DocFile keys with Doc but is Serializable, so it can
 * be put in an Android Bundle or Intent.
 */
package com.sollatra.FFGymnastiqueRythm.objects.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A document attached to an ouvrage's form. */
class OvourageDoc : Serializable {
    @SerializedName("DocId")
    var id: Long = 0

    @SerializedName("OuvrageId")
    var ovourageId: Long = 0

    @SerializedName("DocTitle")
    var title: String? = null

    @SerializedName("DocFile")
    var file: String? = null
}
