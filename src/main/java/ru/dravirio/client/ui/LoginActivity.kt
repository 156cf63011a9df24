/*
 * Signs a user in with email and password and opens the main screen. onCreate wires submit and the
 * links to registration and guest support. submit requires both fields, locks the form, and calls
 * ApiClient.login in a lifecycleScope coroutine. The returned token is saved to store.token before
 * MainActivity is started; on failure the form is unlocked and the error is shown.
 */
package ru.dravirio.client.ui

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.dravirio.client.data.ApiClient
import ru.dravirio.client.databinding.ActivityLoginBinding

/** Вход в аккаунт по email и паролю. */
class LoginActivity : BaseActivity() {

    private lateinit var ui: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(ui.root)

        ui.submit.setOnClickListener { submit() }
        ui.goToRegister.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
        ui.support.setOnClickListener {
            startActivity(GuestSupportActivity.intent(this))
        }
    }

    private fun submit() {
        val email = ui.email.text.toString().trim()
        // The password is not trimmed, so leading or trailing spaces are sent as typed.
        val password = ui.password.text.toString()
        if (email.isEmpty() || password.isEmpty()) {
            showMessage("Заполните почту и пароль")
            return
        }
        setBusy(true)
        lifecycleScope.launch {
            runCatching { ApiClient.login(email, password) }
                .onSuccess { token ->
                    store.token = token
                    val intent = Intent(this@LoginActivity, MainActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing Back
                    // in MainActivity does not return to this screen.
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                }
                .onFailure {
                    // Only the failure path unlocks the form. On success the activity finishes
                    // instead.
                    setBusy(false)
                    showMessage(it.message ?: "Не удалось войти")
                }
        }
    }

    private fun setBusy(busy: Boolean) {
        ui.submit.isEnabled = !busy
        ui.submit.text = if (busy) "Входим…" else "Войти"
        ui.email.isEnabled = !busy
        ui.password.isEnabled = !busy
    }

}
