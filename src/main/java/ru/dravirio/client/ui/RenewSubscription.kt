/*
 * Requests a renewal for the given number of days; on success it shows the server's message and
 * calls loadProfile, otherwise it shows the error.
 */
package ru.dravirio.client.ui

import ru.dravirio.client.data.ApiClient

internal suspend fun MainActivity.renewSubscription(token: String, days: Int) {
    val result = runCatching { ApiClient.renew(token, days) }
    result.onSuccess { message ->
        showMessage(message)
        loadProfile()
    }
    result.onFailure { e ->
        showMessage(e.message ?: "Не удалось продлить")
    }
}
