/*
 * Wraps the panel's HTTP JSON API as suspend functions that the client calls from coroutines. Each
 * public call moves to Dispatchers.IO and builds its request through post, get or getRaw. Those
 * helpers join the path to the panel base URL and add a Bearer token and an optional X-Device-Id
 * header, then hand the request to execute. execute runs it on one shared OkHttpClient and returns
 * the raw body on success. It turns network failures and non-2xx statuses into ApiException with a
 * user-facing message. Callers then read JSONObject fields with opt* defaults, so most missing
 * fields yield 0, "" or an empty list instead of an error.
 */
package ru.dravirio.client.data

import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import ru.dravirio.client.BuildConfig

object ApiClient {

    /**
     * Paths relative to the panel base URL. The function routes put their argument straight into
     * the path or query, e.g. pricing(100.0) gives "/api/public/pricing?amount=100.0" because a
     * Double always prints with a decimal part.
     */
    object Routes {
        const val REGISTER = "/api/public/register"
        const val VERIFY = "/api/public/verify"
        const val RESEND = "/api/public/resend-code"
        const val LOGIN = "/api/public/login"
        const val PROFILE = "/api/public/me"
        const val REFERRAL = "/api/public/referral"
        const val CONFIG = "/api/public/config?protocol=amneziawg"
        const val TARIFF = "/api/public/tariff"
        fun pricing(amount: Double) = "/api/public/pricing?amount=$amount"
        const val PAY_CREATE = "/api/public/payments/create"
        const val RENEW = "/api/public/subscription/renew"
        const val AUTO_RENEW = "/api/public/subscription/auto-renew"
        const val NODES = "/api/public/nodes"
        fun configForNode(nodeId: Long) = "/api/public/config?protocol=amneziawg&node=$nodeId"
        const val NOTIFICATIONS = "/api/public/notifications"
        const val NOTIFICATIONS_READ = "/api/public/notifications/read"
        const val GUEST_SUPPORT = "/api/public/support/guest"
        const val TICKETS = "/api/public/support/tickets"
        fun ticketMessages(id: Long) = "/api/public/support/tickets/$id/messages"
        const val DEVICE_RELEASE = "/api/public/device/release"
    }

    /**
     * Trailing slashes are trimmed from the base because every route starts with "/". A base
     * ending in "/" would otherwise produce a double slash.
     */
    internal fun url(path: String) = BuildConfig.PANEL_URL.trimEnd('/') + path
    private val JSON = "application/json; charset=utf-8".toMediaType()

    /**
     * One client is shared by every call. A connect or read timeout surfaces as an IOException,
     * which execute converts into ApiException.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Extends IOException, so a caller catching IOException handles both network errors and server
     * rejections.
     */
    class ApiException(message: String) : IOException(message)

    /** Результат регистрации: JWT сразу, либо сервер прислал email-код. */
    sealed interface RegisterResult {
        data class Done(val token: String) : RegisterResult
        // ttlMinutes is the code lifetime reported by the server, or 15 when the response omits
        // it.
        data class NeedsCode(val ttlMinutes: Int) : RegisterResult
    }

    suspend fun register(email: String, password: String): RegisterResult =
        withContext(Dispatchers.IO) {
            val json = post(Routes.REGISTER, JSONObject().apply {
                put("email", email); put("password", password)
            }, token = null)
            // A response counts as Done as soon as either token key exists. If that key is blank,
            // extractToken throws rather than falling through to NeedsCode.
            if (json.has("access_token") || json.has("token")) {
                RegisterResult.Done(extractToken(json))
            } else {
                RegisterResult.NeedsCode(json.optInt("ttl_minutes", 15))
            }
        }

    /** Подтверждение кода из письма; возвращает JWT сессии. */
    suspend fun verifyEmail(email: String, code: String): String =
        withContext(Dispatchers.IO) {
            val json = post(Routes.VERIFY, JSONObject().apply {
                put("email", email); put("code", code)
            }, token = null)
            // Throws ApiException when neither token key holds a non-blank value.
            extractToken(json)
        }

    /**
     * The response body is discarded, but post still parses it as JSON, so a success body that is
     * not a JSON object throws.
     */
    suspend fun resendCode(email: String) {
        withContext(Dispatchers.IO) {
            post(Routes.RESEND, JSONObject().apply { put("email", email) }, token = null)
            Unit
        }
    }

    suspend fun login(email: String, password: String): String =
        withContext(Dispatchers.IO) {
            val json = post(Routes.LOGIN, JSONObject().apply {
                put("email", email); put("password", password)
            }, token = null)
            extractToken(json)
        }

    suspend fun profile(token: String): Profile = withContext(Dispatchers.IO) {
        Profile.from(get(Routes.PROFILE, token))
    }

    /**
     * Returns the body as raw text without JSON parsing. deviceId travels as the X-Device-Id
     * header only when it is non-null.
     */
    suspend fun fetchConfig(token: String, deviceId: String? = null): String =
        withContext(Dispatchers.IO) { getRaw(Routes.CONFIG, token, deviceId) }

