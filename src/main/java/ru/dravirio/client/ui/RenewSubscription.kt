package ru.dravirio.client.ui

import ru.dravirio.client.data.ApiClient

internal suspend fun MainActivity.renewSubscription(token: String, days: Int) {
    // On success the returned text is shown as is, then the profile reloads.
    val result = runCatching { ApiClient.renew(token, days) }
    result.onSuccess { message ->
        showError(message)
        loadProfile()
    }
    result.onFailure { e ->
        showError(e.message ?: "Не удалось продлить")
    }
}
