package ru.dravirio.client.data

import java.util.Date
import org.json.JSONObject

/**
 * Тикет поддержки (сводка для списка).
 */
data class Ticket(
    val id: Long,
    val subject: String,
    val open: Boolean,            // status != closed
    val lastBody: String,         // текст последнего сообщения
    val lastFromSupport: Boolean, // true → ждёт ответа пользователя
    val messagesCount: Int,
    val updatedAt: Date?,
) {
    /** Короткое состояние для списка: в работе / закрыто; превью помечает ответ поддержки. */
    val awaitingUser: Boolean get() = lastFromSupport
    val statusLabel: String get() = if (open) "в работе" else "закрыто"
    /**
     * The prefix marks the last message as coming from support.
     */
    val preview: String get() = if (lastFromSupport) "Поддержка: $lastBody" else lastBody

    companion object {
        /**
         * Any status other than "closed" counts as open, including a missing status, which
         * optString reads as an empty string. lastFromSupport comes from the "awaiting_user" key.
         */
        fun from(json: JSONObject): Ticket = Ticket(
            id = json.optLong("id"),
            subject = json.optString("subject"),
            open = json.optString("status") != "closed",
            lastBody = json.optString("last_body"),
            lastFromSupport = json.optBoolean("awaiting_user"),
            messagesCount = json.optInt("messages_count"),
            updatedAt = Dates.utc(json.optString("updated_at")),
        )
    }
}
