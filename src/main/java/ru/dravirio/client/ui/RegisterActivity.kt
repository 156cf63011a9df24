/*
 * Checks the sign-up form locally, then calls ApiClient.register in lifecycleScope and routes on
 * the result. setBusy locks the form during the request and is undone on every path that keeps
 * this screen open. A NeedsCode result passes the email and code lifetime to VerifyActivity. Done
 * saves the token and restarts the app at MainActivity.
 */
package ru.dravirio.client.ui

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import ru.dravirio.client.data.ApiClient
import ru.dravirio.client.databinding.ActivityRegisterBinding

/** Creates a new account (email + password); the server may ask for a
 * verification code first. */
class RegisterActivity : BaseActivity() {

    private lateinit var ui: ActivityRegisterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(ui.root)
        ui.submit.setOnClickListener { submit() }
        ui.goToLogin.setOnClickListener { finish() }
    }

    private fun submit() {
        // Only the email is trimmed. The password is used exactly as typed, so spaces count toward
        // its length and toward the match check.
        val email = ui.email.text.toString().trim()
        val password = ui.password.text.toString()
        val passwordRepeat = ui.passwordRepeat.text.toString()
        // The checks run in this order and stop at the first failure, so an empty password is
        // reported before a missing @ in the email.
        if (email.isEmpty() || password.isEmpty()) {
            showMessage("Заполните почту и пароль")
            return
        }
        if (!email.contains("@")) {
            showMessage("Проверьте адрес почты")
            return
        }
        // Length counts UTF-16 chars: a 7-char password is rejected and an 8-char one passes.
        if (password.length < 8) {
            showMessage("Пароль должен быть не короче 8 символов")
            return
        }
        if (password != passwordRepeat) {
            showMessage("Пароли не совпадают")
            return
        }
        setBusy(true)
        lifecycleScope.launch {
            runCatching { ApiClient.register(email, password) }
                .onSuccess { result ->
                    when (result) {
                        is ApiClient.RegisterResult.NeedsCode -> {
                            startActivity(
                                VerifyActivity.intent(
                                    this@RegisterActivity, email, result.ttlMinutes,
                                ),
                            )
                            // This screen stays in the back stack under VerifyActivity, so the
                            // form is unlocked for when the user comes back.
                            setBusy(false)
                        }
                        is ApiClient.RegisterResult.Done -> {
                            store.token = result.token
                            // NEW_TASK with CLEAR_TASK clears the whole task, so Back from
                            // MainActivity does not return here. autoconnect=true is passed as an
                            // extra.
                            startActivity(
                                Intent(this@RegisterActivity, MainActivity::class.java)
                                    .addFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK or
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK,
                                    )
                                    .putExtra("autoconnect", true),
                            )
                            finish()
                        }
                    }
                }
                .onFailure { setBusy(false); showMessage(it.message ?: "Не удалось создать аккаунт") }
        }
    }

    private fun setBusy(busy: Boolean) {
        ui.submit.isEnabled = !busy
        ui.submit.text = if (busy) "Создаём…" else "Создать аккаунт"
        ui.email.isEnabled = !busy
        ui.password.isEnabled = !busy
        ui.passwordRepeat.isEnabled = !busy
    }
}
