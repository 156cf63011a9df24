/*
 * Sends the stored device id to ApiClient.releaseDevice; unlike renewal, success only shows a
 * fixed text and reloads nothing.
 */
package ru.dravirio.client.ui

import ru.dravirio.client.data.ApiClient

internal suspend fun MainActivity.requestDeviceRelease(token: String) {
    val result = runCatching { ApiClient.releaseDevice(token, store.deviceId) }
    result.onSuccess {
        showMessage("Готово, можно подключаться")
    }
    result.onFailure { e ->
        showMessage(e.message ?: "Не удалось перенести")
    }
}
