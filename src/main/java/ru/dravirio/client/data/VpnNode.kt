/*
 * Builds a server entry from JSON, including its protocol list. It also turns a two-letter country
 * code into a flag emoji.
 */
package ru.dravirio.client.data

import org.json.JSONObject

data class VpnNode(
    val id: Long,
    val name: String,
    val countryCode: String,
    val protocols: List<String>,
) {
    val flag: String
        get() = if (countryCode.length == 2) {
            countryCode.uppercase()
                .map { char -> String(Character.toChars(0x1F1E6 - 'A'.code + char.code)) }
                .joinToString("")
        } else {
            "🌐"
        }

    companion object {
        fun from(json: JSONObject): VpnNode {
            val protos = json.optJSONArray("protocols")
            return VpnNode(
                id = json.optLong("id"),
                name = json.optString("name"),
                countryCode = json.optString("country_code"),
                protocols = (0 until (protos?.length() ?: 0)).map { protos!!.getString(it) },
            )
        }
    }
}
