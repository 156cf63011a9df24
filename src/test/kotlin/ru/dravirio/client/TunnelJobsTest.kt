package ru.dravirio.client

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.runBlocking
import org.amnezia.awg.backend.Tunnel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import ru.dravirio.client.data.ApiClient
import ru.dravirio.client.ui.AppsActivity
import ru.dravirio.client.ui.LoginActivity
import ru.dravirio.client.ui.MainActivity
import ru.dravirio.client.ui.NodesActivity
import ru.dravirio.client.ui.SplashActivity
import ru.dravirio.client.vpn.TunnelController

/** Jobs 7, 8, 15-18: connect, access key, servers, split tunnel, device release, log out. */
class TunnelJobsTest : AppTest() {
    private val email = "max@example.org"

    /**
     * Taps power and waits for the connected label. This relies on the base setup having already
     * granted permission.
     */
    private fun connectWith(main: MainActivity) {
        main.ui.powerButton.performClick()
        waitFor("connected") { main.ui.statusLabel.text.toString() == "Подключено" }
    }

    @Test
    fun powerButtonConnectsWithPermissionAndDisconnects() {
        signIn(email)
        store.excludedApps = setOf("org.example.bank")
        // A non-null prepare result means permission is not yet granted, so the tap asks for it
        // with an activity request.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        val main = launch<MainActivity>()
        main.ui.powerButton.performClick()
        lateinit var request: Intent
        waitFor("permission request") { shadowOf(main).nextStartedActivityForResult?.also { request = it.intent } != null }
        // Returning RESULT_OK to that request grants permission and lets the connect go on.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null)
        waitFor("connected") { main.ui.statusLabel.text.toString() == "Подключено" }
        assertTrue(main.ui.starField.isWarping)
        // Connecting binds the account to this device's id on the panel.
        assertEquals(store.deviceId, panel.boundDevice(email))
        assertEquals("org.example.bank, ru.dravirio.client", tunnelConfig().get("Interface", "ExcludedApplications"))
        // Waits until the first traffic figure is above zero; a second of looper time then lets
        // the screen refresh its speed and traffic text.
        waitFor("echo from the node") { runBlocking { TunnelController.traffic(app) }.first > 0 }
        idle(1_000)
        waitFor("traffic figures") { main.ui.speed.text.endsWith("/с") }
        assertTrue(main.ui.trafficRow.isVisible)
        // The down figure must not be zero bytes, and the message shows it if the check fails.
        assertFalse(main.ui.trafficDown.text.toString(), main.ui.trafficDown.text.endsWith(" 0 B"))
        main.ui.powerButton.performClick()
        waitFor("disconnected") { main.ui.statusLabel.text.toString() == "Отключено" }
        // Disconnecting hides the traffic row again.
        assertFalse(main.ui.trafficRow.isVisible)
    }

