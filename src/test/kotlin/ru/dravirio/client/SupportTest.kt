/*
 * Tests support tickets: a new ticket is created from the dialog in TicketsActivity, then the
 * TicketActivity chat shows a panel reply picked up by polling, and the user's own replies are
 * added to the log. The dialog is taken through latestDialog after tapping create. rows() both
 * waits for an item count and lays the list out before its views are read.
 */
package ru.dravirio.client

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.dravirio.client.ui.TicketActivity
import ru.dravirio.client.ui.TicketsActivity

/** Job 14: support tickets, a new one, the chat with polling and a reply. */
class SupportTest : AppTest() {

    @Test
    fun newTicketChatWithSupportAndReply() {
        signIn()
        val tickets = launch<TicketsActivity>()
        // An account with no tickets shows the empty view once the list has loaded.
        waitFor("empty list") { tickets.findViewById<View>(R.id.empty).isVisible }
        val dialog = newTicketDialog(tickets)
        dialog.findViewById<EditText>(R.id.newTicketSubject)!!.setText("Не подключается")
        dialog.findViewById<EditText>(R.id.newTicketBody)!!.setText("Кнопка крутится и гаснет")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Sending opens the chat for the new ticket, and the list gains that ticket with one
        // message.
        val opened = assertStarts(tickets, TicketActivity::class.java)
        val row = tickets.findViewById<RecyclerView>(R.id.list).rows(1).single()
        assertEquals("в работе · сообщений: 1", row.text(R.id.ticketMeta))

        // The intent from the list carries ticket_id, which is used below to send the panel's
        // reply to that ticket.
        val chat = launch<TicketActivity>(opened)
        assertEquals("Не подключается", chat.findViewById<TextView>(R.id.subject).text.toString())
        val log = chat.findViewById<RecyclerView>(R.id.log)
        log.rows(1)
        panel.supportReply(opened.getLongExtra("ticket_id", 0), "Обновите приложение")
        // Moving the looper clock five seconds forward lets the chat's poll run and pick up the
        // reply.
        idle(5_000)
        assertEquals("Обновите приложение", log.rows(2)[1].text(R.id.messageBody))
        chat.findViewById<EditText>(R.id.body).setText("Помогло, спасибо")
        chat.findViewById<View>(R.id.send).performClick()
        // The sent message is third in the log, after the opening message and the reply.
        assertEquals("Помогло, спасибо", log.rows(3)[2].text(R.id.messageBody))
        assertEquals("в работе", chat.findViewById<TextView>(R.id.status).text.toString())
        // The next send fails with an unknown token, and the typed text is expected to stay in the
        // box.
        store.token = "ended-session"
        chat.findViewById<EditText>(R.id.body).setText("Ещё вопрос")
        chat.findViewById<View>(R.id.send).performClick()
        waitFor("refused reply") { toast() != null }
        assertEquals("Ещё вопрос", chat.findViewById<EditText>(R.id.body).text.toString())
    }

    @Test
    fun newTicketNeedsSubjectAndBody() {
        signIn()
        val tickets = launch<TicketsActivity>()
        val dialog = newTicketDialog(tickets)
        dialog.findViewById<EditText>(R.id.newTicketSubject)!!.setText("Тема")
        // There is no body, so the dialog refuses locally and no chat opens.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(100)
        assertEquals("Заполните тему и описание", toast())
        assertTrue(tickets.nextStarted() == null)
    }

    /**
     * idle lets the dialog show before latestDialog reads it.
     */
    private fun newTicketDialog(tickets: TicketsActivity) = tickets.findViewById<View>(R.id.create).performClick().let {
        idle()
        latestDialog()!!
    }
}
