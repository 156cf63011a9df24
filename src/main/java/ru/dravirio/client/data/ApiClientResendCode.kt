/*
 * Requests a new verification code for an email without a token, and the reply is discarded.
 */
package ru.dravirio.client.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun ApiClient.resendCode(email: String) {
    withContext(Dispatchers.IO) {
        post(ApiClient.Routes.RESEND, JSONObject().put("email", email), null)
    }
}
