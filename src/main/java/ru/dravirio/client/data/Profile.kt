/*
 * Builds a user profile from a JSON object and turns its balance, remaining subscription time and
 * next charge date into Russian display text. `from` reads each field with a default and turns
 * blank, "null" or unparsable date strings into null through parseUtc. The formatted getters
 * recompute on every read, and subscriptionFormatted compares against the current clock, so one
 * instance can show different text over time.
 */
package ru.dravirio.client.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

/**
 * Профиль пользователя.
 *
 * Даты приходят в UTC ISO → здесь переводим в локальное и форматируем
 * до дней+часов по-русски.
 */
data class Profile(
    val email: String,
    val balance: Double,
    val daysLeft: Int?,
    val expiresAt: Date?,
    val subscriptionActive: Boolean,
    val blocked: Boolean,
    val autoRenew: Boolean,
    val nextChargeAt: Date?,
    val serverName: String?,
) {
    /** «12 500,00 ₽» */
    val balanceFormatted: String
        get() = String.format(Locale("ru"), "%,.2f \u20BD", balance)

    /**
     * «N дней M часов» (день-часы) или фолбэк «N дней». Пример: «29 дней 23 часа».
     * Если подписка приостановлена — «приостановлена», если истекла — «истекла».
     */
    val subscriptionFormatted: String
        get() {
            // Blocked is checked first, so a blocked profile reads as suspended even when
            // subscriptionActive is false.
            if (blocked) return "приостановлена"
            if (!subscriptionActive) return "истекла"
            // Without a parsed expiry, falls back to the server's daysLeft, e.g. 5 → "5 дней",
            // then to "активна" if that is null too.
            val until = expiresAt ?: return daysLeft?.let { "$it ${pluralDays(it)}" } ?: "активна"
            val ms = until.time - System.currentTimeMillis()
            if (ms <= 0) return "истекла"
            // Integer division drops partial hours: 30 h 59 min left gives totalHours 30, so days
            // 1 and hours 6.
            val totalHours = ms / 3_600_000L
            val days = (totalHours / 24).toInt()
            val hours = (totalHours % 24).toInt()
            return when {
                days > 0 -> "${days} ${pluralDays(days)} ${hours} ${pluralHours(hours)}"
                // Reached only when days is 0; under one hour totalHours is 0 and "меньше часа" is
                // returned.
                totalHours > 0 -> "${hours} ${pluralHours(hours)}"
                else -> "меньше часа"
            }
        }

    /** «следующее списание»: дата/время в локальной зоне, напр. «5 июня, 23:00» (или null). */
    val nextChargeFormatted: String?
        get() = nextChargeAt?.let { CHARGE_FORMAT.format(it) }

    private fun pluralDays(n: Int) = plural(n, "день", "дня", "дней")
    private fun pluralHours(n: Int) = plural(n, "час", "часа", "часов")

    /**
     * Picks the Russian form from the last digits: 21 → one, 23 → few, 25 → many.
     */
    private fun plural(n: Int, one: String, few: String, many: String): String {
        val mod10 = n % 10
        val mod100 = n % 100
        return when {
            // Must come before the mod10 checks, otherwise 12 would match 2..4 and give "дня"
            // instead of "дней".
            mod100 in 11..14 -> many
            mod10 == 1 -> one
            mod10 in 2..4 -> few
            else -> many
        }
    }

    companion object {
        /**
         * No time zone is set, so the device default zone applies and the charge time shows
         * locally.
         */
        private val CHARGE_FORMAT = SimpleDateFormat("d MMMM, HH:mm", Locale("ru"))

        /**
         * Парсит UTC-ISO в Date: берём первые 19 символов (`yyyy-MM-dd'T'HH:mm:ss`)
         * и читаем их как UTC; дробная часть секунд и суффикс зоны отбрасываются.
         */
        private fun parseUtc(raw: String?): Date? {
            // Treats the literal text "null" as missing, since optString can render a JSON null
            // that way.
            if (raw.isNullOrBlank() || raw == "null") return null
            return runCatching {
                val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                fmt.timeZone = TimeZone.getTimeZone("UTC")
                // A string shorter than 19 characters or malformed makes parse throw, and
                // runCatching turns that into null.
                fmt.parse(raw.take(19))
            }.getOrNull()
        }

        fun from(json: JSONObject): Profile {
            val email = json.optString("email").ifBlank { "—" }
            val balance = json.optDouble("balance", 0.0).let { if (it.isNaN()) 0.0 else it }
            // isNull is true for both a missing key and JSON null, so only a present value becomes
            // a number.
            val days = if (json.isNull("days_left")) null else json.optInt("days_left")
            val until = parseUtc(json.optString("subscription_until"))
            return Profile(
                email = email,
                balance = balance,
                daysLeft = days,
                expiresAt = until,
                subscriptionActive = json.optBoolean("subscription_active", false),
                blocked = json.optBoolean("is_blocked", false),
                autoRenew = json.optBoolean("auto_renew", true),
                nextChargeAt = parseUtc(json.optString("next_charge_at")),
                serverName = if (json.isNull("server_name")) null else json.optString("server_name").ifBlank { null },
            )
        }
    }
}
