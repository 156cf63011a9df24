/*
 * Loads one ticket's messages on the IO dispatcher and maps each array entry to a TicketMessage in
 * server order.
 */
package ru.dravirio.client.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ticketMessages(ticketId: Long, token: String): List<TicketMessage> = withContext(Dispatchers.IO) {
    val json = ApiClient.get(ApiClient.Routes.ticketMessages(ticketId), token)
    // A reply with no messages array gives an empty list, not an error.
    val arr = json.optJSONArray("messages") ?: return@withContext emptyList()
    (0 until arr.length()).map { TicketMessage.from(arr.getJSONObject(it)) }
}
