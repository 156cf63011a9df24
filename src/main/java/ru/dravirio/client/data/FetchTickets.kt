/*
 * Loads the tickets for the given token on the IO dispatcher. A reply with no tickets array gives
 * an empty list.
 */
package ru.dravirio.client.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun tickets(token: String): List<Ticket> = withContext(Dispatchers.IO) {
    val json = ApiClient.get(ApiClient.Routes.TICKETS, token)
    val arr = json.optJSONArray("tickets") ?: return@withContext emptyList()
    (0 until arr.length()).map { Ticket.from(arr.getJSONObject(it)) }
}
