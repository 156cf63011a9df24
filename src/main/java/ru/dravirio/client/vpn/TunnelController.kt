package ru.dravirio.client.vpn

import android.content.Context

import java.io.BufferedReader
import java.io.StringReader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.amnezia.awg.backend.Backend
import org.amnezia.awg.backend.GoBackend
import org.amnezia.awg.backend.Tunnel
import org.amnezia.awg.config.Config

/**
 * Тонкая обёртка над AmneziaWG [GoBackend]. Держит единственный туннель и даёт
 * API для UI: подключить / отключить / текущий статус. Работа с бэкендом
 * уходит в [Dispatchers.IO].
 */
object TunnelController {

    private const val TUNNEL_NAME = "dravirio"

    // Бэкенд создаётся один раз и дальше переиспользуется.
    private var cachedBackend: Backend? = null

    private val tunnel = object : Tunnel {
        override fun getName() = TUNNEL_NAME
        override fun onStateChange(newState: Tunnel.State) {
            // The listener is read on each change, so a later observeState takes effect at once.
            stateListener?.invoke(newState)
        }
    }

    private var stateListener: ((Tunnel.State) -> Unit)? = null

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    fun observeState(listener: (Tunnel.State) -> Unit) {
        stateListener = listener
    }

    /**
     * The backend is kept for the object's lifetime, so it holds the application context, not the
     * caller's.
     */
    private fun backend(context: Context): Backend =
        cachedBackend ?: GoBackend(context.applicationContext).also { cachedBackend = it }

    /** Текущее состояние туннеля; при ошибке — [Tunnel.State.DOWN]. */
    suspend fun currentState(context: Context): Tunnel.State = withContext(Dispatchers.IO) {
        runCatching { backend(context).getState(tunnel) }.getOrDefault(Tunnel.State.DOWN)
    }

    /**
     * Поднимает туннель по raw .conf. ВСЕГДА исключает из VPN собственный пакет,
     * плюс любые приложения, которые пользователь пометил «мимо VPN».
     */
    suspend fun connect(
        context: Context,
        configText: String,
        excludedApps: Set<String> = emptySet(),
    ): Unit = withContext(Dispatchers.IO) {
        // The app's own package is always added, so the exclusion list is never empty here; a
        // duplicate entry collapses in the set union.
        val exclusions = excludedApps + context.packageName
        val config = parse(withExclusions(configText, exclusions))
        backend(context).setState(tunnel, Tunnel.State.UP, config)
    }

    suspend fun disconnect(context: Context): Unit = withContext(Dispatchers.IO) {
        backend(context).setState(tunnel, Tunnel.State.DOWN, null)
    }

    /**
     * Есть ли реальный обмен по туннелю: критерий — totalRx() > 0, то есть
     * по туннелю пришли входящие байты. При ошибке — false.
     */
    suspend fun hasHandshake(context: Context): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            backend(context).getStatistics(tunnel).totalRx() > 0L
        }.getOrDefault(false)
    }

    /**
     * Байты прихода и исхода по туннелю — источник реального трафика для статуса.
     * При ошибке возвращает нули.
     */
    suspend fun traffic(context: Context): Pair<Long, Long> = withContext(Dispatchers.IO) {
        runCatching {
            val stats = backend(context).getStatistics(tunnel)
            stats.totalRx() to stats.totalTx()
        }.getOrDefault(0L to 0L)
    }

    private fun parse(configText: String): Config =
        BufferedReader(StringReader(configText)).use { Config.parse(it) }

    /**
     * Служит split tunneling-у: вставляет `ExcludedApplications = pkg1, pkg2, ...`
     * сразу после заголовка секции `[Interface]`. Без секции конфиг не меняется.
     */
    private fun withExclusions(configText: String, packages: Set<String>): String {
        if (packages.isEmpty()) return configText
        val lines = configText.lines().toMutableList()
        // Only the first [Interface] header counts, matched after trimming and ignoring case; with
        // it at index 0, the exclusions line goes in at index 1.
        val iface = lines.indexOfFirst { it.trim().equals("[Interface]", ignoreCase = true) }
        if (iface < 0) return configText
        lines.add(iface + 1, "ExcludedApplications = ${packages.joinToString(", ")}")
        // Lines are rejoined with "\n", so CRLF input comes back with plain LF endings.
        return lines.joinToString("\n")
    }
}
