/*
 * Checks how ApiClient turns panel refusals and a failed connection into user-facing messages, and
 * how extractToken picks the token from a JSON answer. Each refusal is run through failure, which
 * returns the message of what the call threw. The base class resets the panel before each test, so
 * the accounts made here start fresh.
 */
package ru.dravirio.client

import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.dravirio.client.data.ApiClient

/** ApiClient.execute's status mapping, the network failure, extractToken. */
class ApiClientTest : AppTest() {

    /**
     * The cast throws if the call succeeds, since null cannot become an ApiException, and also if
     * any other exception type is thrown, so a case passes only on an ApiException with the
     * expected message.
     */
    private fun failure(call: suspend () -> Unit): String? =
        runBlocking { runCatching { call() }.exceptionOrNull() as ApiClient.ApiException }.message

    @Test
    fun statusesBecomeMessagesPreferringTheDetail() {
        val token = panel.createAccount("a@example.org", "password1")
        assertEquals("Неверная почта или пароль", failure { ApiClient.login("a@example.org", "password2") })
        assertEquals("Такая почта уже зарегистрирована", failure { ApiClient.register("a@example.org", "password1") })
        // The expected message names only the path, so the query string is dropped.
        assertEquals("Маршрут /api/public/nowhere не найден на панели", failure { ApiClient.get("/api/public/nowhere?x=1", token) })
        assertEquals("Нет такого сервера", failure { ApiClient.fetchConfigForNode(token, 99) })
        runBlocking { ApiClient.register("b@example.org", "password1") }
        // The wrong code is tried before expiry, so this refusal is about the value and the next
        // one is about age.
        assertEquals("Неверный код", failure { ApiClient.verifyEmail("b@example.org", "000000x") })
        panel.expireCode("b@example.org")
        assertEquals("Код истёк. Запросите новый", failure { ApiClient.verifyEmail("b@example.org", panel.code("b@example.org")) })
    }

    @Test
    fun networkFailureHasItsOwnMessage() {
        // Port 1 on loopback is expected to refuse the connection, so execute fails before any
        // HTTP status exists.
        val closedPort = Request.Builder().url("http://127.0.0.1:1/api/public/me").build()
        assertEquals("Панель недоступна. Проверьте подключение к сети", failure { ApiClient.execute(closedPort) })
    }

    @Test
    fun extractTokenPrefersAccessTokenAndRefusesBlank() {
        assertEquals("a", ApiClient.extractToken(JSONObject("""{"access_token":"a","token":"b"}""")))
        // A whitespace-only access_token counts as missing, and token is used instead.
        assertEquals("b", ApiClient.extractToken(JSONObject("""{"access_token":" ","token":"b"}""")))
        // An empty token with no access_token leaves nothing usable, which surfaces as an
        // ApiException.
        assertEquals("Панель не вернула токен доступа", failure { ApiClient.extractToken(JSONObject("""{"token":""}""")) })
    }
}
