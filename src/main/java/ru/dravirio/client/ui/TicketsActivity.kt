/*
 * Lists the tickets fetched for the stored token and lets the user open one or create a new one.
 * onStart reloads from ApiClient each time the screen becomes visible and fills the shared tickets
 * list, which the inner Adapter reads by position. Creating goes from a dialog to submit, which
 * posts the ticket, reloads the list and opens the created ticket's screen. Each network call
 * needs store.token and does nothing when it is null.
 */
package ru.dravirio.client.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch
import ru.dravirio.client.R
import ru.dravirio.client.data.ApiClient
import ru.dravirio.client.data.Ticket
import ru.dravirio.client.databinding.ActivityTicketsBinding

class TicketsActivity : BaseActivity() {
    private lateinit var ui: ActivityTicketsBinding
    /**
     * Backing list shared with Adapter; load clears and refills this same instance rather than
     * reassigning it.
     */
    private val tickets = mutableListOf<Ticket>()
    private val adapter = Adapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityTicketsBinding.inflate(layoutInflater)
        setContentView(ui.root)
        ui.back.setOnClickListener { finish() }
        ui.create.setOnClickListener { askNewTicket() }
        ui.list.layoutManager = LinearLayoutManager(this)
        ui.list.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        // Loading here rather than in onCreate refreshes the list each time the user comes back,
        // for example from a ticket screen.
        load()
    }

    private fun load() {
        val token = store.token ?: return
        lifecycleScope.launch {
            runCatching { ApiClient.tickets(token) }
                .onSuccess { list ->
                    tickets.clear()
                    tickets.addAll(list)
                    // A full refresh, since the whole list was replaced; with an empty response
                    // the count becomes 0 and the empty view is shown.
                    adapter.notifyDataSetChanged()
                    ui.empty.visibility = if (tickets.isEmpty()) View.VISIBLE else View.GONE
                }
                .onFailure { showMessage(it.message ?: "Не удалось загрузить обращения") }
        }
    }

    private fun askNewTicket() {
        // The parent is null because the dialog supplies the container.
        val dlg = layoutInflater.inflate(R.layout.dialog_new_ticket, null)
        val subject = dlg.findViewById<EditText>(R.id.newTicketSubject)
        val body = dlg.findViewById<EditText>(R.id.newTicketBody)
        MaterialAlertDialogBuilder(this)
            .setTitle("Новое обращение")
            .setView(dlg)
            .setPositiveButton("Отправить") { _, _ ->
                submit(subject.text.toString().trim(), body.text.toString().trim())
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    private fun submit(subject: String, body: String) {
        // For example, a subject of "  " trims to "" and is rejected before any request.
        if (subject.isEmpty() || body.isEmpty()) {
            showMessage("Заполните тему и описание")
            return
        }
        val token = store.token ?: return
        lifecycleScope.launch {
            runCatching { ApiClient.createTicket(token, subject, body) }
                .onSuccess {
                    // обновляем список и открываем созданное обращение
                    load()
                    startActivity(TicketActivity.intent(this@TicketsActivity, it))
                }
                .onFailure { err -> showMessage(err.message ?: "Не удалось создать обращение") }
        }
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val subject: TextView = view.findViewById(R.id.ticketSubject)
            val preview: TextView = view.findViewById(R.id.ticketPreview)
            val meta: TextView = view.findViewById(R.id.ticketMeta)
            val dot: View = view.findViewById(R.id.ticketDot)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_ticket, parent, false))

        override fun getItemCount() = tickets.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val t = tickets[position]
            holder.subject.text = t.subject
            holder.preview.text = t.preview
            // For example, a status label "Open" with 3 messages shows "Open · сообщений: 3".
            holder.meta.text = "${t.statusLabel} · сообщений: ${t.messagesCount}"
            holder.dot.visibility = if (t.awaitingUser) View.VISIBLE else View.GONE
            // The listener captures t for this binding, and rebinding a recycled holder replaces
            // it.
            holder.itemView.setOnClickListener {
                startActivity(TicketActivity.intent(this@TicketsActivity, t))
            }
        }
    }

    companion object {
        /**
         * Builds the intent that opens this screen from any BaseActivity.
         */
        fun intent(from: BaseActivity) = Intent(from, TicketsActivity::class.java)
    }
}
