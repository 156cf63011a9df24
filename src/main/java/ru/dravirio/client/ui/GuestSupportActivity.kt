/*
 * Lets a user without an account send a support request from the login screen. onCreate binds the
 * layout and wires the back and submit buttons. submit checks the fields on the device, then locks
 * the form with setBusy while a coroutine on lifecycleScope calls ApiClient.guestMessage. Both
 * outcomes unlock the form; on success the subject and body are cleared but the email is kept.
 */
package ru.dravirio.client.ui

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.dravirio.client.data.ApiClient
import ru.dravirio.client.databinding.ActivityGuestSupportBinding

/** Сообщение в поддержку без аккаунта — с экрана входа. */
class GuestSupportActivity : BaseActivity() {

    private lateinit var ui: ActivityGuestSupportBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityGuestSupportBinding.inflate(layoutInflater)
        setContentView(ui.root)

        ui.back.setOnClickListener { finish() }
        ui.submit.setOnClickListener { submit() }
    }

    private fun submit() {
        val email = ui.email.text.toString().trim()
        val subject = ui.subject.text.toString().trim()
        val body = ui.body.text.toString().trim()
        // The only email check is that it contains "@", so "a@" passes. The message explains that
        // the reply goes to this address.
        if (!email.contains("@")) {
            showMessage("Проверьте адрес почты — на него придёт ответ")
            return
        }
        if (subject.isEmpty() || body.isEmpty()) {
            showMessage("Заполните тему и описание")
            return
        }
        // Disabling the submit button before the launch stops a second tap from sending a
        // duplicate request while one is still running.
        setBusy(true)
        lifecycleScope.launch {
            // runCatching turns an exception thrown by the call into the onFailure branch instead
            // of letting it escape the coroutine.
            runCatching { ApiClient.guestMessage(email, subject, body) }
                .onSuccess {
                    showMessage("Обращение отправлено. Ответ придёт на $email")
                    ui.subject.setText("")
                    ui.body.setText("")
                    setBusy(false)
                }
                .onFailure {
                    setBusy(false)
                    // Shows the exception's own text, and falls back to a generic message only
                    // when that text is null.
                    showMessage(it.message ?: "Не удалось отправить обращение")
                }
        }
    }

    private fun setBusy(busy: Boolean) {
        ui.submit.isEnabled = !busy
        ui.submit.text = if (busy) "Отправляем…" else "Отправить"
        ui.email.isEnabled = !busy
        ui.subject.isEnabled = !busy
        ui.body.isEnabled = !busy
    }

    companion object {
        /**
         * Factory that LoginActivity uses to open this screen.
         */
        fun intent(from: BaseActivity) = Intent(from, GuestSupportActivity::class.java)
    }
}
