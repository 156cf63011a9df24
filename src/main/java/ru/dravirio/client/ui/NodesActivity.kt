/*
 * Shows the VPN nodes fetched from ApiClient with the stored token, lets the user pin one node or
 * use automatic choice, and measures each node's latency in turn. load fills the shared nodes
 * list, which the adapter reads directly. measureAll walks the same list, fetches a config per
 * node, probes it with NodeProber and saves each result into store.probes as a latency/timestamp
 * pair keyed by node id. The adapter, bestNode and renderAutoRow all read store.probes and
 * store.preferredNodeId, so each change to these is followed by an adapter notify and
 * renderAutoRow; a null preferredNodeId means automatic mode.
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
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import ru.dravirio.client.R
import ru.dravirio.client.data.ApiClient
import ru.dravirio.client.data.NodeProbe
import ru.dravirio.client.data.VpnNode
import ru.dravirio.client.databinding.ActivityNodesBinding
import ru.dravirio.client.vpn.NodeProber

/** Выбор VPN-сервера: список серверов и замер задержки. */
class NodesActivity : BaseActivity() {

    private lateinit var ui: ActivityNodesBinding
    private val nodes = mutableListOf<VpnNode>()
    private val adapter = Adapter()
    /**
     * Holds the running measurement so a repeated tap cancels the previous run and onDestroy can
     * stop it.
     */
    private var probeJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityNodesBinding.inflate(layoutInflater)
        setContentView(ui.root)

        ui.back.setOnClickListener { finish() }
        ui.measure.setOnClickListener { measureAll() }
        ui.autoRow.setOnClickListener { choose(null) }

        ui.list.layoutManager = LinearLayoutManager(this)
        ui.list.adapter = adapter

        load()
    }

    override fun onDestroy() {
        super.onDestroy()
        probeJob?.cancel()
    }

    private fun load() {
        // Without a token nothing is requested; the empty-state view and the auto row are only
        // updated on a successful response.
        val token = store.token ?: return
        lifecycleScope.launch {
            runCatching { ApiClient.nodes(token) }
                .onSuccess {
                    // The list is mutated in place because the adapter reads this same list, so
                    // the full notifyDataSetChanged below is required.
                    nodes.clear()
                    nodes.addAll(it)
                    adapter.notifyDataSetChanged()
                    ui.empty.visibility = if (nodes.isEmpty()) View.VISIBLE else View.GONE
                    renderAutoRow()
                }
                .onFailure { showMessage(it.message ?: "Не удалось загрузить серверы") }
        }
    }

    private fun measureAll() {
        val token = store.token ?: return
        if (nodes.isEmpty()) return
        probeJob?.cancel()
        probeJob = lifecycleScope.launch {
            ui.measure.isEnabled = false
            // Starts from a copy of earlier results so nodes keep old values until re-measured;
            // the map is saved after every node, so finished measurements persist even if the run
            // is cancelled midway.
            val results = store.probes.toMutableMap()
            for ((index, node) in nodes.withIndex()) {
                ui.hint.text = "Проверяю ${node.name} (${index + 1} из ${nodes.size})…"
                val config = runCatching { ApiClient.fetchConfigForNode(token, node.id) }.getOrNull()
                // Stops the loop here if the job was cancelled during the config request, before a
                // probe is started.
                ensureActive()
                // Without a config the node counts as unreachable
                val probe = if (config != null) {
                    NodeProber.probe(this@NodesActivity, node.id, config)
                } else {
                    NodeProbe(node.id, null, System.currentTimeMillis())
                }
                // A null latency marks the node unreachable: the row shows "нет связи" and
                // bestNode skips it.
                results[node.id] = probe.latencyMs to probe.measuredAt
                store.probes = results
                adapter.notifyItemChanged(index)
            }
            NodeProber.ensureDown(this@NodesActivity)
            ui.hint.text = "Проверка завершена"
            ui.measure.isEnabled = true
            renderAutoRow()
        }
    }

    /**
     * Null switches to automatic mode; every row is rebound because the check mark can move
     * between any two rows.
     */
    private fun choose(nodeId: Long?) {
        store.preferredNodeId = nodeId
        adapter.notifyDataSetChanged()
        renderAutoRow()
        showMessage(if (nodeId == null) "Сервер выбирается автоматически" else "Сервер выбран")
    }

    private fun renderAutoRow() {
        val auto = store.preferredNodeId == null
        ui.autoCheck.visibility = if (auto) View.VISIBLE else View.INVISIBLE
        // For example, with probes {1: (120, t), 2: (null, t)} and node 3 unmeasured, only node 1
        // qualifies and becomes the subtitle.
        val best = bestNode()
        ui.autoSubtitle.text = if (best != null) {
            "Сейчас лучший: ${best.name}"
        } else {
            "Проверьте скорость, чтобы выбрать лучший"
        }
    }

    /** Node with the lowest measured latency, ignoring unreachable and unmeasured ones. */
    private fun bestNode(): VpnNode? {
        val probes = store.probes
        return nodes.mapNotNull { node ->
            probes[node.id]?.first?.let { latency -> node to latency }
        }.minByOrNull { it.second }?.first
    }

    inner class Adapter : RecyclerView.Adapter<Adapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val flag: TextView = view.findViewById(R.id.nodeFlag)
            val name: TextView = view.findViewById(R.id.nodeName)
            val quality: TextView = view.findViewById(R.id.nodeQuality)
            val check: View = view.findViewById(R.id.nodeCheck)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_node, parent, false)
            return Holder(view)
        }

        override fun getItemCount() = nodes.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val node = nodes[position]
            val stored = store.probes[node.id]
            holder.flag.text = node.flag
            holder.name.text = node.name
            // Unmeasured, unreachable and measured nodes get distinct texts; e.g. stored (85, t)
            // gives "<quality> · 85 мс", where a NodeProbe is built only to derive the quality
            // label.
            holder.quality.text = when {
                stored == null -> "скорость не измерена"
                stored.first == null -> "нет связи"
                else -> {
                    val probe = NodeProbe(node.id, stored.first, stored.second)
                    "${probe.quality} · ${stored.first} мс"
                }
            }
            holder.check.visibility = if (store.preferredNodeId == node.id) View.VISIBLE else View.INVISIBLE
            holder.itemView.setOnClickListener { choose(node.id) }
        }
    }

    companion object {
        /**
         * Builds the Intent that starts this screen from another BaseActivity.
         */
        fun intent(from: BaseActivity) = Intent(from, NodesActivity::class.java)
    }
}
