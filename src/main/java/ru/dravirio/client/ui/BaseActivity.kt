package ru.dravirio.client.ui

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import ru.dravirio.client.data.TokenStore

/** Общая база экранов: хранилище сессии и короткие сообщения. */
abstract class BaseActivity : AppCompatActivity() {

    val store: TokenStore by lazy { TokenStore(applicationContext) }

    /** Короткое сообщение на экране — и для ошибок, и для уведомлений. */
    fun showMessage(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }
}
