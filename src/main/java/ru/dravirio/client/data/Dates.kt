package ru.dravirio.client.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object Dates {
    // Parses the first 19 characters ("yyyy-MM-ddTHH:mm:ss") as a UTC time; null when absent or malformed.
    fun utc(raw: String?): Date? {
        // The literal text "null" counts as absent.
        if (raw.isNullOrBlank() || raw == "null") return null
        // Anything past the seconds is dropped, so a zone offset is ignored and read as UTC.
        val core = raw.take(19)
        return try {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }.parse(core)
        } catch (_: Throwable) { null }
    }
}
