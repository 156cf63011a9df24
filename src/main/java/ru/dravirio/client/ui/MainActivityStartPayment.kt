package ru.dravirio.client.ui

import android.content.Intent
import android.net.Uri

import ru.dravirio.client.data.ApiClient

internal suspend fun MainActivity.startPayment(token: String, amount: Double) {
    runCatching { ApiClient.createPayment(token, amount) }
        .onSuccess { url ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            // This hint is shown once the payment page has been opened.
            showMessage("После оплаты вернитесь в приложение")
        }
        .onFailure { showMessage(it.message ?: "Не удалось создать платёж") }
}
