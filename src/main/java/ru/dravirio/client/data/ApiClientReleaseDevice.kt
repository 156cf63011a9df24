/*
 * Posts the device id with the token on Dispatchers.IO to free that device's slot.
 */
package ru.dravirio.client.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Release the device slot held by `deviceId`. */
internal suspend fun ApiClient.releaseDevice(deviceId: String, token: String) {
    withContext(Dispatchers.IO) {
        // The returned JSON is not used, so the function returns Unit.
        post(ApiClient.Routes.DEVICE_RELEASE, JSONObject().put("device_id", deviceId), token)
    }
}
