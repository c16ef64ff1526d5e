// The start of the app here, its host being Robolectric on the JVM: starts the stand-in server with the
// sample data of stubs/data, lets Robolectric create the Application and launch the launcher activity,
// then prints the texts the screen shows and writes a PNG of it under target/. With -Dstart.open=crm it
// then taps the CRM button and shows the CRM screen once its start-up download has ended (no loader
// left running for 5 s).
// Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.open=crm]
package standin

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.activities.DashboardFragmentActivity
import com.sollatra.FFGymnastiqueRythm.activities.crm.CRMMainActivity
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = StandInServer(File("stubs/data"))
        IApplication.mInstance.settings.put("server", server.url)
        var activity: Activity = Robolectric.buildActivity(DashboardFragmentActivity::class.java).setup().get()
        settle(3000) { false }
        if (System.getProperty("start.open") == "crm") {
            activity.findViewById<View>(R.id.mBtnCRM).performClick()
            activity = Robolectric.buildActivity(CRMMainActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            val progress = activity.findViewById<TextView>(R.id.mTvProgress)
            var last = ""
            var since = System.currentTimeMillis()
            settle(300000) {
                if (progress.text.toString() != last) { last = progress.text.toString(); since = System.currentTimeMillis() }
                last.isNotEmpty() && !last.contains("%") && System.currentTimeMillis() - since > 5000
            }
        }
        println("---- ${activity.javaClass.simpleName} shows:")
        texts(activity.window.decorView).forEach { println(it) }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File("target/${activity.javaClass.simpleName}.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("---- screen written to $png")
        server.stop()
    }

    /** Lets the main looper and the app's own threads run until done() or the time is up. */
    private fun settle(millis: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end && !done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
