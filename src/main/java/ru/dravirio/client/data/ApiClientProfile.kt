/*
 * Loads the profile JSON with the token on Dispatchers.IO and parses it into a Profile.
 */
package ru.dravirio.client.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ApiClient.profile(token: String): Profile = withContext(Dispatchers.IO) {
    Profile.from(get(ApiClient.Routes.PROFILE, token))
}
