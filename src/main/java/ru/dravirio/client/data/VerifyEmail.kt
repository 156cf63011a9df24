/*
 * Sends the email and code to the verification route and returns the token that
 * ApiClient.extractToken finds in the reply, or null.
 */
package ru.dravirio.client.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun verifyEmail(email: String, code: String): String? = withContext(Dispatchers.IO) {
    val body = JSONObject().put("email", email).put("code", code)
    ApiClient.extractToken(ApiClient.post(ApiClient.Routes.VERIFY, body, null))
}
