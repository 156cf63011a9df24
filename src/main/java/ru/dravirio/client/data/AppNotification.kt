/*
 * Builds a notification from a server JSON object, parses created_at as UTC through Dates.utc and
 * keeps a Russian-locale display string for it.
 */
package ru.dravirio.client.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

data class AppNotification(
    val id: Long,
    val title: String,
    val body: String,
    val createdAt: Date?,
    val isRead: Boolean,
) {
    /**
     * Empty when created_at was missing or malformed. Otherwise SimpleDateFormat renders it in the
     * default time zone, not UTC.
     */
    val dateFormatted: String get() = createdAt?.let { FORMAT.format(it) } ?: ""

    companion object {
        private val FORMAT = SimpleDateFormat("d MMMM, HH:mm", Locale("ru"))
        fun from(json: JSONObject) = AppNotification(
            id        = json.optLong("id"),
            title     = json.optString("title"),
            body      = json.optString("body"),
            createdAt = Dates.utc(json.optString("created_at")),
            isRead    = json.optBoolean("is_read", false))
    }
}
