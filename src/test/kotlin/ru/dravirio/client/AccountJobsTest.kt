/*
 * UI tests for the account flows: start, log in, register, enter and resend the email code, and
 * guest support. They run the activities against the panel object from AppTest. Each test launches
 * a screen and clicks its views. It then checks toasts, the next activity and its extras, the
 * stored token, or what panel recorded. The helpers at the end open the register and verify
 * screens that several tests share.
 */
package ru.dravirio.client

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.dravirio.client.data.ApiClient
import ru.dravirio.client.ui.GuestSupportActivity
import ru.dravirio.client.ui.LoginActivity
import ru.dravirio.client.ui.MainActivity
import ru.dravirio.client.ui.RegisterActivity
import ru.dravirio.client.ui.SplashActivity
import ru.dravirio.client.ui.VerifyActivity

/** Jobs 1-5: start, log in, register, verify the email code, guest support. */
class AccountJobsTest : AppTest() {

    @Test
    fun launcherOpensLoginWhenLoggedOutWithoutConfig() {
        // Uses the package's launcher intent so the test starts where a user would. With no token
        // and no cached config, the splash finishes and starts login.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = launch<SplashActivity>(launcher)
        assertTrue(splash.isFinishing)
        val login = launch<LoginActivity>(assertStarts(splash, LoginActivity::class.java))
        assertNotNull(login.findViewById<EditText>(R.id.email))
        assertEquals("Войти", login.findViewById<Button>(R.id.submit).text.toString())
    }

    @Test
    fun logInTellsEmptyFieldsAndWrongPasswordThenOpensMain() {
        panel.createAccount("ann@example.org", "password1")
        val login = launch<LoginActivity>()
        val submit = login.findViewById<Button>(R.id.submit)
        // The empty-field check needs no request, so its toast is read at once. The wrong-password
        // toast comes after a round trip and is waited for.
        submit.performClick()
        assertEquals("Заполните почту и пароль", toast())
        login.findViewById<EditText>(R.id.email).setText("ann@example.org")
        login.findViewById<EditText>(R.id.password).setText("password2")
        submit.performClick()
        waitForToast("Неверная почта или пароль")
        login.findViewById<EditText>(R.id.password).setText("password1")
        submit.performClick()
        assertStarts(login, MainActivity::class.java)
        assertNotNull(store.token)
    }

    @Test
    fun registerAsksForTheEmailCode() {
        val register = submitRegistration("new@example.org")
        val verify = assertStarts(register, VerifyActivity::class.java)
        assertEquals("new@example.org", verify.getStringExtra("email"))
        // Expects ttl 15, the same value openVerify passes when it opens the code screen directly.
        assertEquals(15, verify.getIntExtra("ttl", 0))
        assertNotNull(panel.code("new@example.org"))
    }

    @Test
    fun registerSignsInAtOnceWhenThePanelNeedsNoCode() {
        // With email verification off, the code screen is skipped and Main starts with autoconnect
        // set.
        panel.setEmailVerification(false)
        val register = submitRegistration("fast@example.org")
        assertTrue(assertStarts(register, MainActivity::class.java).getBooleanExtra("autoconnect", false))
        assertNotNull(store.token)
    }

    @Test
    fun verifyCodeOpensMainWithAutoconnect() {
        val verify = openVerify("code@example.org")
        // The code is read from panel, so the test checks the client's submission, not mail
        // delivery.
        verify.findViewById<EditText>(R.id.code).setText(panel.code("code@example.org"))
        verify.findViewById<Button>(R.id.submit).performClick()
        assertTrue(assertStarts(verify, MainActivity::class.java).getBooleanExtra("autoconnect", false))
        assertNotNull(store.token)
    }

    @Test
    fun resendWaitsSixtySecondsAndSendsANewCode() {
        val verify = openVerify("again@example.org")
        val first = panel.code("again@example.org")
        val resend = verify.findViewById<Button>(R.id.resend)
        // Resend starts disabled with a 60-second countdown. After 59 s it reads 1 s, and after
        // one more second it is enabled. After the resend, panel holds a different code and the
        // countdown starts again at 60.
        assertFalse(resend.isEnabled)
        assertEquals("Отправить снова через 60 с", resend.text.toString())
        idle(59_000)
        assertEquals("Отправить снова через 1 с", resend.text.toString())
        idle(1_000)
        assertTrue(resend.isEnabled)
        resend.performClick()
        waitForToast("Код отправлен повторно")
        assertTrue(first != panel.code("again@example.org"))
        assertEquals("Отправить снова через 60 с", resend.text.toString())
    }

    @Test
    fun guestWritesToSupportFromLogin() {
        val login = launch<LoginActivity>()
        login.findViewById<View>(R.id.support).performClick()
        val guest = launch<GuestSupportActivity>(assertStarts(login, GuestSupportActivity::class.java))
        guest.findViewById<EditText>(R.id.email).setText("guest@example.org")
        guest.findViewById<EditText>(R.id.subject).setText("Не подключается")
        guest.findViewById<EditText>(R.id.body).setText("Пишет, что панель недоступна")
        guest.findViewById<Button>(R.id.submit).performClick()
        waitForToast("Обращение отправлено. Ответ придёт на guest@example.org")
        // guestMessages gives each message as email, subject and body joined by "|". The empty
        // subject afterwards shows the form was reset after sending.
        assertEquals(listOf("guest@example.org|Не подключается|Пишет, что панель недоступна"), panel.guestMessages())
        assertEquals("", guest.findViewById<EditText>(R.id.subject).text.toString())
    }

    /**
     * Both password fields get the same value, so only the email differs between callers.
     */
    private fun submitRegistration(email: String) = launch<RegisterActivity>().also { register ->
        register.findViewById<EditText>(R.id.email).setText(email)
        register.findViewById<EditText>(R.id.password).setText("password1")
        register.findViewById<EditText>(R.id.passwordRepeat).setText("password1")
        register.findViewById<Button>(R.id.submit).performClick()
    }

    /** The code screen for an account that registered and waits for its code. */
    private fun openVerify(email: String): VerifyActivity {
        // Registers through ApiClient directly, so panel issues a code without the register
        // screen. Then the code screen is opened with ttl 15.
        runBlocking { ApiClient.register(email, "password1") }
        return launch(Intent(app, VerifyActivity::class.java).putExtra("email", email).putExtra("ttl", 15))
    }
}
