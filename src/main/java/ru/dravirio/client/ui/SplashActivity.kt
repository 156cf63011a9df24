/*
 * Picks the first real screen at launch and then finishes itself. LoginActivity opens only when
 * there is neither a login nor a cached config. Either one is enough to open MainActivity, and
 * each target starts in a fresh task.
 */
package ru.dravirio.client.ui

import android.content.Intent
import android.os.Bundle

/** Launcher: routes to Main or Login. */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!store.isLoggedIn && store.cachedConfig == null) {
            startActivity(
                Intent(this, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
            )
        } else {
            startActivity(
                Intent(this, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
            )
        }
        finish()
    }
}
