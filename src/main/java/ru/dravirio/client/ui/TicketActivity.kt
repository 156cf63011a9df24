/*
 * Shows the message thread of one support ticket and lets the user post replies to it. The opener
 * builds the Intent with the companion's intent(), and onCreate reads the id, subject and status
 * label back from it. While the screen is started, a coroutine asks the server for the thread
 * every five seconds and redraws it when the message count differs. Sent replies are added from
 * the server's answer. The shared messages list is what the adapter reads, choosing one of two
 * layouts per message.
 */
package ru.dravirio.client.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.dravirio.client.R
import ru.dravirio.client.data.ApiClient
import ru.dravirio.client.data.Ticket
import ru.dravirio.client.data.TicketMessage
import ru.dravirio.client.databinding.ActivityTicketBinding

// Чат по одному обращению: просмотр и ответ.
class TicketActivity : BaseActivity() {

    companion object {
        private const val EXTRA_ID = "ticket_id"
        private const val EXTRA_SUBJECT = "ticket_subject"
        private const val EXTRA_STATUS = "ticket_status"

        /**
         * Only id, subject and status label travel as extras; the messages themselves are loaded
         * once polling starts.
         */
        fun intent(from: BaseActivity, ticket: Ticket): Intent =
            Intent(from, TicketActivity::class.java).apply {
                putExtra(EXTRA_ID, ticket.id)
                putExtra(EXTRA_SUBJECT, ticket.subject)
                putExtra(EXTRA_STATUS, ticket.statusLabel)
            }
    }

    private lateinit var ui: ActivityTicketBinding
    private var ticketId = 0L
    private val messages = mutableListOf<TicketMessage>()
    private val adapter = Adapter()
    private var pollJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityTicketBinding.inflate(layoutInflater)
        setContentView(ui.root)

        // A missing extra yields 0, which is still passed to every server request.
        ticketId = intent.getLongExtra(EXTRA_ID, 0)
        ui.subject.text = intent.getStringExtra(EXTRA_SUBJECT) ?: "Обращение"
        ui.status.text = intent.getStringExtra(EXTRA_STATUS).orEmpty()

        ui.back.setOnClickListener { finish() }
        ui.send.setOnClickListener { send() }
        // stackFromEnd keeps a short thread anchored to the bottom, like a chat.
        ui.log.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        ui.log.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        startPolling()
    }

    override fun onStop() {
        super.onStop()
        // Polling runs only while the screen is visible; onStart launches a new loop.
        pollJob?.cancel()
    }

    private fun startPolling() {
        // Without a token no loop is launched and the list stays empty.
        val token = store.token ?: return
        // Cancelling the previous job keeps at most one loop running.
        pollJob?.cancel()
        pollJob = lifecycleScope.launch {
            var first = true
            while (isActive) {
                // Only a change in count triggers a redraw: with 3 messages held, a reply of 4
                // replaces the list, while a reply of 3 is ignored even if the contents differ.
                runCatching { ApiClient.ticketMessages(token, ticketId) }
                    .onSuccess { fresh -> if (fresh.size != messages.size) replace(fresh) }
                    .onFailure { if (first) showMessage(it.message ?: "Не удалось загрузить переписку") }
                first = false
                delay(5_000)
            }
        }
    }

    private fun replace(fresh: List<TicketMessage>) {
        // The whole list is swapped in, so the adapter is told that everything changed.
        messages.clear(); messages.addAll(fresh)
        adapter.notifyDataSetChanged()
        if (messages.isNotEmpty()) ui.log.scrollToPosition(messages.lastIndex)
    }

    private fun send() {
        val body = ui.body.text.toString().trim()
        if (body.isEmpty()) return
        val token = store.token ?: return
        // The field is cleared before the request, so a second tap finds it empty and returns
        // without sending again; a failed request puts the text back.
        ui.body.setText("")
        lifecycleScope.launch {
            runCatching { ApiClient.replyToTicket(token, ticketId, body) }
                .onSuccess {
                    // The local count grows by one here, so a later poll returning that same count
                    // leaves the list alone.
                    messages.add(it)
                    adapter.notifyItemInserted(messages.lastIndex)
                    ui.log.scrollToPosition(messages.lastIndex)
                    // Any successful reply sets this fixed label, whatever the status was before.
                    ui.status.text = "в работе"
                }
                .onFailure {
                    ui.body.setText(body)
                    showMessage(it.message ?: "Сообщение не отправлено")
                }
        }
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.Holder>() {
        /**
         * Type 1 marks support messages and 0 the user's own; onCreateViewHolder maps each to its
         * layout.
         */
        override fun getItemViewType(position: Int) =
            if (messages[position].fromSupport) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val layout = if (viewType == 1) R.layout.item_message_support else R.layout.item_message_mine
            return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
        }

        override fun getItemCount() = messages.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val msg = messages[position]
            holder.body.text = msg.body
            holder.time.text = msg.timeFormatted
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val body: TextView = view.findViewById(R.id.messageBody)
            val time: TextView = view.findViewById(R.id.messageTime)
        }
    }
}
