package ru.dravirio.client.ui

import android.content.Intent
import android.net.Uri

import ru.dravirio.client.data.ApiClient

internal suspend fun MainActivity.startPayment(token: String, amount: Double) {
    runCatching { ApiClient.createPayment(token, amount) }
        .onSuccess { url ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            // The error display carries this hint, shown once the payment page has been opened.
            showError("После оплаты вернитесь в приложение")
        }
        .onFailure { showError(it.message ?: "Не удалось создать платёж") }
}
