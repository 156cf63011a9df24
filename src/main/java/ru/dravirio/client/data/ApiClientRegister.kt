/*
 * Posts an email and password with no token and maps the server's reply onto a RegisterResult.
 */
package ru.dravirio.client.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun ApiClient.register(email: String, password: String): ApiClient.RegisterResult =
    withContext(Dispatchers.IO) {
        val body = JSONObject().put("email", email).put("password", password)
        val json = post(ApiClient.Routes.REGISTER, body, null)
        // If verification is required, the result carries the code lifetime, which defaults to 15
        // minutes when absent; otherwise the reply must yield a token.
        if (json.optBoolean("verification_required", false)) {
            ApiClient.RegisterResult.NeedsCode(json.optInt("code_ttl_minutes", 15))
        } else {
            ApiClient.RegisterResult.Done(extractToken(json))
        }
    }
