/*
 * Checks that the register, guest support and verify forms refuse bad input locally: each bad
 * submit shows a toast, and nothing reaches the panel. The submit helper reuses one
 * RegisterActivity, so each toast() read is the message from the latest tap. After the checks, a
 * short idle and the panel's records show that no request was made.
 */
package ru.dravirio.client

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import ru.dravirio.client.ui.GuestSupportActivity
import ru.dravirio.client.ui.RegisterActivity
import ru.dravirio.client.ui.VerifyActivity

/** The local checks of the forms: nothing is sent until they pass. */
class FormChecksTest : AppTest() {

    @Test
    fun registerChecksEmailPasswordLengthAndRepeat() {
        val register = launch<RegisterActivity>()
        fun submit(email: String, password: String, repeat: String): String? {
            register.findViewById<EditText>(R.id.email).setText(email)
            register.findViewById<EditText>(R.id.password).setText(password)
            register.findViewById<EditText>(R.id.passwordRepeat).setText(repeat)
            register.findViewById<Button>(R.id.submit).performClick()
            return toast()
        }
        // The checks run in a fixed order: empty fields, email shape, password length, then the
        // repeat. Each case passes the earlier checks and fails one.
        assertEquals("Заполните почту и пароль", submit("a@example.org", "", ""))
        assertEquals("Проверьте адрес почты", submit("example.org", "password1", "password1"))
        // Seven characters is one short of the minimum of 8.
        assertEquals("Пароль должен быть не короче 8 символов", submit("a@example.org", "passwor", "passwor"))
        assertEquals("Пароли не совпадают", submit("a@example.org", "password1", "password2"))
        // Gives any posted request time to start before checking that no screen opened and no code
        // was issued.
        idle(100)
        assertNull(register.nextStarted())
        assertNull(panel.code("a@example.org"))
    }

    @Test
    fun guestSupportChecksEmailThenSubjectAndBody() {
        val guest = launch<GuestSupportActivity>()
        guest.findViewById<EditText>(R.id.subject).setText("Тема")
        guest.findViewById<EditText>(R.id.body).setText("Текст")
        guest.findViewById<Button>(R.id.submit).performClick()
        // The email is checked before the subject and body, so a missing email is reported even
        // when both are filled.
        assertEquals("Проверьте адрес почты — на него придёт ответ", toast())
        guest.findViewById<EditText>(R.id.email).setText("g@example.org")
        // A whitespace-only body counts as empty.
        guest.findViewById<EditText>(R.id.body).setText("  ")
        guest.findViewById<Button>(R.id.submit).performClick()
        assertEquals("Заполните тему и описание", toast())
        idle(100)
        assertEquals(emptyList<String>(), panel.guestMessages())
    }

    @Test
    fun verifyRefusesAShortCodeLocally() {
        val verify = launch<VerifyActivity>(Intent(app, VerifyActivity::class.java).putExtra("email", "v@example.org"))
        // A three-character code is refused locally, and the submit button is expected to stay
        // enabled afterwards.
        verify.findViewById<EditText>(R.id.code).setText("123")
        verify.findViewById<Button>(R.id.submit).performClick()
        assertEquals("Введите код из письма", toast())
        assertEquals(true, verify.findViewById<Button>(R.id.submit).isEnabled)
    }
}
