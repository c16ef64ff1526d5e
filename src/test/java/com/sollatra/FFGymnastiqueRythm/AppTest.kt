package com.sollatra.FFGymnastiqueRythm

import android.os.Looper
import android.view.View
import com.sollatra.FFGymnastiqueRythm.activities.DashboardFragmentActivity
import com.sollatra.FFGymnastiqueRythm.activities.crm.CRMMainActivity
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.sun.net.httpserver.HttpServer
import standin.StandInServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.time.Duration

/** Runs the app under Robolectric against the stand-in server on loopback, with the sample data. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected lateinit var server: StandInServer
    private val failing = ArrayList<HttpServer>()

    @Before
    fun startServer() {
        server = StandInServer(File("stubs/data"))
        IApplication.mInstance.settings.put("server", server.url)
    }

    /** Stops the server, then lets the app's threads that still run end here rather than in the next test. */
    @After
    fun stopServer() {
        server.stop()
        failing.forEach { it.stop(0) }
        var quiet = System.currentTimeMillis()
        val end = quiet + 30000
        while (System.currentTimeMillis() - quiet < 300 && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle || appThreadsRun()) quiet = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Whether a thread other than this one is still in the app's code (a loader, a fetch, a store). */
    private fun appThreadsRun() = Thread.getAllStackTraces().any { (thread, stack) ->
        thread != Thread.currentThread() && stack.any { it.className.startsWith("com.sollatra.") }
    }

    /** The files under this folder that the process still holds open. */
    fun openFilesIn(folder: File): List<String> = File("/proc/self/fd").listFiles()!!
        .mapNotNull { runCatching { Files.readSymbolicLink(it.toPath()).toString() }.getOrNull() }
        .filter { it.startsWith(folder.canonicalPath) }

    /** Points the app at a server that answers every request with this status and body. */
    fun answerAll(code: Int, body: String) {
        val other = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        other.createContext("/") { it.sendResponseHeaders(code, 0); it.responseBody.use { out -> out.write(body.toByteArray()) } }
        other.start()
        failing.add(other)
        IApplication.mInstance.settings.put("server", "http://127.0.0.1:${other.address.port}")
    }

    /** Lets the main looper run until the condition holds; network calls and tasks run on their own threads. */
    fun waitUntil(timeoutMillis: Long = 20000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            assertTrue("condition not met in time", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Opens the CRM host from the launcher as a user does: the dashboard's CRM button. */
    fun launchCrm(): CRMMainActivity {
        val dashboard = Robolectric.buildActivity(DashboardFragmentActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.mBtnCRM).performClick()
        return Robolectric.buildActivity(CRMMainActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
    }
}