    /** Цена подписки (количество дней на сумму) + актуальный тариф. */
    suspend fun quote(token: String, amount: Double): Pair<Int, Int> =
        withContext(Dispatchers.IO) {
            // Two sequential authenticated GETs, so a failure of either one fails the whole quote.
            // The pair is (days, price), each defaulting to 0. Price is read as Int here, while
            // tariff() reads the same field as Double.
            val pricing = get(Routes.pricing(amount), token)
            val days = pricing.optInt("days", 0)
            val tariff = get(Routes.TARIFF, token)
            days to tariff.optInt("price", 0)
        }

    /** Бонусная программа: реф-ссылка + последние рефералы. */
    suspend fun referral(token: String): Referral = withContext(Dispatchers.IO) {
        Referral.from(get(Routes.REFERRAL, token))
    }

    /** Актуальный тариф за месяц. */
    suspend fun tariff(): Double = withContext(Dispatchers.IO) {
        // Тариф публичный, запрос без авторизации
        val req = Request.Builder()
            .url(url(Routes.TARIFF))
            .get()
            .build()
        // Built by hand because post and get always attach auth or require a token. A missing
        // price yields 0.0.
        JSONObject(execute(req)).optDouble("price", 0.0)
    }

    /** Создаёт платёж у провайдера → ссылка на оплату. */
    suspend fun createPayment(token: String, amount: Double): String =
        withContext(Dispatchers.IO) {
            val json = post(
                Routes.PAY_CREATE,
                JSONObject().apply { put("amount", amount) },
                token,
            )
            // "url" is preferred and "payment_url" is the fallback. If neither is present the
            // caller receives an empty string.
            json.optString("url").ifEmpty { json.optString("payment_url") }
        }

    /** Автопродление с баланса ВКЛ/ВЫКЛ; возвращает актуальное значение. */
    suspend fun setAutoRenew(token: String, enabled: Boolean): Boolean =
        withContext(Dispatchers.IO) {
            val json = post(Routes.AUTO_RENEW, JSONObject().apply {
                put("enabled", enabled)
            }, token)
            // If the server omits "enabled", the requested value is echoed back as the result.
            json.optBoolean("enabled", enabled)
        }

    /** Продлевает подписку на [days] дней; возвращает новый subscription_until. */
    suspend fun renew(token: String, days: Int): String =
        withContext(Dispatchers.IO) {
            val json = post(Routes.RENEW, JSONObject().apply { put("days", days) }, token)
            // Empty string when the response lacks subscription_until.
            json.optString("subscription_until")
        }

    suspend fun nodes(token: String): List<VpnNode> = withContext(Dispatchers.IO) {
        val json = get(Routes.NODES, token)
        // A missing "nodes" array yields an empty list, and array entries that are not objects are
        // skipped.
        val list = json.optJSONArray("nodes") ?: return@withContext emptyList()
        buildList {
            for (i in 0 until list.length()) {
                val o = list.optJSONObject(i) ?: continue
                add(VpnNode.from(o))
            }
        }
    }

    /**
     * Same as fetchConfig, but the route also selects the node by id.
     */
    suspend fun fetchConfigForNode(token: String, nodeId: Long, deviceId: String? = null): String =
        withContext(Dispatchers.IO) { getRaw(Routes.configForNode(nodeId), token, deviceId) }

