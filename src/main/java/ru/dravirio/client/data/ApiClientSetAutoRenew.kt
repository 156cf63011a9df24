/*
 * Posts the wanted auto-renew flag with the token and reports the state the server returns.
 */
package ru.dravirio.client.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Toggle auto-renewal; returns the new flag state. */
internal suspend fun ApiClient.setAutoRenew(enabled: Boolean, token: String): Boolean = withContext(Dispatchers.IO) {
    // If auto_renew is missing from the reply, the requested value is returned, so enabled=true
    // yields true.
    post(ApiClient.Routes.AUTO_RENEW, JSONObject().put("enabled", enabled), token)
        .optBoolean("auto_renew", enabled)
}
