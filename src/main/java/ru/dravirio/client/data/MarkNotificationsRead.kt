/*
 * Posts an empty JSON body to the notifications-read route with the user's token.
 */
package ru.dravirio.client.data

import org.json.JSONObject

suspend fun markNotificationsRead(token: String) {
    ApiClient.post(ApiClient.Routes.NOTIFICATIONS_READ, JSONObject(), token)
}
