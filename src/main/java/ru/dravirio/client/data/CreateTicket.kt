/*
 * Posts a support ticket's subject and body and parses the panel's reply into a Ticket.
 */
package ru.dravirio.client.data

import org.json.JSONObject

suspend fun createTicket(subject: String, body: String, token: String): Ticket {
    val payload = JSONObject().put("subject", subject).put("body", body)
    return Ticket.from(ApiClient.post(ApiClient.Routes.TICKETS, payload, token))
}
