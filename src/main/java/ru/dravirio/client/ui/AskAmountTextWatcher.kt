/*
 * Watches an amount field and, after each edit, passes the field, the quote view, the token and a
 * shared job holder to MainActivity.askAmountRefreshQuote; the other two callbacks do nothing.
 */
package ru.dravirio.client.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Job

class AskAmountTextWatcher(
    private val input: EditText,
    private val quoteJob: Ref.ObjectRef<Job?>,
    private val quote: TextView,
    private val activity: MainActivity,
    private val token: String,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Because quoteJob is a mutable Ref box, this call can read or replace the Job that the
        // watcher's creator also holds.
        MainActivity.askAmountRefreshQuote(input, quoteJob, quote, activity, token)
    }
}
