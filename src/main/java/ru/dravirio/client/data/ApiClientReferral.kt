/*
 * Loads the referral JSON with the token on Dispatchers.IO and parses it into a Referral.
 */
package ru.dravirio.client.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ApiClient.referral(token: String): Referral = withContext(Dispatchers.IO) {
    Referral.from(get(ApiClient.Routes.REFERRAL, token))
}
