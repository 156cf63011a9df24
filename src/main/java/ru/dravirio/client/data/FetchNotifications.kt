/*
 * Fetches notifications and pairs the unread count, 0 if absent, with the parsed list.
 */
package ru.dravirio.client.data

suspend fun notifications(token: String): Pair<Int, List<AppNotification>> {
    val data = ApiClient.get(ApiClient.Routes.NOTIFICATIONS, token)
    val list = data.optJSONArray("notifications")
    // When the array is missing the range is 0 until 0, so list!! never runs on null.
    val items = (0 until (list?.length() ?: 0)).map { AppNotification.from(list!!.getJSONObject(it)) }
    return data.optInt("unread") to items
}
