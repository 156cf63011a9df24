/*
 * Shows the account's notifications in a list and tells the server they were read once they load.
 * onCreate connects the list to the inner adapter and calls load once. load fetches with the
 * stored token, replaces the shared items list and refreshes the adapter, which reads that same
 * list for its count and rows.
 */
package ru.dravirio.client.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.launch

import ru.dravirio.client.R
import ru.dravirio.client.data.ApiClient
import ru.dravirio.client.data.AppNotification
import ru.dravirio.client.databinding.ActivityNotificationsBinding

/**
 * Список уведомлений аккаунта (новые — с точкой). Открытие экрана помечает их
 * прочитанными.
 */
class NotificationsActivity : BaseActivity() {

    private lateinit var ui: ActivityNotificationsBinding
    /**
     * The single data source for the adapter: only load changes it, and getItemCount and
     * onBindViewHolder read it directly.
     */
    private val items = mutableListOf<AppNotification>()
    private val adapter = Adapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityNotificationsBinding.inflate(layoutInflater)
        setContentView(ui.root)
        ui.back.setOnClickListener { finish() }
        ui.list.layoutManager = LinearLayoutManager(this)
        ui.list.adapter = adapter
        load()
    }

    private fun load() {
        // With no stored token, nothing is requested and the list stays as it was created.
        val token = store.token ?: return
        lifecycleScope.launch {
            // The first component of the result is ignored. Any exception goes to onFailure, which
            // shows its message or, if there is none, a fallback text.
            runCatching { ApiClient.notifications(token) }
                .onSuccess { (_, list) ->
                    items.clear()
                    items.addAll(list)
                    adapter.notifyDataSetChanged()
                    ui.empty.isVisible = items.isEmpty()
                    // открыли список — считаем всё прочитанным
                    if (items.any { !it.isRead }) {
                        runCatching { ApiClient.markNotificationsRead(token) }
                    }
                }
                .onFailure { showMessage(it.message ?: "Не удалось загрузить уведомления") }
        }
    }

    /**
     * An inner class, so it shares the activity's items list and does not keep a copy.
     */
    private inner class Adapter : RecyclerView.Adapter<Adapter.Holder>() {

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.notificationTitle)
            val body: TextView = view.findViewById(R.id.notificationBody)
            val date: TextView = view.findViewById(R.id.notificationDate)
            val dot: View = view.findViewById(R.id.notificationDot)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_notification, parent, false),
            )

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.title.text = item.title
            holder.body.text = item.body
            holder.date.text = item.dateFormatted
            // isRead is not updated locally after marking, so dots show the state as fetched until
            // the next load.
            holder.dot.isVisible = !item.isRead
        }
    }

    companion object {
        fun intent(from: BaseActivity) = Intent(from, NotificationsActivity::class.java)
    }
}
