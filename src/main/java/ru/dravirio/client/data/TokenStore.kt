/*
 * Keeps the session token, the last connection config, the device id, excluded app packages,
 * per-server latency probes and the preferred server in one encrypted SharedPreferences file.
 * Every setter writes through apply(), so the write happens asynchronously. Nullable setters
 * remove the key when given null. clear() wipes everything except the device id.
 */
package ru.dravirio.client.data

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

class TokenStore(context: Context) {

    /**
     * Building the master key and opening the encrypted file happen in the constructor, so
     * creating a TokenStore touches the keystore and disk.
     */
    private val prefs: SharedPreferences = run {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        EncryptedSharedPreferences.create(
            context,
            "dravirio_secure",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    var token: String?
        get() = prefs.getString(KEY_TOKEN, null)
        set(value) {
            // The first apply is Kotlin's scope function that fills the editor, and the trailing
            // apply() commits the edit.
            prefs.edit().apply {
                if (value == null) remove(KEY_TOKEN) else putString(KEY_TOKEN, value)
            }.apply()
        }

    /** Последний полученный конфиг подключения. */
    var cachedConfig: String?
        get() = prefs.getString(KEY_CONFIG, null)
        set(value) {
            prefs.edit().apply {
                if (value == null) remove(KEY_CONFIG) else putString(KEY_CONFIG, value)
            }.apply()
        }

    /** Идентификатор устройства; создаётся и сохраняется при первом обращении. */
    val deviceId: String
        get() {
            // Generated once and then returned on every later read, because clear() also keeps it.
            var id = prefs.getString(KEY_DEVICE, null)
            if (id == null) {
                id = java.util.UUID.randomUUID().toString()
                prefs.edit().putString(KEY_DEVICE, id).apply()
            }
            return id
        }

    /** Пакеты, которые идут мимо тоннеля (раздельное туннелирование). */
    var excludedApps: Set<String>
        get() = prefs.getStringSet(KEY_EXCLUDED, emptySet()) ?: emptySet()
        set(value) { prefs.edit().putStringSet(KEY_EXCLUDED, value).apply() }

    /** Последняя замеренная задержка и время замера по id сервера. */
    var probes: Map<Long, Pair<Long?, Long>>
        get() {
            // Entries are stored as "id:latency:time" joined by ';', with -1 for unknown latency.
            // For example, "7:-1:1000;3:42:2000" reads as 7 to (null, 1000) and 3 to (42, 2000).
            // Entries without exactly three parts or with a non-numeric id are dropped, and a
            // non-numeric time becomes 0.
            val raw = prefs.getString(KEY_PROBES, "") ?: ""
            return raw.split(";").filter { it.isNotBlank() }.mapNotNull {
                val p = it.split(":")
                if (p.size != 3) null else (p[0].toLongOrNull()
                    ?: return@mapNotNull null) to (p[1].toLongOrNull()?.takeIf { l -> l >= 0 } to (p[2].toLongOrNull() ?: 0L))
            }.toMap()
        }
        set(value) {
            // Null latency is written as -1 so the getter maps it back to null.
            val raw = value.entries.joinToString(";") { (id, v) -> "$id:${v.first ?: -1}:${v.second}" }
            prefs.edit().putString(KEY_PROBES, raw).apply()
        }

    /** id сервера, который юзер выбрал как основной. */
    var preferredNodeId: Long?
        get() = prefs.getLong(KEY_NODE, -1L).takeIf { it >= 0 }
        set(value) {
            prefs.edit().apply {
                if (value == null) remove(KEY_NODE) else putLong(KEY_NODE, value)
            }.apply()
        }

    /**
     * A blank token counts as logged out, the same as no token.
     */
    val isLoggedIn: Boolean get() = !token.isNullOrBlank()

    fun clear() {
        // The device id is read before the wipe and written back after it, so it survives logout.
        val device = prefs.getString(KEY_DEVICE, null)
        prefs.edit().clear().apply()
        if (device != null) prefs.edit().putString(KEY_DEVICE, device).apply()
    }

    private companion object {
        const val KEY_TOKEN = "token"
        const val KEY_CONFIG = "config"
        const val KEY_DEVICE = "device_id"
        const val KEY_EXCLUDED = "excluded_apps"
        const val KEY_NODE = "preferred_node"
        const val KEY_PROBES = "node_probes"
    }
}
