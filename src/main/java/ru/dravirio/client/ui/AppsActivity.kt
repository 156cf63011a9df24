/*
 * Lets the user mark launcher apps whose traffic should bypass the VPN. onCreate seeds the
 * excluded set from the store and calls load, which lists apps off the main thread and fills the
 * adapter. Every toggle writes the whole set back through save, which also refreshes the counter
 * and the select-all label. The adapter reads apps and excluded directly, so both are changed on
 * the main thread before it is notified.
 */
package ru.dravirio.client.ui

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.dravirio.client.R
import ru.dravirio.client.databinding.ActivityAppsBinding

/** Раздельное туннелирование: приложения, которые идут мимо VPN. */
class AppsActivity : BaseActivity() {

    /**
     * One row of the list; label and icon are loaded once in load, and packageName is the key
     * stored in excluded.
     */
    private class App(val label: String, val packageName: String, val icon: Drawable)

    private lateinit var ui: ActivityAppsBinding
    private val apps = mutableListOf<App>()
    /**
     * Package names that bypass the VPN. It can hold stored packages that the launcher query did
     * not return, and those still count in the counter.
     */
    private val excluded = mutableSetOf<String>()
    private val adapter = Adapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityAppsBinding.inflate(layoutInflater)
        setContentView(ui.root)

        ui.back.setOnClickListener { finish() }
        ui.toggleAll.setOnClickListener { toggleAll() }
        ui.hint.text = "Отмеченные приложения пойдут мимо VPN. Изменения применятся при следующем подключении."
        ui.list.layoutManager = LinearLayoutManager(this)
        ui.list.adapter = adapter
        // Seeded before load finishes, so the counter shows the stored count while the list is
        // still empty.
        excluded.addAll(store.excludedApps)
        renderCounter()
        load()
    }

    private fun load() {
        ui.progress.isVisible = true
        lifecycleScope.launch {
            // Runs on IO. A package with several launcher activities appears once per activity, so
            // distinctBy keeps only the first. The app's own package is dropped, so it can't
            // exclude itself. Labels are compared lowercased, so "camera" sorts before "Maps".
            val loaded = withContext(Dispatchers.IO) {
                val pm = packageManager
                val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                pm.queryIntentActivities(launcher, 0)
                    .map { it.activityInfo.applicationInfo }
                    .filter { it.packageName != packageName }
                    .distinctBy { it.packageName }
                    .map { App(it.loadLabel(pm).toString(), it.packageName, it.loadIcon(pm)) }
                    .sortedBy { it.label.lowercase() }
            }
            // Back on the main thread. The list contents are swapped and the adapter notified
            // together, so its count and data stay in step.
            apps.clear()
            apps.addAll(loaded)
            adapter.notifyDataSetChanged()
            ui.progress.isVisible = false
            renderCounter()
        }
    }

    /**
     * False for an empty list, so toggleAll before loading takes the add branch, which adds
     * nothing.
     */
    private fun allSelected() = apps.isNotEmpty() && apps.all { it.packageName in excluded }

    private fun toggleAll() {
        // When every listed app is already excluded, clear drops the whole set, including packages
        // outside the list. Otherwise the listed apps are added and existing entries are kept.
        if (allSelected()) excluded.clear() else apps.forEach { excluded.add(it.packageName) }
        save()
        adapter.notifyDataSetChanged()
    }

    private fun toggle(app: App) {
        // remove returns false when the package was absent, and then it is added, so one call
        // flips membership.
        if (!excluded.remove(app.packageName)) excluded.add(app.packageName)
        save()
    }

    private fun save() {
        // Stores a snapshot copy rather than the mutable set this screen keeps editing.
        store.excludedApps = excluded.toSet()
        renderCounter()
    }

    private fun renderCounter() {
        ui.counter.text = "Мимо VPN: ${excluded.size}"
        ui.toggleAll.text = if (allSelected()) "Снять все" else "Выбрать все"
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.appIcon)
            val label: TextView = view.findViewById(R.id.appLabel)
            val packageName: TextView = view.findViewById(R.id.appPackage)
            val check: CheckBox = view.findViewById(R.id.appCheck)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_app, parent, false))

        override fun getItemCount() = apps.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val app = apps[position]
            holder.icon.setImageDrawable(app.icon)
            holder.label.text = app.label
            holder.packageName.text = app.packageName
            holder.check.isChecked = app.packageName in excluded
            holder.itemView.setOnClickListener {
                toggle(app)
                // Only this row's checkbox is refreshed; other rows and the select-all label are
                // not rebound here.
                holder.check.isChecked = app.packageName in excluded
            }
        }
    }
}
