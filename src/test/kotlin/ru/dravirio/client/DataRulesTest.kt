package ru.dravirio.client

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.util.Date
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.dravirio.client.data.AccessKey
import ru.dravirio.client.data.NodeProbe
import ru.dravirio.client.data.Profile
import ru.dravirio.client.data.TokenStore
import ru.dravirio.client.vpn.TunnelController
import ru.dravirio.stubs.keystore.FakeAndroidKeyStore

/** AccessKey, Profile, TokenStore, NodeProbe and the tunnel's split-tunnel line. */
class DataRulesTest : AppTest() {

    private fun key(bytes: ByteArray) =
        "vpn://" + Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    private fun gzip(text: String) =
        ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(text.toByteArray()) } }.toByteArray()

    /**
     * Returns the thrown message, or null when decoding succeeds.
     */
    private fun refusal(raw: String) = runCatching { AccessKey.decode(raw) }.exceptionOrNull()?.message

    @Test
    fun accessKeyDecodesAndRefusesBrokenKeys() {
        val config = "[Interface]\nAddress = 10.8.0.2/32\n"
        val good = key(gzip(config))
        // Leading spaces and a line break inside the Base64 are expected to be ignored.
        assertEquals(config, AccessKey.decode("  " + good.substring(0, 20) + "\n" + good.substring(20)))
        assertEquals("Ключ должен начинаться с vpn://", refusal("https://example.org"))
        // @ is outside the URL-safe Base64 alphabet, so this key fails at Base64, while the next
        // one fails at gunzip; both get the same message.
        assertEquals("Ключ повреждён", refusal("vpn://@@@"))
        assertEquals("Ключ повреждён", refusal(key("not gzip".toByteArray())))
        // The gzip is valid, but text that holds only a Peer section is refused with its own
        // message.
        assertEquals("В ключе нет конфигурации подключения", refusal(key(gzip("[Peer]\n"))))
    }

    /**
     * Builds a Profile whose expiry is ms from now, or none when ms is null, fills the other
     * positions with fixed values and returns its subscription text.
     */
    private fun left(ms: Long?, daysLeft: Int? = null, active: Boolean = true, blocked: Boolean = false) =
        Profile("e", 0.0, daysLeft, ms?.let { Date(System.currentTimeMillis() + it) }, active, blocked, true, null, null)
            .subscriptionFormatted

    @Test
    fun subscriptionTextCoversEachState() {
        val hour = 3_600_000L
        // Blocked and inactive each win over a future expiry, so these states are settled before
        // the time left is counted.
        assertEquals("приостановлена", left(100 * hour, blocked = true))
        assertEquals("истекла", left(100 * hour, active = false))
        assertEquals("истекла", left(-hour))
        // 51 hours plus a minute reads as 2 days 3 hours. The extra minute stops the hour count
        // dropping while the test runs.
        assertEquals("2 дня 3 часа", left(51 * hour + 60_000))
        assertEquals("5 часов", left(5 * hour + 60_000))
        // Half an hour is under an hour, so no hour count is shown.
        assertEquals("меньше часа", left(hour / 2))
        assertEquals("активна", left(null))
        // With no expiry date, daysLeft is shown, and the word follows Russian plural forms: 1 and
        // 21 take one form, 2 another, and 5 and 11 a third.
        assertEquals(
            listOf("1 день", "2 дня", "5 дней", "11 дней", "21 день"),
            listOf(1, 2, 5, 11, 21).map { left(null, daysLeft = it) },
        )
    }

    @Test
    fun profileReadsUtcDatesAndAbsentValues() {
        // Covers the ways a value can be absent: JSON null, the string null, NaN for balance, and
        // a missing email key.
        val p = Profile.from(JSONObject("""{"subscription_until":"2030-01-02T03:04:05.123+03:00","days_left":null,"next_charge_at":"null","balance":"NaN","server_name":null}"""))
        // The expected value is 03:04:05 UTC on 2 January 2030 with no milliseconds, so the clock
        // time is read as UTC, and neither the fraction nor the +03:00 offset changes it.
        assertEquals(1893553445000L, p.expiresAt!!.time)
        assertNull(p.daysLeft)
        assertNull(p.nextChargeAt)
        // A NaN balance becomes 0.0.
        assertEquals(0.0, p.balance, 0.0)
        assertEquals("—", p.email)
        assertNull(p.serverName)
    }

    @Test
    fun tokenStoreKeepsProbesAndTheDeviceIdAcrossClear() {
        // Maps node id to a pair whose first value may be null. A new TokenStore reads the same
        // map, so it is persisted rather than held in memory.
        store.probes = mapOf(5L to (120L to 40L), 7L to (null to 0L))
        assertEquals(mapOf(5L to (120L to 40L), 7L to (null to 0L)), TokenStore(app).probes)
        val device = store.deviceId
        store.token = "secret-token"
        store.cachedConfig = "[Interface]"
        // clear drops the token and the cached config but keeps the device id, and the master key
        // alias stays in the key store.
        store.clear()
        assertNull(store.token)
        assertNull(store.cachedConfig)
        assertEquals(device, store.deviceId)
        assertTrue(FakeAndroidKeyStore.containsAlias("_androidx_security_master_key_"))
    }

    @Test
    fun probeQualityBounds() {
        // The bands are lower-inclusive at 80, 180 and 400: 79 is excellent, 80 and 179 are good,
        // 180 and 399 are medium, 400 is slow, and null means no connection.
        val labels = listOf(null, 79L, 80L, 179L, 180L, 399L, 400L).map { NodeProbe(1, it, 0).quality }
        assertEquals(listOf("нет связи", "отличная", "хорошая", "хорошая", "средняя", "средняя", "медленная"), labels)
    }

    @Test
    fun connectAddsExcludedAppsUnderTheFirstInterfaceAndNeedsOne() {
        // CRLF line endings, a leading comment and a lowercase interface header must still be
        // found as the first Interface section.
        val text = "# node\r\n[interface]\r\nAddress = 10.8.0.2/32\r\n[Peer]\r\nEndpoint = 127.0.0.1:9\r\n"
        runBlocking { TunnelController.connect(app, text, setOf("org.example.bank")) }
        // The app's own package is added after the chosen apps, joined with a comma and a space.
        assertEquals("org.example.bank, ru.dravirio.client", tunnelConfig().get("Interface", "ExcludedApplications"))
        // A config with no Interface section makes connect throw.
        val refused = runCatching { runBlocking { TunnelController.connect(app, "[Peer]\nEndpoint = 127.0.0.1:9\n") } }
        assertTrue(refused.isFailure)
    }
}
