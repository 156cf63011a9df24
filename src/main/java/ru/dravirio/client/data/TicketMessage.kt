/*
 * Turns one ticket message JSON object into a value and marks it as from support when its sender
 * is "admin". It also provides its creation time as display text.
 */
package ru.dravirio.client.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

data class TicketMessage(
    val id: Long,
    val fromSupport: Boolean,
    val body: String,
    val createdAt: Date?,
) {
    /**
     * Empty text when createdAt is null.
     */
    val timeFormatted: String
        get() = createdAt?.let { TIME.format(it) } ?: ""

    companion object {
        /**
         * Formats as day, abbreviated month name in Russian, then 24-hour time.
         */
        private val TIME = SimpleDateFormat("d MMM, HH:mm", Locale("ru"))

        fun from(json: JSONObject) = TicketMessage(
            id = json.optLong("id"),
            fromSupport = json.optString("sender") == "admin",
            body = json.optString("body"),
            createdAt = Dates.utc(json.optString("created_at")),
        )
    }
}
