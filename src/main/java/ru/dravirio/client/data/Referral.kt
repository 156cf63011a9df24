/*
 * Holds referral program figures, filled from a JSON object by `from`. Every field uses the
 * org.json opt defaults, so a missing key gives an empty string, 0 or false instead of throwing,
 * and no field is nullable.
 */
package ru.dravirio.client.data

import org.json.JSONObject

/**
 * Данные реферальной программы.
 */
data class Referral(
    val code: String,
    val link: String,
    val invited: Int,        // сколько приглашено
    val paying: Int,         // сколько из них оплатили
    val discountPercent: Int,
    val toUnlimited: Int,    // осталось до безлимита
    val unlimited: Boolean,
    val appLink: String,
) {
    companion object {
        fun from(json: JSONObject): Referral = Referral(
            code = json.optString("code"),
            link = json.optString("link"),
            invited = json.optInt("invited"),
            paying = json.optInt("paying"),
            discountPercent = json.optInt("discount_percent"),
            toUnlimited = json.optInt("to_unlimited"),
            unlimited = json.optBoolean("unlimited"),
            appLink = json.optString("app_link"),
        )
    }
}
