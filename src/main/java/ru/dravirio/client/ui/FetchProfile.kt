package ru.dravirio.client.ui

import ru.dravirio.client.data.ApiClient

internal suspend fun MainActivity.fetchProfile(token: String) {
    val result = runCatching { ApiClient.profile(token) }
    result.onSuccess { loaded ->
        profile = loaded
        renderProfile(loaded)
        startCountdown()
    }
    // Other errors are ignored and the previous profile stays. Matching depends on the exact
    // message text.
    result.onFailure { error ->
        val message = error.message.orEmpty()
        // Sign out when the server reports a missing session or rejected credentials.
        when {
            message.contains("Требуется вход") || message.contains(
                "почта или пароль"
            ) -> logout()
        }
    }
}
