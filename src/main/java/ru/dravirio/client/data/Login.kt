/*
 * Posts the credentials without a token and returns the token that ApiClient.extractToken reads
 * from the reply.
 */
package ru.dravirio.client.data

import org.json.JSONObject

suspend fun login(email: String, password: String): String {
    val body = JSONObject().put("email", email).put("password", password)
    return ApiClient.extractToken(ApiClient.post(ApiClient.Routes.LOGIN, body, null))
}
