/*
 * Posts a reply body to one ticket's messages route and parses the server's response as the new
 * TicketMessage.
 */
package ru.dravirio.client.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun ApiClient.replyToTicket(ticketId: Long, body: String, token: String): TicketMessage =
    withContext(Dispatchers.IO) {
        TicketMessage.from(
            post(ApiClient.Routes.ticketMessages(ticketId), JSONObject().put("body", body), token)
        )
    }
