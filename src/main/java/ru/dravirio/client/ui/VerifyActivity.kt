/*
 * Runs an email-code verification screen. It reads the address and code lifetime from the
 * launching intent and sends the entered code to ApiClient.verifyEmail. On success it stores the
 * returned token and restarts into MainActivity with an autoconnect extra. The resend button stays
 * locked by a 60-second countdown, which starts on creation and again after each resend attempt.
 * Callers build the launching intent through the companion helper, so the extra keys match.
 */
package ru.dravirio.client.ui

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.dravirio.client.data.ApiClient
import ru.dravirio.client.databinding.ActivityVerifyBinding

class VerifyActivity : BaseActivity() {

    private lateinit var ui: ActivityVerifyBinding
    private lateinit var email: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityVerifyBinding.inflate(layoutInflater)
        setContentView(ui.root)

        // A missing extra becomes an empty string, so the lateinit email is always set before
        // submit or resend read it.
        email = intent.getStringExtra(EXTRA_EMAIL).orEmpty()
        // Falls back to 15 minutes when the caller sent no ttl.
        val ttl = intent.getIntExtra(EXTRA_TTL, 15)
        ui.subtitle.text = "Код отправлен на $email. Он действует $ttl минут."

        ui.back.setOnClickListener { finish() }
        ui.submit.setOnClickListener { submit() }
        ui.resend.setOnClickListener { resend() }

        startResendCountdown()
    }

    private fun submit() {
        val code = ui.code.text.toString().trim()
        // Codes shorter than four characters, such as "123", are rejected locally without a
        // network call.
        if (code.length < 4) {
            showMessage("Введите код из письма")
            return
        }
        setBusy(true)
        lifecycleScope.launch {
            runCatching { ApiClient.verifyEmail(email, code) }
                .onSuccess { token ->
                    store.token = token
                    val intent = Intent(this@VerifyActivity, MainActivity::class.java)
                    // Together these flags clear the existing task, so pressing back in
                    // MainActivity does not return here.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.putExtra("autoconnect", true)
                    startActivity(intent)
                    finish()
                }
                .onFailure { e ->
                    setBusy(false)
                    showMessage(e.message ?: "Код не подошёл")
                }
        }
    }

    private fun resend() {
        ui.resend.isEnabled = false
        lifecycleScope.launch {
            runCatching { ApiClient.resendCode(email) }
                .onSuccess { showMessage("Код отправлен повторно") }
                .onFailure { e ->
                    showMessage(e.message ?: "Не удалось отправить код")
                }
                .also { startResendCountdown() }
        }
    }

    private fun startResendCountdown() {
        lifecycleScope.launch {
            var seconds = 60
            // isActive ends the loop once lifecycleScope is cancelled; otherwise 60 one-second
            // ticks re-enable the button after about a minute.
            while (isActive && seconds > 0) {
                ui.resend.isEnabled = false
                ui.resend.text = "Отправить снова через ${seconds} с"
                delay(1000)
                seconds--
            }
            ui.resend.isEnabled = true
            ui.resend.text = "Отправить код снова"
        }
    }

    private fun setBusy(busy: Boolean) {
        ui.submit.isEnabled = !busy
        ui.submit.text = if (busy) "Проверяем…" else "Подтвердить"
        ui.code.isEnabled = !busy
    }

    companion object {
        private const val EXTRA_EMAIL = "email"
        private const val EXTRA_TTL = "ttl"
        fun intent(from: BaseActivity, email: String, ttlMinutes: Int): Intent {
            return Intent(from, VerifyActivity::class.java).apply {
                putExtra(EXTRA_EMAIL, email)
                putExtra(EXTRA_TTL, ttlMinutes)
            }
        }
    }
}
