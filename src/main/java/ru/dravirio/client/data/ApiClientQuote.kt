package ru.dravirio.client.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** What paying `amount` gives: (days, hours), or null when it is unlimited. */
internal suspend fun ApiClient.quote(amount: Double, token: String): Pair<Int, Int>? = withContext(Dispatchers.IO) {
    // getJSONObject throws when "you_get" is absent; absent days or hours become 0.
    val you = get(ApiClient.Routes.pricing(amount), token).getJSONObject("you_get")
    if (you.optBoolean("unlimited")) null
    else you.optInt("days") to you.optInt("hours")
}