    @Test
    fun accessKeyIsCachedAndConnectsLoggedOut() {
        // The key carries a full config, so connecting needs no sign-in.
        val config = "[Interface]\nPrivateKey = a2V5\nAddress = 10.8.0.9/32\n\n[Peer]\nEndpoint = 127.0.0.1:9\n"
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(accessKey(config)))
        val target = app.packageManager.resolveActivity(view, 0)!!.activityInfo.name
        val main = launch<MainActivity>(view.setClassName(app, target))
        // Opening the key stores its config in TokenStore.
        assertEquals(config, store.cachedConfig)
        // With a cached config and no token, Splash is expected to go to Main rather than to
        // login.
        assertStarts(launch<SplashActivity>(), MainActivity::class.java)
        connectWith(main)
        // The running tunnel's endpoint comes from the key's config.
        assertEquals("127.0.0.1:9", tunnelConfig().get("Peer", "Endpoint"))
    }

    @Test
    fun serverChosenInTheDialogFromMainOrAutomatic() {
        signIn(email)
        val main = launch<MainActivity>()
        // With no preferred node, automatic is on.
        assertTrue(main.ui.autoServer.isChecked)
        main.ui.rowServer.performClick()
        idle()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dialogList)
        // The second row is node 2. Picking it saves it as preferred and turns automatic off.
        list.rows(2)[1].performClick()
        assertEquals(2L, store.preferredNodeId)
        waitFor("chosen server") { main.ui.serverName.text.toString() == "\uD83C\uDDE9\uD83C\uDDEA Франкфурт" }
        assertFalse(main.ui.autoServer.isChecked)
        // Turning automatic back on clears the preference.
        main.ui.autoServer.performClick()
        assertNull(store.preferredNodeId)
        assertEquals("Автоматически", main.ui.serverName.text.toString())
        // Probe results are stored before the dialog opens. Closing the dialog while the
        // measurement's first config is arriving must leave them as they were.
        val earlier = mapOf(1L to (120L to 1L), 2L to (80L to 1L))
        store.probes = earlier
        main.ui.rowServer.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RecyclerView>(R.id.dialogList).rows(2)
        closeOnConfigAnswer(dialog.findViewById(R.id.dialogMeasure)) { dialog.findViewById<View>(R.id.dialogClose).performClick() }
        assertEquals(earlier, store.probes)
    }

    @Test
    fun measuringFindsTheNodeThatAnswersBest() {
        signIn(email)
        val screen = launch<NodesActivity>()
        // Waits for both nodes to be listed before measuring.
        screen.findViewById<RecyclerView>(R.id.list).rows(2)
        screen.findViewById<View>(R.id.measure).performClick()
        waitFor("probes") { screen.findViewById<TextView>(R.id.hint).text.toString() == "Проверка завершена" }
        // Node 1 answers and gets a value, while node 2 gets null, which shows as no connection in
        // its row, so node 1 is named as best.
        assertNotNull(store.probes[1L]!!.first)
        assertNull(store.probes[2L]!!.first)
        assertEquals("Сейчас лучший: Амстердам", screen.findViewById<TextView>(R.id.autoSubtitle).text.toString())
        val rows = screen.findViewById<RecyclerView>(R.id.list).rows(2)
        assertEquals("нет связи", rows[1].text(R.id.nodeQuality))
        // After measuring, the probe tunnel is down.
        assertEquals(Tunnel.State.DOWN, runBlocking { TunnelController.currentState(app) })

        // Closed while a config is on its way, or while a node is probed: what was measured stays
        // and the probe tunnel goes down.
        val measured = store.probes
        // The test keeps the controller from buildActivity so it can destroy the activity itself.
        val closed = Robolectric.buildActivity(NodesActivity::class.java).setup()
        closed.get().findViewById<RecyclerView>(R.id.list).rows(2)
        // The screen is destroyed after the first config answer is posted but before it runs.
        closeOnConfigAnswer(closed.get().findViewById(R.id.measure)) { closed.destroy() }
        assertEquals(measured, store.probes)
        val probing = Robolectric.buildActivity(NodesActivity::class.java).setup()
        probing.get().findViewById<RecyclerView>(R.id.list).rows(2)
        probing.get().findViewById<View>(R.id.measure).performClick()
        // Waits until the second node's probe tunnel is up, so the destroy below happens in the
        // middle of a probe.
        waitFor("probe of the second node") {
            probing.get().findViewById<TextView>(R.id.hint).text.startsWith("Проверяю Франкфурт") &&
                runBlocking { TunnelController.currentState(app) } == Tunnel.State.UP
        }
        probing.destroy()
        // Destroying the screen must bring the probe tunnel down and keep node 2's earlier result.
        waitFor("probe tunnel down") { runBlocking { TunnelController.currentState(app) } == Tunnel.State.DOWN }
        assertEquals(measured[2L], store.probes[2L])
    }

    /** Taps [measure], lets the panel's answer with the first config reach the main thread, and runs [close] before it is taken in. */
    private fun closeOnConfigAnswer(measure: View, close: () -> Unit) {
        // The tap and the idle both run while this thread holds the panel's monitor, so any panel
        // code synchronized on it waits until both are done.
        synchronized(panel) { measure.performClick(); idle() }
        // With runLooper false, this waits for the answer to be posted without running it, so
        // close runs first.
        waitFor("the config", runLooper = false) { !shadowOf(Looper.getMainLooper()).isIdle }
        close()
        // Then lets the posted answer run against the closed screen or dialog.
        idle()
    }

    @Test
    fun appsPickedToBypassTheVpn() {
        // Two launcher entries are added to the package manager so the apps list has rows to show.
        for ((pkg, label) in listOf("org.example.maps" to "Карты", "org.example.bank" to "Банк")) {
            val info = ResolveInfo().apply {
                activityInfo = ActivityInfo().apply {
                    packageName = pkg
                    name = "$pkg.Main"
                    applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
                }
            }
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info)
        }
        val screen = launch<AppsActivity>()
        val rows = screen.findViewById<RecyclerView>(R.id.list).rows(2)
        // The rows come in the reverse of registration order, Банк before Карты, so row 1 is the
        // maps app.
        assertEquals(listOf("Банк", "Карты"), rows.map { it.text(R.id.appLabel) })
        rows[1].performClick()
        assertEquals(setOf("org.example.maps"), store.excludedApps)
        assertEquals("Мимо VPN: 1", screen.findViewById<TextView>(R.id.counter).text.toString())
        val toggleAll = screen.findViewById<TextView>(R.id.toggleAll)
        // With one app selected, the first tap selects every listed app and the second tap clears
        // them all.
        toggleAll.performClick()
        assertEquals(setOf("org.example.maps", "org.example.bank"), store.excludedApps)
        toggleAll.performClick()
        assertEquals(emptySet<String>(), store.excludedApps)
        rows[0].performClick()
        // Main's counter reads the saved set, which holds only the bank app after row 0 is picked.
        assertEquals("1", launch<MainActivity>().ui.appsCount.text.toString())
    }

    @Test
    fun subscriptionMovesHereFromAnotherDevice() {
        val token = signIn(email)
        // Fetching a config for another device id binds the account to that device first.
        runBlocking { ApiClient.fetchConfig(token, "other-phone") }
        val main = launch<MainActivity>()
        main.ui.powerButton.performClick()
        // Connecting from this device is expected to offer, in a dialog, to move the subscription
        // here.
        waitFor("offer to move") { latestDialog()?.isShowing == true }
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitForToast("Готово, можно подключаться")
        // Moving the subscription releases the other device, and no device is bound until this one
        // connects.
        assertNull(panel.boundDevice(email))
        connectWith(main)
        assertEquals(store.deviceId, panel.boundDevice(email))
    }

    @Test
    fun logoutReleasesTheDeviceAndDropsTheSession() {
        signIn(email)
        val main = launch<MainActivity>()
        connectWith(main)
        val device = store.deviceId
        main.ui.logout.performClick()
        // Logout opens login, drops the token but keeps the device id, releases the device on the
        // panel and brings the tunnel down.
        assertStarts(main, LoginActivity::class.java)
        assertNull(store.token)
        assertEquals(device, store.deviceId)
        assertNull(panel.boundDevice(email))
        assertEquals(Tunnel.State.DOWN, runBlocking { TunnelController.currentState(app) })
    }

    private fun accessKey(config: String): String {
        val zipped = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(config.toByteArray()) } }
        return "vpn://" + Base64.encodeToString(zipped.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
