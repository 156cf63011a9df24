/*
 * Fetches the referral status with the token, stores it on the activity and fills the summary and
 * discount labels; a failed request changes nothing.
 */
package ru.dravirio.client.ui

import ru.dravirio.client.data.ApiClient

internal suspend fun MainActivity.loadReferral(token: String) {
    runCatching { ApiClient.referral(token) }.onSuccess { r ->
        referral = r
        // The unlimited case is checked first, so it wins even when nobody has been invited.
        ui.referralSummary.text = when {
            r.unlimited -> "безлимит получен"
            r.invited == 0 -> "5% скидки за каждого оплатившего друга"
            else -> "оплатили ${r.paying} из ${r.invited} · до безлимита ${r.toUnlimited}"
        }
        ui.referralDiscount.text = when {
            r.unlimited -> "∞"
            // A discount of 0 leaves the label empty.
            r.discountPercent > 0 -> "\u2212${r.discountPercent}%"
            else -> ""
        }
    }
}
