/*
 * Checks the stored display settings. Starting the dashboard replaces the XMLDisplay rows with the
 * two served sections, while a failed LoadXMLDisplayTask leaves the stored row as it was. rows()
 * reads every row, ordered by section id, as one comma-joined string per row.
 */
package com.sollatra.FFGymnastiqueRythm.place

import android.os.AsyncTask
import com.sollatra.FFGymnastiqueRythm.AppTest
import com.sollatra.FFGymnastiqueRythm.activities.DashboardFragmentActivity
import com.sollatra.FFGymnastiqueRythm.controls.ApiListener
import com.sollatra.FFGymnastiqueRythm.controls.db.main.XMLDisplayTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.ws.place.LoadXMLDisplayTask
import com.sollatra.FFGymnastiqueRythm.objects.XMLDisplay
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class PlaceDisplayTest : AppTest() {
    private val table get() = XMLDisplayTableAdapter.getInstance(RuntimeEnvironment.getApplication())

    private fun rows(): List<String> = RuntimeEnvironment.getApplication().contentResolver
        .query(table.uri, null, null, null, XMLDisplayTableAdapter.COL_SECTION_ID)!!.use {
            val list = ArrayList<String>()
            // Each row becomes its columns joined by commas, for example "1,LIS,AN,NON".
            while (it.moveToNext()) list.add((0 until it.columnCount).joinToString(",") { i -> it.getString(i) })
            list
        }

    @Test
    fun dashboardStartReplacesTheDisplaySettings() {
        table.add(listOf(XMLDisplay().apply { sectionId = 7 }))
        Robolectric.buildActivity(DashboardFragmentActivity::class.java).setup()
        // Exactly two rows means the earlier section 7 row is gone and only the served sections
        // remain.
        waitUntil { rows().size == 2 }
        assertEquals(listOf("1,LIS,AN,NON", "2,GRI,DA,OUI"), rows())
    }

    @Test
    fun failedCallKeepsTheStoredSettings() {
        table.add(listOf(XMLDisplay().apply { sectionId = 7 }))
        server.stop()
        var error: Exception? = null
        // Runs the task directly, without the dashboard, and waits for its onError.
        LoadXMLDisplayTask(RuntimeEnvironment.getApplication(), object : ApiListener<Void> {
            override fun onSuccess(task: AsyncTask<*, *, *>, result: Void?) {}
            override fun onError(task: AsyncTask<*, *, *>, e: Exception) { error = e }
        }).execute()
        waitUntil { error != null }
        assertEquals(listOf("7,LIS,AN,NON"), rows())
    }
}
