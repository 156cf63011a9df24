/*
 * Sends a support message with no login token, identified only by the given email; the reply is
 * ignored.
 */
package ru.dravirio.client.data

import org.json.JSONObject

suspend fun guestMessage(email: String, subject: String, body: String) {
    val payload = JSONObject().put("email", email).put("subject", subject).put("body", body)
    ApiClient.post(ApiClient.Routes.GUEST_SUPPORT, payload, null)
}
