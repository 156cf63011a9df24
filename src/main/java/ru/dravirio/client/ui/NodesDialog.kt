/*
 * Shows a dialog that lists VPN nodes from ApiClient.nodes, displays each node's stored probe
 * result, measures latency for all nodes one after another and saves the tapped node as the
 * preferred one in TokenStore. show() inflates and wires the views, opens the dialog and only then
 * loads nodes, so the hint view already exists when results arrive. measureAll() runs one
 * cancellable coroutine kept in probeJob. For each node it fetches a config, probes it, writes the
 * result to store.probes and refreshes that row. The adapter reads nodes and store.probes
 * directly, so both must be updated before any notify call.
 */
package ru.dravirio.client.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import ru.dravirio.client.R
import ru.dravirio.client.data.ApiClient
import ru.dravirio.client.data.NodeProbe
import ru.dravirio.client.data.TokenStore
import ru.dravirio.client.data.VpnNode
import ru.dravirio.client.vpn.NodeProber

/**
 * Диалог выбора/измерения VPN-серверов.
 * [onChosen] вызывается после выбора сервера.
 */
class NodesDialog(
    private val host: BaseActivity,
    private val store: TokenStore,
    private val scope: LifecycleCoroutineScope,
    private val onChosen: () -> Unit,
) {
    private var dialog: Dialog? = null
    private var hint: TextView? = null
    private var measureButton: TextView? = null
    private val nodes = mutableListOf<VpnNode>()
    private val adapter = Adapter()
    /**
     * Holds the single measurement run, and a new run cancels the previous one before starting.
     */
    private var probeJob: Job? = null

    fun show() {
        val view = LayoutInflater.from(host).inflate(R.layout.dialog_nodes, null)
        hint = view.findViewById(R.id.dialogHint)
        measureButton = view.findViewById(R.id.dialogMeasure)
        view.findViewById<RecyclerView>(R.id.dialogList).layoutManager = LinearLayoutManager(host)
        view.findViewById<RecyclerView>(R.id.dialogList).adapter = adapter
        view.findViewById<View>(R.id.dialogClose).setOnClickListener { dismiss() }
        measureButton?.setOnClickListener { measureAll() }
        dialog = Dialog(host).apply {
            setContentView(view)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The width is 86% of the screen, truncated: a 1080 px screen gives 928 px.
            window?.setLayout((host.resources.displayMetrics.widthPixels * 0.86f).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            // Closing by back press or outside tap also stops a running measurement, not only
            // dismiss().
            setOnDismissListener { probeJob?.cancel() }
            show()
        }
        load()
    }

    fun dismiss() {
        probeJob?.cancel()
        dialog?.dismiss()
        dialog = null
    }

    private fun load() {
        // Without a token nothing is requested and the list stays empty.
        val token = store.token ?: return
        scope.launch {
            runCatching { ApiClient.nodes(token) }
                .onSuccess {
                    nodes.clear()
                    nodes.addAll(it)
                    adapter.notifyDataSetChanged()
                    updateHint()
                }
                .onFailure { hint?.text = it.message ?: "Не удалось загрузить серверы" }
        }
    }

    private fun measureAll() {
        val token = store.token ?: return
        // With no loaded nodes there is nothing to measure, and the button is left enabled.
        if (nodes.isEmpty()) return
        probeJob?.cancel()
        probeJob = scope.launch {
            measureButton?.isEnabled = false
            // Starts from the stored map, so entries for nodes not in this list are kept. A value
            // is latency (null means unreachable) paired with the measurement time.
            val results = store.probes.toMutableMap()
            nodes.forEachIndexed { index, node ->
                hint?.text = "Проверяю ${node.name} (${index + 1} из ${nodes.size})…"
                val config = runCatching { ApiClient.fetchConfigForNode(token, node.id) }.getOrNull()
                // Stops after the network call if the dialog was closed meanwhile, before a probe
                // runs or anything is written.
                ensureActive()
                // Без конфига сервер считается недоступным.
                val probe = if (config != null)
                    NodeProber.probe(host, node.id, config)
                else
                    NodeProbe(node.id, null, System.currentTimeMillis())
                results[node.id] = probe.latencyMs to probe.measuredAt
                // Saving after each node keeps partial results if the run is cancelled midway.
                store.probes = results
                adapter.notifyItemChanged(index)
            }
            // После всех проверок тестовое соединение опускается.
            NodeProber.ensureDown(host)
            measureButton?.isEnabled = true
            updateHint()
        }
    }

    private fun updateHint() {
        val best = bestNode()
        hint?.text = when {
            // With no manual choice, the fastest measured node is shown as the automatic pick.
            store.preferredNodeId == null && best != null -> "Автовыбор: ${best.name}"
            store.preferredNodeId == null -> "Проверьте скорость, чтобы выбрать лучший"
            else -> "Проверка прерывает соединение на несколько секунд"
        }
    }

    private fun bestNode(): VpnNode? {
        val probes = store.probes
        // Unmeasured and unreachable nodes are skipped. For A=120 ms, B unreachable and C=45 ms, C
        // is returned; equal latencies keep the earlier node.
        return nodes.mapNotNull { node -> probes[node.id]?.first?.let { node to it } }
            .minByOrNull { it.second }?.first
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_node, parent, false)
            return Holder(view)
        }

        override fun getItemCount() = nodes.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val node = nodes[position]
            val measured = store.probes[node.id]
            holder.flag.text = node.flag
            holder.name.text = node.name
            holder.quality.text = when {
                // Null here means the node was never probed, which is different from a probe with
                // null latency.
                measured == null -> "скорость не измерена"
                measured.first == null -> "нет связи"
                else -> "${NodeProbe(node.id, measured.first, measured.second).quality} · ${measured.first} мс"
            }
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the node is
            // checked.
            holder.check.visibility = if (store.preferredNodeId == node.id) View.VISIBLE else View.INVISIBLE
            holder.itemView.setOnClickListener {
                // The preference is stored before onChosen runs, so the callback already sees the
                // new node.
                store.preferredNodeId = node.id
                notifyDataSetChanged()
                onChosen()
                dismiss()
            }
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val flag: TextView = view.findViewById(R.id.nodeFlag)
            val name: TextView = view.findViewById(R.id.nodeName)
            val quality: TextView = view.findViewById(R.id.nodeQuality)
            val check: View = view.findViewById(R.id.nodeCheck)
        }
    }

    companion object {
        fun create(
            host: BaseActivity,
            store: TokenStore,
            scope: LifecycleCoroutineScope,
            onChosen: () -> Unit,
        ): NodesDialog = NodesDialog(host, store, scope, onChosen)
    }
}
