package ru.dravirio.client.data

import org.json.JSONObject

suspend fun fetchConfig(token: String, deviceId: String): String {
    val raw = ApiClient.getRaw(ApiClient.Routes.CONFIG, token, deviceId).trim()
    // The panel answers either with a JSON wrapper or with the raw config text
    return if (raw.startsWith("{")) {
        // The JSON wrapper is read from "config" first, then "wg_config"; if both are blank, this
        // throws.
        val json = JSONObject(raw)
        json.optString("config").ifBlank { json.optString("wg_config") }.ifBlank { throw ApiClient.ApiException("Панель вернула ответ без конфигурации") }
    } else if (raw.contains("[Interface]")) {
        raw
    } else {
        throw ApiClient.ApiException("Панель вернула не конфигурацию AmneziaWG")
    }
}
