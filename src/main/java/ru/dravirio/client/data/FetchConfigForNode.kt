/*
 * Downloads one node's config, which the panel may send as plain text or wrapped in JSON.
 */
package ru.dravirio.client.data

import org.json.JSONObject

suspend fun fetchConfigForNode(nodeId: Long, token: String, deviceId: String): String {
    val raw = ApiClient.getRaw(ApiClient.Routes.configForNode(nodeId), token, deviceId).trim()
    // Text that doesn't start with { is returned unchecked; JSON without a non-blank config field
    // throws.
    return if (raw.startsWith("{")) JSONObject(raw).optString("config").ifBlank { throw ApiClient.ApiException("Панель вернула ответ без конфигурации") } else raw
}
