/*
 * Drives MainActivity against the panel for the account jobs: profile, renewal from the balance,
 * top-up, auto-charge, referral and notifications. Each test signs in, sets panel state such as
 * the balance, and opens Main through openMain, which waits until the profile email is shown so
 * that later reads see loaded data. It then taps views through main.ui and waits for the text that
 * the panel's answer produces. The panel's own balance is checked next to the screen.
 */
package ru.dravirio.client

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.dravirio.client.data.ApiClient
import ru.dravirio.client.ui.LoginActivity
import ru.dravirio.client.ui.MainActivity
import ru.dravirio.client.ui.NotificationsActivity

/** Jobs 6, 9-13 on Main: profile, renewal, top-up, auto-charge, referral, notifications. */
class MainJobsTest : AppTest() {
    private val email = "eva@example.org"

    /**
     * The email appearing is the sign that the profile answer has arrived and been bound to the
     * views.
     */
    private fun openMain(): MainActivity = launch<MainActivity>().also { main ->
        waitFor("profile") { main.ui.accountEmail.text.toString() == email }
    }

    @Test
    fun mainShowsTheProfileFromThePanel() {
        signIn(email)
        panel.credit(email, 300.0)
        val main = openMain()
        // The balance is shown with two decimals, a comma separator and the ruble sign.
        assertEquals("300,00 ₽", main.ui.balanceValue.text.toString())
        // A fresh account is expected to have just under three days left, so the text starts with
        // 2 days 23 hours. The message argument shows the actual text if the check fails.
        assertTrue(main.ui.daysLeft.text.toString(), main.ui.daysLeft.text.startsWith("2 дня 23 час"))
        assertTrue(main.ui.autoCharge.isChecked)
        assertTrue(main.ui.autoChargeHint.text.startsWith("Следующее списание: "))
    }

    @Test
    fun refusedSessionLogsOut() {
        // The panel does not know this token, so Main is expected to clear it and open login.
        store.token = "stale-token"
        val main = launch<MainActivity>()
        assertStarts(main, LoginActivity::class.java)
        assertNull(store.token)
    }

    @Test
    fun renewChargesTheBalanceForTheDays() {
        signIn(email)
        panel.credit(email, 300.0)
        val main = openMain()
        // Tapping the balance row opens the renewal panel.
        main.ui.rowBalance.performClick()
        assertTrue(main.ui.balancePanel.isVisible)
        main.ui.renewDays.setText("10")
        main.ui.renewButton.performClick()
        // 300 minus 100 for ten days leaves 200, so a day costs 10 here. The time left grows by
        // ten days, from 2 days 23 hours to 12 days 23 hours.
        waitFor("new balance") { main.ui.balanceValue.text.toString() == "200,00 ₽" }
        assertEquals(200.0, panel.balance(email), 0.001)
        assertTrue(main.ui.daysLeft.text.startsWith("12 дней 23 час"))
    }

    @Test
    fun renewRefusesBadDaysAndAShortBalance() {
        signIn(email)
        val main = openMain()
        // Zero days is refused locally with a toast.
        main.ui.renewDays.setText("0")
        main.ui.renewButton.performClick()
        assertEquals("Укажите число дней", toast())
        main.ui.renewDays.setText("3")
        main.ui.renewButton.performClick()
        // Three days against a zero balance goes to the panel, which refuses, and the balance
        // stays 0.
        waitFor("refusal") { toast()?.startsWith("Недостаточно средств") == true }
        assertEquals(0.0, panel.balance(email), 0.001)
    }

    @Test
    fun topUpQuotesTheAmountAndOpensThePaymentPage() {
        signIn(email)
        val main = openMain()
        main.ui.topUpButton.performClick()
        idle()
        val dialog = latestDialog()!!
        // The amount field is the first EditText in the dialog, and the quote is its sibling at
        // index 1 in the same parent.
        val input = dialog.window!!.decorView.first(EditText::class.java)!!
        val quote = (input.parent as ViewGroup).getChildAt(1) as TextView
        input.setText("300")
        // 300 ₽ at the 300 ₽ a month tariff is quoted as 30 days.
        waitFor("quote") { quote.text.toString() == "Это 30 дн. доступа · тариф 300 ₽/мес" }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming opens a view intent under the panel's /pay/ path, and the balance does not
        // change before payment.
        val page = awaitStart(main, "payment page")
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertTrue(page.dataString!!.startsWith(panel.url() + "/pay/"))
        assertEquals("После оплаты вернитесь в приложение", toast())
        assertEquals(0.0, panel.balance(email), 0.001)
    }

    @Test
    fun autoChargeSwitchesOff() {
        signIn(email)
        val main = openMain()
        main.ui.autoCharge.performClick()
        waitForToast("Списаний не будет — оплаченные дни сохранятся")
        waitFor("profile reloaded") { main.ui.autoChargeHint.text.toString() == "Списаний не будет" }
        assertFalse(main.ui.autoCharge.isChecked)
    }

    @Test
    fun referralShowsTheDiscountAndSharesTheLinks() {
        signIn(email)
        val code = runBlocking { ApiClient.referral(store.token!!) }.code
        // With email verification off, one register call with the referral code creates the
        // friend's account.
        panel.setEmailVerification(false)
        // Sent with a null token, straight to the register endpoint.
        ApiClient.post("/api/public/register", JSONObject().put("email", "friend@example.org").put("password", "password1").put("ref", code), null)
        // Crediting the friend makes them a paying referral, counted as 1 of 1 below.
        panel.credit("friend@example.org", 100.0)
        val main = openMain()
        waitFor("referral") { main.ui.referralDiscount.text.toString() == "\u22125%" }
        // One paying friend gives the 5% discount checked above and leaves 19 more before
        // unlimited.
        assertEquals("оплатили 1 из 1 · до безлимита 19", main.ui.referralSummary.text.toString())
        main.ui.rowReferral.performClick()
        // Both rows start a chooser whose wrapped intent carries the link as EXTRA_TEXT.
        assertEquals(panel.url() + "/r/" + code, sharedText(main))
        main.ui.rowAppLink.performClick()
        assertEquals(panel.url() + "/app", sharedText(main))
    }

    @Test
    fun notificationsBadgeAndListMarkThemRead() {
        val token = signIn(email)
        val main = openMain()
        // A new account has one unread notification on the badge.
        waitFor("badge") { main.ui.notificationsBadge.text.toString() == "1" }
        main.ui.rowNotifications.performClick()
        // The screen is launched with the intent Main started, so it gets the same extras.
        val screen = launch<NotificationsActivity>(assertStarts(main, NotificationsActivity::class.java))
        val row = screen.findViewById<RecyclerView>(R.id.list).rows(1).single()
        assertEquals("Добро пожаловать", row.text(R.id.notificationTitle))
        assertTrue(row.findViewById<View>(R.id.notificationDot).isVisible)
        // Polled until the first value from notifications() is 0, after opening the list.
        waitFor("marked read") { runBlocking { ApiClient.notifications(token) }.first == 0 }
    }

    private fun sharedText(main: MainActivity): String? {
        // nextStarted removes what it returns, so the second call sees the share from the second
        // tap.
        val chooser = main.nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra without a class argument is deprecated on newer APIs.
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
    }
}