    /** Журнал уведомлений: число непрочитанных и список. */
    suspend fun notifications(token: String): Pair<Int, List<AppNotification>> =
        withContext(Dispatchers.IO) {
            val json = get(Routes.NOTIFICATIONS, token)
            val list = buildList {
                val arr = json.optJSONArray("notifications") ?: return@buildList
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    // An entry counts as read only when read_at is present and not JSON null. Read
                    // entries are dropped, so the list holds only unread ones.
                    val read = o.has("read_at") && !o.isNull("read_at")
                    if (read) continue // только непрочитанные
                    add(AppNotification.from(o))
                }
            }
            // The unread count comes from the server, defaulting to 0, and is not derived from the
            // list size.
            json.optInt("unread") to list
        }

    suspend fun markNotificationsRead(token: String) = withContext(Dispatchers.IO) {
        // Sends an empty JSON object as the body; the reply is parsed but not used.
        post(Routes.NOTIFICATIONS_READ, JSONObject(), token)
        Unit
    }

    suspend fun guestMessage(email: String, subject: String, body: String) =
        withContext(Dispatchers.IO) {
            // No token, so no Authorization header is sent.
            post(Routes.GUEST_SUPPORT, JSONObject().apply {
                put("email", email); put("subject", subject); put("body", body)
            }, token = null)
            Unit
        }

    suspend fun tickets(token: String): List<Ticket> = withContext(Dispatchers.IO) {
        // A missing "tickets" array yields an empty list, and entries that are not objects are
        // skipped.
        val arr = get(Routes.TICKETS, token).optJSONArray("tickets") ?: return@withContext emptyList()
        buildList {
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                add(Ticket.from(o))
            }
        }
    }

    suspend fun createTicket(token: String, subject: String, body: String): Ticket =
        withContext(Dispatchers.IO) {
            val o = post(Routes.TICKETS, JSONObject().apply {
                put("subject", subject); put("body", body)
            }, token).optJSONObject("ticket") ?: JSONObject()
            Ticket.from(o)
        }

    suspend fun ticketMessages(token: String, ticketId: Long): List<TicketMessage> =
        withContext(Dispatchers.IO) {
            val arr = get(Routes.ticketMessages(ticketId), token).optJSONArray("messages")
                ?: return@withContext emptyList()
            buildList {
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    add(TicketMessage.from(o))
                }
            }
        }

    /** Ответ пользователя в открытый тикет; возвращает новое сообщение. */
    suspend fun replyToTicket(token: String, ticketId: Long, body: String): TicketMessage =
        withContext(Dispatchers.IO) {
            // The same route serves both the message list (GET) and a new reply (POST).
            val o = post(Routes.ticketMessages(ticketId), JSONObject().apply {
                put("body", body)
            }, token).optJSONObject("message") ?: JSONObject()
            TicketMessage.from(o)
        }

    /** Освобождает привязку устройства на панели (не бросает — best-effort). */
    suspend fun releaseDevice(token: String, deviceId: String?) = withContext(Dispatchers.IO) {
        // Request building and execute are both inside the try. Any exception is swallowed and the
        // function always returns Unit, so the caller cannot tell whether the release happened.
        try {
            val req = Request.Builder()
                .url(url(Routes.DEVICE_RELEASE))
                .post(JSONObject().toString().toRequestBody(JSON))
                .header("Authorization", "Bearer $token")
                .apply { deviceId?.let { header("X-Device-Id", it) } }
                .build()
            execute(req)
        } catch (_: Exception) { /* ignore */ }
        Unit
    }

    // ---------- низкоуровневые хелперы ----------

    internal fun post(path: String, body: JSONObject, token: String?): JSONObject {
        val req = Request.Builder()
            .url(url(path))
            .post(body.toString().toRequestBody(JSON))
            .apply { token?.let { header("Authorization", "Bearer $it") } }
            .build()
        return JSONObject(execute(req))
    }

    /**
     * Always authenticated. A body that is not a JSON object throws JSONException, not
     * ApiException.
     */
    internal fun get(path: String, token: String): JSONObject =
        JSONObject(getRaw(path, token))

    internal fun getRaw(path: String, token: String, deviceId: String? = null): String {
        val req = Request.Builder()
            .url(url(path))
            .get()
            .header("Authorization", "Bearer $token")
            .apply { deviceId?.let { header("X-Device-Id", it) } }
            .build()
        return execute(req)
    }

    internal fun execute(request: Request): String {
        // Any IOException, including timeouts, becomes a single fixed message, and the original
        // exception is not kept as the cause.
        val response = try {
            http.newCall(request).execute()
        } catch (e: IOException) {
            throw ApiException("Панель недоступна. Проверьте подключение к сети")
        }
        // use closes the response. The body is read before the status check because the error
        // branch needs it for detail, and a null body becomes "".
        return response.use { resp ->
            val body = resp.body?.string().orEmpty()
            if (!resp.isSuccessful) {
                // Пробуем достать понятное «detail» из ответа, иначе — статус-зависимое сообщение.
                val detail = readError(body)
                throw ApiException(
                    when (resp.code) {
                        401 -> "Неверная почта или пароль"
                        402 -> "Подписка истекла. Пополните баланс в личном кабинете"
                        403 -> "Доступ приостановлен. Проверьте баланс в личном кабинете"
                        // encodedPath is the request path without query or host, e.g.
                        // "/api/public/me".
                        404 -> "Маршрут ${request.url.encodedPath} не найден на панели"
                        409 -> detail ?: "Такая почта уже зарегистрирована"
                        410 -> detail ?: "Код истёк. Запросите новый"
                        422 -> detail ?: "Панель отклонила данные формы"
                        429 -> detail ?: "Слишком часто. Подождите немного"
                        502 -> detail ?: "Не удалось отправить письмо"
                        503 -> detail ?: "Серверы временно недоступны"
                        in 500..599 -> "Панель отвечает ошибкой ${resp.code}"
                        else -> detail ?: "Ошибка ${resp.code}"
                    },
                )
            }
            // Only reached for 2xx statuses; an empty success body is returned as "".
            body
        }
    }

    /** Внятное сообщение из тела ошибки: `{"detail": "..."}`. */
    private fun readError(body: String): String? = runCatching {
        // Returns null when the body is not JSON, has no detail, detail is not a string (such as a
        // list), or detail is blank. runCatching swallows the parse failure.
        JSONObject(body).opt("detail").let { if (it is String && it.isNotBlank()) it else null }
    }.getOrNull()

    internal fun extractToken(json: JSONObject): String {
        // access_token wins when non-blank; otherwise "token" is used. optString yields "" for a
        // missing key, so a missing key and a blank value are treated the same.
        val token = json.optString("access_token").ifBlank { json.optString("token") }
        if (token.isBlank()) throw ApiException("Панель не вернула токен доступа")
        return token
    }
}
