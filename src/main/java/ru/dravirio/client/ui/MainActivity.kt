/*
 * Main screen: turns the tunnel on and off through TunnelController and mirrors its state into the
 * power button, status and a live traffic readout. It also runs account actions with the token
 * held in store. Connecting goes askVpnPermission, then connect. connect takes the cached
 * access-key config when there is no token, otherwise fetches a fresh config and caches it, and
 * then starts the tunnel with the excluded apps. Work runs in lifecycleScope and ends with the
 * activity. The countdown and traffic loops are each kept to a single running job.
 */
package ru.dravirio.client.ui

import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.text.InputType
import android.text.format.Formatter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.amnezia.awg.backend.Tunnel
import ru.dravirio.client.data.AccessKey
import ru.dravirio.client.data.ApiClient
import ru.dravirio.client.data.Profile
import ru.dravirio.client.data.Referral
import ru.dravirio.client.data.fetchConfig
import ru.dravirio.client.data.fetchConfigForNode
import ru.dravirio.client.databinding.ActivityMainBinding
import ru.dravirio.client.vpn.TunnelController

/** Главный экран: кнопка подключения, статус туннеля и шторка аккаунта. */
class MainActivity : BaseActivity() {

    lateinit var ui: ActivityMainBinding
    /**
     * Public and mutable; the referral share rows do nothing until referral is non-null.
     */
    var profile: Profile? = null
    var referral: Referral? = null
    /**
     * Kept so that starting a new loop cancels the previous one, and two loops never write the
     * same views.
     */
    private var countdownJob: Job? = null
    private var trafficJob: Job? = null

