// Stand-in for the DraviRio panel server (which can't be had here): a small working replacement with
// in-memory state, written from what ApiClient sends and reads. Tests and the start command run it
// in-process on a free loopback port.
package ru.dravirio.stubs.panel;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the panel's JSON API under /api/public and a /pay/ page from one HttpServer on a free
 * loopback port, with every account, token, ticket and payment held in memory until reset() or
 * exit. Requests go from handle to route to one handler per endpoint, and a thrown Fail becomes
 * its status code with a {"detail"} body. The listed nodes are two loopback UDP sockets: node 1
 * echoes each datagram back and node 2 never replies, whereas an AmneziaWG peer answers
 * handshakes, so only tunnels to node 1 count received bytes.
 */
public final class PanelServer {

    private static final String API = "/api/public";
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final int PRICE = 300;
    private static final double DAILY_RATE = PRICE / 30.0;
    private static final int TRIAL_DAYS = 3;
    private static final int CODE_TTL_MINUTES = 15;
    private static final int UNLIMITED_AT = 20;
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter DAY =
            DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm").withZone(ZoneOffset.UTC);
    private static final Pattern TICKET_MESSAGES = Pattern.compile("/support/tickets/(\\d{1,18})/messages");
    private static final SecureRandom RANDOM = new SecureRandom();

    private static PanelServer instance;

    private final HttpServer http;
    private final String baseUrl;
    private final List<Node> nodes;

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<Long, Ticket> tickets = new HashMap<>();
    private final Map<Long, Double> payments = new HashMap<>();
    private final List<String> guestMessages = new ArrayList<>();
    private boolean emailVerification = true;
    private long nextId = 1;

    private static final class Account {
        final String email;
        final String password;
        final String refCode;
        final Account invitedBy;
        final int address;
        final List<Notification> notifications = new ArrayList<>();
        boolean verified;
        boolean paying;
        boolean autoRenew = true;
        double balance;
        Instant until;
        String code;
        Instant codeDeadline;
        boolean codePending;
        String device;
        String serverName;

        Account(String email, String password, String refCode, Account invitedBy, int address) {
            this.email = email;
            this.password = password;
            this.refCode = refCode;
            this.invitedBy = invitedBy;
            this.address = address;
        }
    }

    private static final class Notification {
        final long id;
        final String title;
        final String body;
        final Instant createdAt = Instant.now();
        Instant readAt;

        Notification(long id, String title, String body) {
            this.id = id;
            this.title = title;
            this.body = body;
        }
    }

    private static final class Ticket {
        final long id;
        final Account owner;
        final String subject;
        final List<Message> messages = new ArrayList<>();
        String status = "open";
        boolean awaitingUser;
        Instant updatedAt;

        Ticket(long id, Account owner, String subject) {
            this.id = id;
            this.owner = owner;
            this.subject = subject;
        }
    }

    private record Message(long id, String sender, String body, Instant createdAt) {}

    private record Node(long id, String name, String countryCode, String publicKey, DatagramSocket socket) {}

