/*
 * Asks the panel to create an SBP payment for the given amount and returns the payment page URL.
 */
package ru.dravirio.client.data

import org.json.JSONObject

suspend fun createPayment(amount: Double, token: String): String {
    val body = JSONObject().put("amount", amount).put("method", "sbp")
    // A missing or blank page_url throws ApiException instead of returning an empty link.
    return ApiClient.post(ApiClient.Routes.PAY_CREATE, body, token).optString("page_url").ifBlank {
        throw ApiClient.ApiException("Панель не вернула ссылку на оплату")
    }
}
