/*
 * Base for the app's Robolectric tests. Each test instance calls PanelServer.start() when it is
 * built, and before each test the panel is reset and VPN permission is granted; after each test
 * the tunnel is brought down. Helpers sign in by writing a panel token into TokenStore, launch
 * activities and poll with waitFor, which pumps the main looper because panel answers arrive from
 * other threads. View helpers search child views, lay out RecyclerViews so their rows exist, and
 * read started intents, toasts and dialogs.
 */
package ru.dravirio.client

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.amnezia.awg.backend.GoBackend
import org.amnezia.awg.config.Config
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import ru.dravirio.client.data.TokenStore
import ru.dravirio.client.vpn.TunnelController
import ru.dravirio.stubs.panel.PanelServer

/** Runs the app under Robolectric against the panel stand-in, the tunnel and key store stand-ins. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val panel: PanelServer = PanelServer.start()
    protected val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the store is built on first use from the application Robolectric set up for the
     * current test.
     */
    protected val store by lazy { TokenStore(app) }

    @Before
    fun resetPanel() {
        panel.reset()
        ShadowVpnService.setPrepareResult(null) // VPN permission already granted
    }

    @After
    fun dropTunnel() = runBlocking { TunnelController.disconnect(app) }

    /**
     * The password is fixed, and the returned token is stored so that screens launched afterwards
     * find a session.
     */
    protected fun signIn(email: String = "user@example.org"): String =
        panel.createAccount(email, "password1").also { store.token = it }

    protected inline fun <reified A : Activity> launch(intent: Intent = Intent(app, A::class.java)): A =
        Robolectric.buildActivity(A::class.java, intent).setup().get()

    /** Runs the main looper until [done] holds; the panel answers on real threads. With [runLooper] false it only waits. */
    protected fun waitFor(what: String, runLooper: Boolean = true, done: () -> Boolean) {
        // The limit is twenty seconds of wall time, not looper time, because the answers come from
        // real threads.
        val deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos()
        while (!done()) {
            check(System.nanoTime() < deadline) { "timed out waiting for $what" }
            // Idling with zero ms runs only tasks that are already due. With runLooper false, a
            // caller can see posted tasks without running them.
            if (runLooper) idle()
            Thread.sleep(5)
        }
    }

    /**
     * idleFor advances the paused main looper's clock by forMs and runs whatever falls due, so
     * idle(5_000) fires delayed tasks without waiting in real time.
     */
    protected fun idle(forMs: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(forMs))

    /**
     * Robolectric keeps the latest toast, so this returns the text of the last one shown in the
     * test, or null if none was shown.
     */
    protected fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    protected fun waitForToast(text: String) = waitFor("toast \"$text\"") { toast() == text }

    protected fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

    /** The config the tunnel stand-in is up with. */
    protected fun tunnelConfig(): Config =
        (TunnelController::class.java.getDeclaredField("cachedBackend").apply { isAccessible = true }
            .get(TunnelController) as GoBackend).getConfig("dravirio")

    protected fun latestDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    /**
     * Depth-first search that returns the view itself if it matches, otherwise the first match in
     * child order.
     */
    protected fun <T : View> View.first(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).first(type) }
        else -> null
    }

    /** Lays a list out and gives its row views. */
    protected fun RecyclerView.rows(count: Int): List<View> {
        // The adapter count is waited on first because the items arrive asynchronously. The exact
        // 1080 by 4000 measure and layout then makes the RecyclerView create its child views,
        // which it does not have before layout.
        waitFor("$count rows") { adapter?.itemCount == count }
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }

    protected fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** Waits until [from] starts an activity and gives its intent. */
    protected fun awaitStart(from: Activity, what: String): Intent {
        lateinit var next: Intent
        // nextStartedActivity removes the intent it returns, so the also keeps it from the check
        // that finds it.
        waitFor(what) { from.nextStarted()?.also { next = it } != null }
        return next
    }

    /**
     * Compares class names through the intent's component, so an intent with no component fails.
     */
    protected fun assertStarts(from: Activity, target: Class<*>): Intent =
        awaitStart(from, "start of ${target.simpleName}").also { assertEquals(target.name, it.component?.className) }
}
