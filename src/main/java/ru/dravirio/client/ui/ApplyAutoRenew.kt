/*
 * Sends an auto-renew switch change through ApiClient.setAutoRenew, and runCatching captures any
 * exception so that only one of the two branches below runs.
 */
package ru.dravirio.client.ui

import ru.dravirio.client.data.ApiClient

internal suspend fun MainActivity.submitAutoRenew(token: String, enabled: Boolean) {
    val result = runCatching { ApiClient.setAutoRenew(token, enabled) }
    // The message follows the flag the server returns, not the requested value, and then
    // loadProfile is called.
    result.onSuccess { saved ->
        showMessage(if (saved) "Автосписание включено" else "Списаний не будет — оплаченные дни сохранятся")
        loadProfile()
    }
    result.onFailure { e ->
        // Revert the switch to the state before the failed change.
        ui.autoCharge.isChecked = !enabled
        showMessage(e.message ?: "Не удалось изменить")
    }
}
