package ru.dravirio.client.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

/** The current daily rate from /api/public/tariff; 0.0 when the field is absent. */
internal suspend fun ApiClient.tariff(): Double = withContext(Dispatchers.IO) {
    // No token is passed; a non-JSON body makes the JSONObject constructor throw.
    JSONObject(execute(Request.Builder().url(url(ApiClient.Routes.TARIFF)).get().build()))
        .optDouble("daily_rate", 0.0)
}
