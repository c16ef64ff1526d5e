/*
 * Checks the app start. The running application is IApplication's instance, Koin hands out
 * Navigator, and the launcher activity builds with its toolbar.
 */
package com.sollatra.FFGymnastiqueRythm

import android.support.v7.widget.Toolbar
import com.sollatra.FFGymnastiqueRythm.activities.DashboardFragmentActivity
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.helper.Navigator
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class StartTest : AppTest() {
    @Test
    fun appStartsKoinAndShowsTheLauncher() {
        assertSame(IApplication.mInstance, RuntimeEnvironment.getApplication())
        val koin = StandAloneContext.koinContext
        // Two lookups give the same object, so Navigator is one shared instance and not created
        // per request.
        assertSame(koin.get<Navigator>(), koin.get<Navigator>())
        val activity = Robolectric.buildActivity(DashboardFragmentActivity::class.java).setup().get()
        assertNotNull(activity.findViewById<Toolbar>(R.id.toolbar))
    }
}