    /**
     * Registered as a field initializer, before the activity starts, as the Activity Result API
     * requires. A declined permission leaves the tunnel off with no message.
     */
    private val vpnPermission =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) connect()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityMainBinding.inflate(layoutInflater)
        setContentView(ui.root)

        ui.powerButton.setOnClickListener { toggleTunnel() }
        ui.rowBalance.setOnClickListener {
            ui.balancePanel.isVisible = !ui.balancePanel.isVisible
            ui.balanceChevron.rotation = if (ui.balancePanel.isVisible) 90f else 0f
        }
        ui.renewButton.setOnClickListener { renew() }
        ui.topUpButton.setOnClickListener { askAmount() }
        // A click listener hears only the user's change, not isChecked set in code.
        ui.autoCharge.setOnClickListener {
            val token = store.token ?: return@setOnClickListener
            lifecycleScope.launch { submitAutoRenew(token, ui.autoCharge.isChecked) }
        }
        ui.rowReferral.setOnClickListener { referral?.let { share(it.link) } }
        ui.rowAppLink.setOnClickListener { referral?.let { share(it.appLink) } }
        ui.rowNotifications.setOnClickListener { startActivity(NotificationsActivity.intent(this)) }
        ui.rowSupport.setOnClickListener { startActivity(TicketsActivity.intent(this)) }
        ui.rowApps.setOnClickListener { startActivity(Intent(this, AppsActivity::class.java)) }
        ui.rowServer.setOnClickListener { chooseServer() }
        ui.autoServer.setOnClickListener {
            // Checking the switch forgets the chosen node. Unchecking opens the picker, but
            // renderServer runs at once while the node is still unset, so the switch shows checked
            // until the picker's callback renders again.
            if (ui.autoServer.isChecked) store.preferredNodeId = null else chooseServer()
            renderServer()
        }
        ui.logout.setOnClickListener { logout() }

        // The state callback is posted to the UI thread before it touches views.
        TunnelController.observeState { state -> runOnUiThread { renderState(state) } }
        importAccessKey(intent)
        renderServer()
        // Only on first creation, so recreating the activity with the same intent does not connect
        // again.
        if (savedInstanceState == null && intent.getBooleanExtra("autoconnect", false)) askVpnPermission()
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume because AppsActivity edits the same stored set.
        ui.appsCount.text = store.excludedApps.size.toString()
        lifecycleScope.launch { renderState(TunnelController.currentState(this@MainActivity)) }
        // Without a session only the tunnel state is refreshed; the account calls below need the
        // token.
        val token = store.token ?: return
        loadProfile()
        lifecycleScope.launch { loadReferral(token) }
        lifecycleScope.launch { refreshNotificationsBadge(token) }
    }

    fun loadProfile() {
        val token = store.token ?: return
        lifecycleScope.launch { fetchProfile(token) }
    }

    fun renderProfile(p: Profile) {
        ui.accountEmail.text = p.email
        ui.balanceValue.text = p.balanceFormatted
        ui.daysLeft.text = p.subscriptionFormatted
        ui.autoCharge.isChecked = p.autoRenew
        ui.autoChargeHint.text = when {
            !p.autoRenew -> "Списаний не будет"
            else -> p.nextChargeFormatted?.let { "Следующее списание: $it" }.orEmpty()
        }
        p.serverName?.let { ui.serverName.text = it }
    }

    /** Обновляет остаток подписки раз в минуту. */
    fun startCountdown() {
        // Cancels any earlier loop, so repeated calls keep one ticker. It reads profile each
        // minute, so a newer profile appears without a restart.
        countdownJob?.cancel()
        countdownJob = lifecycleScope.launch {
            while (isActive) {
                profile?.let { ui.daysLeft.text = it.subscriptionFormatted }
                delay(60_000)
            }
        }
    }

    fun logout() {
        val token = store.token
        lifecycleScope.launch {
            // The device is released while the token is still known, before clear wipes the
            // session. A failed disconnect is ignored so logout still finishes, and CLEAR_TASK
            // leaves Login as the only screen.
            if (token != null) ApiClient.releaseDevice(token, store.deviceId)
            runCatching { TunnelController.disconnect(this@MainActivity) }
            store.clear()
            startActivity(
                Intent(this@MainActivity, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
            )
            finish()
        }
    }

    private fun importAccessKey(intent: Intent) {
        val raw = intent.dataString ?: return
        // Only VIEW intents whose data passes looksLikeKey are decoded. The decoded config
        // replaces the cache and is what connect uses when no one is logged in.
        if (intent.action != Intent.ACTION_VIEW || !AccessKey.looksLikeKey(raw)) return
        try {
            store.cachedConfig = AccessKey.decode(raw)
            showMessage("Ключ доступа сохранён")
        } catch (e: AccessKey.InvalidKeyException) {
            showMessage(e.message ?: "Ключ повреждён")
        }
    }

    private fun toggleTunnel() {
        lifecycleScope.launch {
            // Any state other than DOWN counts as on, so a tap in any other state disconnects.
            if (TunnelController.currentState(this@MainActivity) == Tunnel.State.DOWN) {
                askVpnPermission()
            } else {
                runCatching { TunnelController.disconnect(this@MainActivity) }
                    .onFailure { showMessage(it.message ?: "Не удалось отключиться") }
            }
        }
    }

    private fun askVpnPermission() {
        val request = VpnService.prepare(this)
        // prepare returns null when permission is already granted, so connect runs at once;
        // otherwise the system dialog goes through vpnPermission.
        if (request == null) connect() else vpnPermission.launch(request)
    }

    private fun connect() {
        ui.statusLabel.text = "Подключение…"
        ui.starField.jump()
        lifecycleScope.launch {
            runCatching {
                val token = store.token
                // Without a token the cached config is used as is and a missing one fails with a
                // prompt. With a token, a fresh config is fetched for the chosen node, or through
                // fetchConfig when no node is set. It is then cached for the no-token path.
                val config = if (token == null) {
                    store.cachedConfig ?: throw ApiClient.ApiException("Войдите или откройте ключ доступа")
                } else {
                    val node = store.preferredNodeId
                    withContext(Dispatchers.IO) {
                        if (node != null) fetchConfigForNode(node, token, store.deviceId)
                        else fetchConfig(token, store.deviceId)
                    }.also { store.cachedConfig = it }
                }
                TunnelController.connect(this@MainActivity, config, store.excludedApps)
            }.onFailure { e ->
                renderState(Tunnel.State.DOWN)
                val message = e.message ?: "Не удалось подключиться"
                if (message.contains("другом устройстве")) offerDeviceRelease(message) else showMessage(message)
            }
        }
    }

    private fun offerDeviceRelease(message: String) {
        val token = store.token ?: return
        MaterialAlertDialogBuilder(this)
            .setTitle("Перенести подписку?")
            .setMessage(message)
            .setPositiveButton("Перенести сюда") { _, _ -> lifecycleScope.launch { requestDeviceRelease(token) } }
            .setNegativeButton("Отмена", null)
            .show()
    }

    private fun renderState(state: Tunnel.State) {
        val up = state == Tunnel.State.UP
        ui.statusLabel.text = if (up) "Подключено" else "Отключено"
        ui.powerButton.isActivated = up
        ui.starField.isWarping = up
        ui.trafficRow.isVisible = up
        // The old poller is always cancelled, and a new one starts only when the state is UP.
        trafficJob?.cancel()
        if (up) trafficJob = lifecycleScope.launch {
            var last = TunnelController.traffic(this@MainActivity)
            while (isActive) {
                delay(1_000)
                val now = TunnelController.traffic(this@MainActivity)
                ui.trafficDown.text = "↓ ${size(now.first)}"
                ui.trafficUp.text = "↑ ${size(now.second)}"
                // Speed is the change in total bytes over the one-second delay. With last (1000,
                // 500) and now (3000, 700) it shows 2200 bytes per second. The arrow labels show
                // cumulative totals.
                ui.speed.text = "${size(now.first + now.second - last.first - last.second)}/с"
                last = now
            }
        }
    }

    private fun size(bytes: Long) = Formatter.formatShortFileSize(this, bytes)

    private fun chooseServer() {
        NodesDialog.create(this, store, lifecycleScope) { renderServer() }.show()
    }

    private fun renderServer() {
        val nodeId = store.preferredNodeId
        // The switch follows the stored node. Showing a node's name needs a token, because the
        // node list comes from the server.
        ui.autoServer.isChecked = nodeId == null
        val token = store.token
        if (nodeId == null || token == null) {
            ui.serverName.text = "Автоматически"
            return
        }
        lifecycleScope.launch {
            // The name changes only if the list loads and still contains the node; otherwise the
            // label keeps its previous text.
            runCatching { ApiClient.nodes(token) }.onSuccess { nodes ->
                nodes.find { it.id == nodeId }?.let { ui.serverName.text = "${it.flag} ${it.name}" }
            }
        }
    }

    private fun renew() {
        val token = store.token ?: return
        // Blank, non-numeric, zero and negative input all stop here with a prompt.
        val days = ui.renewDays.text.toString().trim().toIntOrNull()
        if (days == null || days <= 0) {
            showMessage("Укажите число дней")
            return
        }
        lifecycleScope.launch { renewSubscription(token, days) }
    }

    private fun askAmount() {
        val token = store.token ?: return
        val input = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            hint = "Сумма, ₽"
        }
        val quote = TextView(this)
        val box = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            val pad = (20 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad / 2, pad, 0)
            addView(input)
            addView(quote)
        }
        // The same ObjectRef goes to the watcher, so each text change can cancel the quote job
        // started by the previous change.
        input.addTextChangedListener(AskAmountTextWatcher(input, Ref.ObjectRef(), quote, this, token))
        MaterialAlertDialogBuilder(this)
            .setTitle("Пополнить баланс")
            .setView(box)
            .setPositiveButton("К оплате") { _, _ ->
                val amount = amountOf(input)
                // The amount is read again on confirm, so it follows the field even if the last
                // quote failed or is still running.
                if (amount == null) showMessage("Введите сумму")
                else lifecycleScope.launch { startPayment(token, amount) }
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    private fun share(text: String) {
        // Blank links are ignored, so a referral without a link shares nothing.
        if (text.isBlank()) return
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(send, null))
    }

    companion object {
        /**
         * Accepts a comma as the decimal mark: "150,5" gives 150.5, while "0", "-3" and
         * non-numbers give null.
         */
        private fun amountOf(input: EditText) =
            input.text.toString().trim().replace(',', '.').toDoubleOrNull()?.takeIf { it > 0 }

        /** Тело [AskAmountTextWatcher]: новая сумма отменяет прежний запрос цены. */
        fun askAmountRefreshQuote(
            input: EditText,
            quoteJob: Ref.ObjectRef<Job?>,
            quote: TextView,
            activity: MainActivity,
            token: String,
        ) {
            // Cancelling first stops a slow reply for an older amount from overwriting the quote
            // for the current one. An invalid amount just clears the quote.
            quoteJob.element?.cancel()
            val amount = amountOf(input)
            if (amount == null) {
                quote.text = ""
                return
            }
            quoteJob.element = activity.lifecycleScope.launch {
                // A failed quote blanks the line instead of showing an error.
                runCatching { ApiClient.quote(token, amount) }
                    .onSuccess { (days, tariff) -> quote.text = "Это $days дн. доступа · тариф $tariff ₽/мес" }
                    .onFailure { quote.text = "" }
            }
        }
    }
}
