package ru.dravirio.client.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Extend the subscription by `days`. Returns the server's message. */
internal suspend fun ApiClient.renew(days: Int, token: String): String = withContext(Dispatchers.IO) {
    // When the reply omits "message", a fixed Russian confirmation text is returned instead.
    post(ApiClient.Routes.RENEW, JSONObject().put("days", days), token)
        .optString("message", "Доступ продлён")
}
