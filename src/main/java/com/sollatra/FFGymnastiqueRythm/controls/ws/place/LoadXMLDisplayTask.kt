/*
 * Downloads the XML section display list from the API and stores it as the full contents of the
 * local display table, returning null.
 */
package com.sollatra.FFGymnastiqueRythm.controls.ws.place

import android.content.Context

import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.ApiListener
import com.sollatra.FFGymnastiqueRythm.controls.db.main.XMLDisplayTableAdapter

class LoadXMLDisplayTask(context: Context, listener: ApiListener<Void>?) : BasePlaceTask<Void>(context, listener) {

    @Throws(Exception::class)
    override fun callApiMethod(): Void? {
        // Fetched before the table is cleared, so a failing call throws here and leaves the stored
        // rows untouched.
        val xmlDisplayList = mApi.XMLSectionGetDisplay()

        val xmlDisplayTableAdapter = XMLDisplayTableAdapter.getInstance(IApplication.mInstance)
        xmlDisplayTableAdapter.clear()
        xmlDisplayTableAdapter.add(xmlDisplayList)

        return null
    }
}
