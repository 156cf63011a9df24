/*
 * Turns a pasted access key into connection config text: decode checks the prefix, Base64-decodes
 * and gunzips the payload, then requires an [Interface] section, reporting each failure as
 * InvalidKeyException.
 */
package ru.dravirio.client.data

import android.util.Base64
import java.io.ByteArrayInputStream
import java.util.zip.GZIPInputStream

object AccessKey {
    private const val PREFIX = "vpn://"

    class InvalidKeyException(message: String) : IllegalArgumentException(message)

    fun looksLikeKey(raw: String): Boolean = raw.trim().startsWith(PREFIX, ignoreCase = true)

    // Key format: "vpn://" followed by URL-safe Base64 of a gzip-compressed config
    fun decode(raw: String): String {
        val trimmed = raw.trim()
        if (!looksLikeKey(trimmed)) {
            throw InvalidKeyException("Ключ должен начинаться с $PREFIX")
        }
        /**
         * Whitespace anywhere in the payload is dropped, so a key broken across lines still
         * decodes.
         */
        val encoded = trimmed.substring(PREFIX.length).filterNot { it.isWhitespace() }
        val compressed = runCatching {
            Base64.decode(encoded, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        }.getOrElse { throw InvalidKeyException("Ключ повреждён") }

        /**
         * Base64 and gzip failures raise the same message, so callers cannot tell them apart.
         */
        val config = runCatching {
            GZIPInputStream(ByteArrayInputStream(compressed)).bufferedReader().use { it.readText() }
        }.getOrElse { throw InvalidKeyException("Ключ повреждён") }

        /**
         * Only the presence of [Interface] is checked; the rest of the text is returned unparsed.
         */
        if (!config.contains("[Interface]")) {
            throw InvalidKeyException("В ключе нет конфигурации подключения")
        }
        return config
    }
}
