package ru.dravirio.client.ui

import ru.dravirio.client.data.ApiClient

internal suspend fun MainActivity.refreshNotificationsBadge(token: String) {
    // Failures are ignored and leave the badge as it was. Zero unread clears it.
    val result = runCatching { ApiClient.notifications(token) }
    // The first element of the returned pair is the count shown on the badge.
    result.onSuccess { (unread, _) ->
        ui.notificationsBadge.text = if (unread > 0) unread.toString() else ""
    }
}
