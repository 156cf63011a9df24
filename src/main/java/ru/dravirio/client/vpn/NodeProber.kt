package ru.dravirio.client.vpn

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.amnezia.awg.backend.Tunnel
import ru.dravirio.client.data.NodeProbe

/**
 * Замер latency узла: [probe] поднимает туннель с конфигом узла, ждёт handshake
 * (не дольше [HANDSHAKE_TIMEOUT_MS]) и сам опускает туннель — caller ничего не закрывает.
 * Если handshake не случился или подключение упало, latency = null.
 */
object NodeProber {

    private const val POLL_INTERVAL_MS = 150L
    private const val HANDSHAKE_TIMEOUT_MS = 5_000L

    suspend fun probe(
        context: Context,
        nodeId: Long,
        config: String,
    ): NodeProbe = withContext(Dispatchers.IO) {
        val startedAt = System.currentTimeMillis()
        val latency = runCatching {
            TunnelController.connect(context, config)
            withTimeoutOrNull(HANDSHAKE_TIMEOUT_MS) {
                while (true) {
                    if (TunnelController.hasHandshake(context)) {
                        break
                    }
                    delay(POLL_INTERVAL_MS)
                }
                // Measured from before connect, so it includes tunnel setup and polling
                // granularity of up to 150 ms. It is null on timeout.
                System.currentTimeMillis() - startedAt
            }
        }.getOrNull()
        // Runs even after a failed connect, a timeout or a cancel. Its own failure is ignored;
        // a cancel is passed on once the tunnel is down.
        withContext(NonCancellable) { runCatching { TunnelController.disconnect(context) } }
        ensureActive()
        NodeProbe(nodeId, latency, System.currentTimeMillis())
    }

    // Опускает туннель, если он не в состоянии DOWN.
    suspend fun ensureDown(context: Context) {
        if (TunnelController.currentState(context) != Tunnel.State.DOWN) {
            runCatching { TunnelController.disconnect(context) }
        }
    }
}