    private record Reply(int status, String type, String body) {}

    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String detail) {
            super(detail);
            this.status = status;
        }
    }

    private PanelServer() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        DatagramSocket echo = new DatagramSocket(0, loopback);
        DatagramSocket silent = new DatagramSocket(0, loopback);
        Thread responder = new Thread(() -> echo(echo), "panel-node-1-echo");
        responder.setDaemon(true);
        responder.start();
        nodes = List.of(
                new Node(1, "Амстердам", "nl", randomKey(), echo),
                new Node(2, "Франкфурт", "de", randomKey(), silent));

        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "panel-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ---------- public API for tests and the launcher ----------

    public static synchronized PanelServer start() {
        if (instance == null) {
            try {
                instance = new PanelServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("panel.url", instance.baseUrl);
        return instance;
    }

    public String url() {
        return baseUrl;
    }

    public synchronized void reset() {
        accounts.clear();
        tokens.clear();
        tickets.clear();
        payments.clear();
        guestMessages.clear();
        emailVerification = true;
        nextId = 1;
    }

    public synchronized void setEmailVerification(boolean required) {
        emailVerification = required;
    }

    public synchronized String createAccount(String email, String password) {
        String key = normalize(email);
        if (accounts.containsKey(key)) throw new IllegalStateException("already registered: " + key);
        Account a = newAccount(key, password, null);
        a.verified = true;
        return issueToken(a);
    }

    public synchronized String code(String email) {
        Account a = accounts.get(normalize(email));
        return a == null ? null : a.code;
    }

    public synchronized void expireCode(String email) {
        account(email).codeDeadline = Instant.now().minusSeconds(1);
    }

    public synchronized void credit(String email, double amount) {
        Account a = account(email);
        a.balance += amount;
        a.paying = true;
        notify(a, "Баланс пополнен", "На баланс зачислено " + money(amount) + " ₽");
    }

    public synchronized void supportReply(long ticketId, String body) {
        Ticket t = tickets.get(ticketId);
        if (t == null) throw new IllegalArgumentException("no ticket " + ticketId);
        addMessage(t, "admin", body);
        t.awaitingUser = true;
        notify(t.owner, "Ответ поддержки", "«" + t.subject + "»: " + body);
    }

    public synchronized List<String> guestMessages() {
        return List.copyOf(guestMessages);
    }

    public synchronized String boundDevice(String email) {
        Account a = accounts.get(normalize(email));
        return a == null ? null : a.device;
    }

    public synchronized double balance(String email) {
        return account(email).balance;
    }

    // ---------- HTTP ----------

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    query(ex.getRequestURI().getRawQuery()),
                    ex.getRequestHeaders().getFirst("Authorization"),
                    ex.getRequestHeaders().getFirst("X-Device-Id"), body);
        } catch (Fail f) {
            reply = new Reply(f.status, JSON_TYPE, obj("detail", f.getMessage()).toString());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, JSON_TYPE, obj("detail", "Внутренняя ошибка: " + e).toString());
        }
        byte[] bytes = reply.body().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Reply route(String method, String path, Map<String, String> q,
                                     String authorization, String deviceId, String raw) {
        if (method.equals("GET") && path.startsWith("/pay/")) return payPage(path.substring("/pay/".length()));
        if (!path.startsWith(API + "/")) throw notFound();
        String p = path.substring(API.length());
        switch (method + " " + p) {
            case "POST /register": return register(body(raw));
            case "POST /verify": return verify(body(raw));
            case "POST /resend-code": return resendCode(body(raw));
            case "POST /login": return login(body(raw));
            case "GET /me": return me(auth(authorization));
            case "GET /tariff": return ok(obj("price", PRICE, "daily_rate", DAILY_RATE));
            case "GET /pricing": return pricing(q.get("amount"));
            case "POST /payments/create": return createPayment(auth(authorization), body(raw));
            case "POST /subscription/renew": return renew(auth(authorization), body(raw));
            case "POST /subscription/auto-renew": return autoRenew(auth(authorization), body(raw));
            case "GET /nodes": return nodesList(auth(authorization));
            case "GET /config": return config(auth(authorization), q, deviceId);
            case "POST /device/release": {
                Account a = auth(authorization);
                body(raw);
                a.device = null;
                return ok(obj("released", true));
            }
            case "GET /notifications": return notifications(auth(authorization));
            case "POST /notifications/read": return markRead(auth(authorization));
            case "POST /support/guest": return guest(body(raw));
            case "GET /support/tickets": return ticketList(auth(authorization));
            case "POST /support/tickets": return createTicket(auth(authorization), body(raw));
            case "GET /referral": return referral(auth(authorization));
            default: break;
        }
        Matcher m = TICKET_MESSAGES.matcher(p);
        if (m.matches() && method.equals("GET")) return ticketMessages(ownTicket(auth(authorization), m.group(1)));
        if (m.matches() && method.equals("POST")) {
            return replyToTicket(ownTicket(auth(authorization), m.group(1)), body(raw));
        }
        throw notFound();
    }

    // ---------- accounts ----------

    private Reply register(JSONObject b) {
        String email = normalize(b.optString("email"));
        String password = b.optString("password");
        if (!email.contains("@")) throw new Fail(422, "Укажите корректную почту");
        if (password.length() < 8) throw new Fail(422, "Пароль должен быть не короче 8 символов");
        if (accounts.containsKey(email)) throw new Fail(409, "Такая почта уже зарегистрирована");
        String ref = b.optString("ref");
        Account inviter = byRefCode(ref);
        Account a = newAccount(email, password, inviter);
        if (emailVerification) {
            sendCode(a);
            return ok(obj("ttl_minutes", CODE_TTL_MINUTES));
        }
        a.verified = true;
        return ok(obj("access_token", issueToken(a)));
    }

    private Reply verify(JSONObject b) {
        Account a = accounts.get(normalize(b.optString("email")));
        if (a == null || !a.codePending) throw new Fail(422, "Код для этой почты не запрашивался");
        if (Instant.now().isAfter(a.codeDeadline)) throw new Fail(410, "Код истёк. Запросите новый");
        if (!a.code.equals(b.optString("code").trim())) throw new Fail(422, "Неверный код");
        a.verified = true;
        a.codePending = false;
        return ok(obj("access_token", issueToken(a)));
    }

    private Reply resendCode(JSONObject b) {
        Account a = accounts.get(normalize(b.optString("email")));
        if (a == null) throw new Fail(422, "Почта не зарегистрирована");
        if (a.verified) throw new Fail(422, "Почта уже подтверждена");
        sendCode(a);
        return ok(obj("ttl_minutes", CODE_TTL_MINUTES));
    }

    private Reply login(JSONObject b) {
        Account a = accounts.get(normalize(b.optString("email")));
        if (a == null || !a.password.equals(b.optString("password")) || !a.verified) {
            throw new Fail(401, "Неверная почта или пароль");
        }
        return ok(obj("access_token", issueToken(a)));
    }

    private Reply me(Account a) {
        Instant now = Instant.now();
        boolean active = a.until.isAfter(now);
        int daysLeft = active ? (int) Math.ceil(Duration.between(now, a.until).toMillis() / 86_400_000.0) : 0;
        return ok(obj(
                "email", a.email,
                "balance", a.balance,
                "days_left", daysLeft,
                "subscription_until", iso(a.until),
                "subscription_active", active,
                "is_blocked", false,
                "auto_renew", a.autoRenew,
                "next_charge_at", a.autoRenew && active ? iso(a.until) : null,
                "server_name", a.serverName));
    }

    private Reply referral(Account a) {
        int invited = 0;
        int paying = 0;
        for (Account x : accounts.values()) {
            if (x.invitedBy != a) continue;
            invited++;
            if (x.paying) paying++;
        }
        return ok(obj(
                "code", a.refCode,
                "link", baseUrl + "/r/" + a.refCode,
                "invited", invited,
                "paying", paying,
                "discount_percent", Math.min(5 * paying, 100),
                "unlimited", paying >= UNLIMITED_AT,
                "to_unlimited", Math.max(0, UNLIMITED_AT - paying),
                "app_link", baseUrl + "/app"));
    }

    // ---------- billing ----------

    private Reply pricing(String raw) {
        double amount;
        try {
            amount = raw == null ? Double.NaN : Double.parseDouble(raw.trim());
        } catch (NumberFormatException e) {
            amount = Double.NaN;
        }
        if (!(amount >= 0) || Double.isInfinite(amount)) throw new Fail(422, "Укажите сумму не меньше нуля");
        return ok(obj("amount", amount, "days", (int) Math.floor(amount / DAILY_RATE)));
    }

    private Reply createPayment(Account a, JSONObject b) {
        double amount = b.optDouble("amount", Double.NaN);
        if (!(amount > 0) || Double.isInfinite(amount)) throw new Fail(422, "Сумма должна быть больше нуля");
        long id = nextId++;
        payments.put(id, amount);
        return ok(obj("url", baseUrl + "/pay/" + id));
    }

    private Reply payPage(String rawId) {
        Double amount = rawId.matches("\\d{1,18}") ? payments.get(Long.parseLong(rawId)) : null;
        if (amount == null) throw notFound();
        // The page only shows the amount, and opening it pays nothing, so a balance grows only
        // when a test or the launcher calls credit().
        return new Reply(200, "text/html; charset=utf-8",
                "<!doctype html><html><head><meta charset=\"utf-8\"><title>Оплата DraviRio</title></head>"
                        + "<body><p>К оплате: " + money(amount) + " ₽</p></body></html>");
    }

    private Reply renew(Account a, JSONObject b) {
        int days = b.optInt("days", 0);
        if (days <= 0) throw new Fail(422, "Укажите число дней больше нуля");
        double cost = days * DAILY_RATE;
        if (a.balance < cost) throw new Fail(422, "Недостаточно средств: нужно " + money(cost) + " ₽");
        a.balance -= cost;
        Instant now = Instant.now();
        a.until = (a.until.isAfter(now) ? a.until : now).plus(Duration.ofDays(days));
        notify(a, "Подписка продлена", "Подписка действует до " + DAY.format(a.until) + " (UTC)");
        return ok(obj("subscription_until", iso(a.until), "message", "Подписка продлена на " + days + " дн."));
    }

    private Reply autoRenew(Account a, JSONObject b) {
        Object enabled = b.opt("enabled");
        if (!(enabled instanceof Boolean)) throw new Fail(422, "Укажите, включить ли автопродление");
        a.autoRenew = (Boolean) enabled;
        return ok(obj("enabled", enabled, "auto_renew", enabled));
    }

    // ---------- nodes and configs ----------

    private Reply nodesList(Account a) {
        List<Object> list = new ArrayList<>();
        for (Node n : nodes) {
            list.add(obj("id", n.id(), "name", n.name(), "country_code", n.countryCode(),
                    "protocols", new JSONArray(List.of("amneziawg"))));
        }
        return ok(obj("nodes", new JSONArray(list)));
    }

    private Reply config(Account a, Map<String, String> q, String deviceId) {
        if (!"amneziawg".equals(q.get("protocol"))) throw new Fail(422, "Протокол не поддерживается");
        String wanted = q.getOrDefault("node", "1");
        Node node = nodes.stream().filter(n -> String.valueOf(n.id()).equals(wanted)).findFirst()
                .orElseThrow(() -> new Fail(422, "Нет такого сервера"));
        if (!a.until.isAfter(Instant.now())) throw new Fail(402, "Подписка истекла");
        if (deviceId != null && !deviceId.isBlank()) {
            if (a.device != null && !a.device.equals(deviceId)) {
                throw new Fail(409, "Подписка уже используется на другом устройстве");
            }
            a.device = deviceId;
            a.serverName = node.name();
        }
        String conf = String.join("\n",
                "[Interface]",
                "PrivateKey = " + randomKey(),
                "Address = 10.8.0." + a.address + "/32",
                "DNS = 1.1.1.1",
                "Jc = 4",
                "Jmin = 40",
                "Jmax = 70",
                "",
                "[Peer]",
                "PublicKey = " + node.publicKey(),
                "AllowedIPs = 0.0.0.0/0",
                "Endpoint = 127.0.0.1:" + node.socket().getLocalPort(),
                "PersistentKeepalive = 25",
                "");
        return new Reply(200, "text/plain; charset=utf-8", conf);
    }

    private static void echo(DatagramSocket socket) {
        byte[] buf = new byte[2048];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
                socket.send(new DatagramPacket(packet.getData(), packet.getLength(), packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---------- notifications ----------

    private Reply notifications(Account a) {
        List<Object> list = new ArrayList<>();
        int unread = 0;
        for (int i = a.notifications.size() - 1; i >= 0; i--) {
            Notification n = a.notifications.get(i);
            if (n.readAt == null) unread++;
            list.add(obj("id", n.id, "title", n.title, "body", n.body, "created_at", iso(n.createdAt),
                    "read_at", n.readAt == null ? null : iso(n.readAt), "is_read", n.readAt != null));
        }
        return ok(obj("unread", unread, "notifications", new JSONArray(list)));
    }

    private Reply markRead(Account a) {
        Instant now = Instant.now();
        for (Notification n : a.notifications) {
            if (n.readAt == null) n.readAt = now;
        }
        return ok(obj("ok", true));
    }

    // ---------- support ----------

    private Reply guest(JSONObject b) {
        String email = b.optString("email").trim();
        String subject = b.optString("subject");
        String text = b.optString("body");
        if (!email.contains("@")) throw new Fail(422, "Укажите корректную почту");
        if (subject.isBlank() || text.isBlank()) throw new Fail(422, "Заполните тему и текст сообщения");
        guestMessages.add(email + "|" + subject + "|" + text);
        return ok(obj("ok", true));
    }

    private Reply ticketList(Account a) {
        List<Object> list = new ArrayList<>();
        tickets.values().stream()
                .filter(t -> t.owner == a)
                .sorted(Comparator.comparing((Ticket t) -> t.updatedAt).thenComparingLong(t -> t.id).reversed())
                .forEach(t -> list.add(ticketJson(t)));
        return ok(obj("tickets", new JSONArray(list)));
    }

    private Reply createTicket(Account a, JSONObject b) {
        String subject = b.optString("subject");
        String text = b.optString("body");
        if (subject.isBlank() || text.isBlank()) throw new Fail(422, "Заполните тему и текст обращения");
        Ticket t = new Ticket(nextId++, a, subject);
        tickets.put(t.id, t);
        addMessage(t, "user", text);
        return ok(obj("ticket", ticketJson(t)));
    }

    private Reply ticketMessages(Ticket t) {
        List<Object> list = new ArrayList<>();
        for (Message m : t.messages) list.add(messageJson(m));
        return ok(obj("messages", new JSONArray(list)));
    }

    private Reply replyToTicket(Ticket t, JSONObject b) {
        String text = b.optString("body");
        if (text.isBlank()) throw new Fail(422, "Сообщение не может быть пустым");
        Message m = addMessage(t, "user", text);
        t.status = "open";
        t.awaitingUser = false;
        return ok(obj("message", messageJson(m)));
    }

    private Ticket ownTicket(Account a, String rawId) {
        Ticket t = tickets.get(Long.parseLong(rawId));
        if (t == null || t.owner != a) throw new Fail(404, "Обращение не найдено");
        return t;
    }

    private Message addMessage(Ticket t, String sender, String body) {
        Message m = new Message(nextId++, sender, body, Instant.now());
        t.messages.add(m);
        t.updatedAt = m.createdAt();
        return m;
    }

    private static JSONObject ticketJson(Ticket t) {
        return obj("id", t.id, "subject", t.subject, "status", t.status,
                "last_body", t.messages.get(t.messages.size() - 1).body(),
                "awaiting_user", t.awaitingUser, "messages_count", t.messages.size(),
                "updated_at", iso(t.updatedAt));
    }

    private static JSONObject messageJson(Message m) {
        return obj("id", m.id(), "sender", m.sender(), "body", m.body(), "created_at", iso(m.createdAt()));
    }

    // ---------- helpers ----------

    private Account newAccount(String email, String password, Account inviter) {
        String refCode;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) sb.append((char) ('A' + RANDOM.nextInt(26)));
            refCode = sb.toString();
        } while (byRefCode(refCode) != null);
        Account a = new Account(email, password, refCode, inviter, 2 + accounts.size() % 250);
        a.until = Instant.now().plus(Duration.ofDays(TRIAL_DAYS));
        accounts.put(email, a);
        notify(a, "Добро пожаловать", "Вам подключён пробный период на " + TRIAL_DAYS
                + " дня. Пополните баланс, чтобы продлить подписку.");
        return a;
    }

    private Account byRefCode(String code) {
        return accounts.values().stream().filter(x -> x.refCode.equals(code)).findFirst().orElse(null);
    }

    private void sendCode(Account a) {
        a.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        a.codeDeadline = Instant.now().plus(Duration.ofMinutes(CODE_TTL_MINUTES));
        a.codePending = true;
        // The code goes only to standard output and is never mailed to the address; tests read it
        // through code() and make it stale through expireCode().
        System.out.println("[panel] code for " + a.email + ": " + a.code);
    }

    private String issueToken(Account a) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, a);
        return token;
    }

    private Account auth(String authorization) {
        Account a = authorization != null && authorization.startsWith("Bearer ")
                ? tokens.get(authorization.substring("Bearer ".length()).trim()) : null;
        if (a == null) throw new Fail(401, "Требуется вход");
        return a;
    }

    private Account account(String email) {
        Account a = accounts.get(normalize(email));
        if (a == null) throw new IllegalArgumentException("no account " + email);
        return a;
    }

    private void notify(Account a, String title, String body) {
        a.notifications.add(new Notification(nextId++, title, body));
    }

    private static String normalize(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private static JSONObject body(String raw) {
        if (raw.isBlank()) return new JSONObject();
        try {
            return new JSONObject(raw);
        } catch (JSONException e) {
            throw new Fail(422, "Некорректный JSON в запросе");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(part.substring(0, eq), UTF_8), URLDecoder.decode(part.substring(eq + 1), UTF_8));
            }
        }
        return q;
    }

    private static JSONObject obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            map.put((String) keysAndValues[i], value == null ? JSONObject.NULL : value);
        }
        return new JSONObject(map);
    }

    private static Reply ok(JSONObject json) {
        return new Reply(200, JSON_TYPE, json.toString());
    }

    private static Fail notFound() {
        return new Fail(404, "Not found");
    }

    private static String iso(Instant t) {
        return ISO.format(t);
    }

    private static String money(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String randomKey() {
        byte[] key = new byte[32];
        RANDOM.nextBytes(key);
        return Base64.getEncoder().encodeToString(key);
    }
}
