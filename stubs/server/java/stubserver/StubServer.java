package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (not the real service): a JDK HttpServer on 127.0.0.1 with all
 * state in memory, an embedded MQTT broker on port 1883 ({@link Broker}) and the IM service that
 * the IM SDK stand-in talks to ({@link Im}).
 *
 * <p>Protocol (see the app's HttpBuilder): {@code GET /config} is the server config with no
 * envelope; {@code POST /api/...} takes a form or JSON body and always answers HTTP 200 with
 * {@code {code, message, data}} and a {@code timestamp} header (epoch ms); the token comes in the
 * {@code authorization} header (701 when missing, 700 when unknown). Uploads are a {@code PUT} to
 * the URL that {@code /api/base/uploadUrl} hands out; files are read with {@code GET /files/<path>}.
 *
 * <p>Start alone: {@code java stubserver.StubServer [port]} (or {@code -Dstubserver.port=N}).
 * In tests: {@code server = new StubServer(port).start()}, {@link #reset()} between tests,
 * {@link #stop()} at the end; fixtures go through {@link #store()} and the helpers below, never
 * through the protocol.
 */
public class StubServer {
    public static final int DEFAULT_PORT = 18080;
    public static final String PLATFORM_CODE = "sl";
    public static final String MQTT_TOPIC = "evd";
    static final Gson GSON = new GsonBuilder().create();

    /** One endpoint: returns the reply's data (a bean, a JsonElement or null) or throws Fail. */
    public interface Handler {
        Object handle(Call c) throws Fail;
    }

    /** A reply with a non-zero code. */
    public static class Fail extends Exception {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Route {
        final Handler handler;
        /** 0 open, 1 needs a token, 2 needs an IM session. */
        final int kind;

        Route(Handler handler, int kind) {
            this.handler = handler;
            this.kind = kind;
        }
    }

    private final int port;
    private final Map<String, Route> routes = new HashMap<>();
    /** Guards all state; the IM poll waits on it. */
    final Object lock = new Object();
    private volatile Store store;
    private volatile Im im;
    private final Broker broker = new Broker(this);
    private HttpServer http;
    private ExecutorService executor;

    public StubServer(int port) {
        this.port = port;
        AccountApi.routes(this);
        Im.routes(this);
        HallApi.routes(this);
        SocialApi.routes(this);
        PacketApi.routes(this);
        TaskApi.routes(this);
        ClubApi.routes(this);
        PartyApi.routes(this);
        MomentApi.routes(this);
        ProfileApi.routes(this);
        WalletApi.routes(this);
        reset();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("stubserver.port", DEFAULT_PORT);
        StubServer s = new StubServer(port).start();
        System.out.println("[stub-server] stand-in backend on " + s.baseUrl() + " (server config: "
                + s.baseUrl() + "config), MQTT on " + Broker.host() + ":" + Broker.PORT);
    }

    public StubServer start() throws IOException {
        broker.start();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
        broker.stop();
    }

    /** Drops every account, token, code, upload and IM record; the servers keep running. */
    public void reset() {
        synchronized (lock) {
            store = new Store();
            im = new Im(this);
            lock.notifyAll();
        }
    }

    public int port() {
        return port;
    }

    /** The api root the app is pointed at, e.g. {@code http://127.0.0.1:18080/}. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public Store store() {
        return store;
    }

    public Im im() {
        return im;
    }

    public Broker broker() {
        return broker;
    }

    // ---- fixtures for tests (the app never reaches these) ----

    /** A new account; password is plain text or null, gender 0, 1 or 2 (unset). */
    public Store.Account createAccount(String phone, String password, int gender) {
        synchronized (lock) {
            Store.Account a = store.newAccount(phone);
            a.gender = gender;
            if (password != null)
                a.passwordMd5 = Store.md5(password);
            return a;
        }
    }

    /** Signs the account in as the sign-in endpoints do and returns the new token. */
    public String signIn(long userId) {
        synchronized (lock) {
            return store.signIn(this, store.account(userId));
        }
    }

    /** The last SMS code made for this phone (as sent, e.g. 8613800138000), or null. */
    public String lastSmsCode(String phone) {
        synchronized (lock) {
            Store.Code c = store.smsCodes.get(phone);
            return c == null ? null : c.code;
        }
    }

    /** The code shown on the captcha image with this id, or null. */
    public String captchaCode(String captchaId) {
        synchronized (lock) {
            return store.captchas.get(captchaId);
        }
    }

    /** The token stops working and its holder is told over MQTT (type 002001000001). */
    public void revokeToken(String token) {
        synchronized (lock) {
            store.revoke(this, token, true);
        }
    }

    // ---- routing ----

    /** An endpoint that works without a token. */
    public void open(String path, Handler h) {
        routes.put(path, new Route(h, 0));
    }

    /** An endpoint that needs a valid token (701 without one, 700 for an unknown one). */
    public void auth(String path, Handler h) {
        routes.put(path, new Route(h, 1));
    }

    /** An IM endpoint: needs the header imsession of a signed-in IM user (code 401 otherwise). */
    public void im(String path, Handler h) {
        routes.put(path, new Route(h, 2));
    }

    /** Publishes {@code {type, time, data}} on an MQTT topic. */
    public void publish(String topic, String type, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("time", System.currentTimeMillis());
        o.add("data", GSON.toJsonTree(data));
        broker.publish(topic, o.toString());
    }

    public static String topic(String rest) {
        return MQTT_TOPIC + "/" + PLATFORM_CODE + "/" + rest;
    }

    public static String userTopic(long userId) {
        return topic("user/" + userId);
    }

    /** The IM id of a user: platform code, underscore, user id. */
    public static String imId(long userId) {
        return PLATFORM_CODE + "_" + userId;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            if (method.equals("GET") && path.equals("/config")) {
                send(ex, 200, "application/json;charset=UTF-8", serverConfig().toString().getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.startsWith("/files/")) {
                Files.get(this, ex, path.substring("/files/".length()));
            } else if (method.equals("GET") && path.startsWith("/captcha/")) {
                Files.captcha(this, ex, path.substring("/captcha/".length()).replace(".png", ""));
            } else if (method.equals("PUT") && path.startsWith("/upload/")) {
                Files.put(this, ex, path.substring("/upload/".length()), body);
            } else if (method.equals("POST")) {
                envelope(ex, path, body);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void envelope(HttpExchange ex, String path, byte[] body) throws IOException {
        JsonObject reply = new JsonObject();
        Route route = routes.get(path);
        try {
            if (route == null)
                throw new Fail(404, "no such endpoint: " + path);
            Call c = new Call(this, path, ex, body);
            Object data;
            synchronized (lock) {
                String token = c.header("authorization");
                c.token = token;
                c.me = token == null ? null : store.accountByToken(token);
                if (route.kind == 1 && token == null)
                    throw new Fail(701, "token missing");
                if (route.kind == 1 && c.me == null)
                    throw new Fail(700, "token expired");
                c.imUser = im.sessionUser(c.header("imsession"));
                if (route.kind == 2 && c.imUser == null)
                    throw new Fail(Im.NOT_SIGNED_IN, "not signed in to IM");
                data = route.handler.handle(c);
            }
            reply.addProperty("code", 0);
            reply.addProperty("message", "ok");
            if (data != null)
                reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        } catch (Fail f) {
            reply.addProperty("code", f.code);
            reply.addProperty("message", f.getMessage());
        }
        send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The body of GET /config: no envelope, the whole object is the app's ServerConfigBean. */
    JsonObject serverConfig() {
        JsonObject android = new JsonObject();
        synchronized (lock) {
            android.addProperty("versionCode", store.androidVersionCode);
            android.addProperty("must", store.androidVersionMust);
            android.addProperty("content", store.androidVersionContent);
            android.addProperty("downloadUrl", baseUrl() + "files/static/app.apk");
        }
        JsonObject version = new JsonObject();
        version.add("android", android);
        JsonObject data = new JsonObject();
        data.addProperty("apiServer", baseUrl());
        data.addProperty("shareUrl", baseUrl() + "files/static/share.html");
        data.addProperty("shareIcon", baseUrl() + "files/static/share.png");
        JsonArray quick = new JsonArray();
        quick.add("你好");
        quick.add("在吗？");
        quick.add("交个朋友吧");
        data.add("quickWords", quick);
        data.addProperty("sensitiveWords", baseUrl() + "files/" + Files.SENSITIVE_WORDS);
        data.addProperty("anchorApply", baseUrl() + "files/static/anchor.html");
        data.add("version", version);
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("timestamp", String.valueOf(System.currentTimeMillis()));
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** One request: its form fields or JSON body, its headers and the signed-in account. */
    public static class Call {
        public final StubServer server;
        public final String path;
        final HttpExchange exchange;
        public final Map<String, String> form = new HashMap<>();
        /** The JSON body, or null for a form or empty body. */
        public final JsonElement json;
        public String token;
        /** The account of the token, or null. */
        public Store.Account me;
        /** The IM user id of the IM session (IM endpoints only). */
        public String imUser;

        Call(StubServer server, String path, HttpExchange ex, byte[] body) throws Fail {
            this.server = server;
            this.path = path;
            this.exchange = ex;
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8);
            JsonElement parsed = null;
            if (type.contains("json") && !text.isEmpty()) {
                try {
                    parsed = JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    throw new Fail(2, "bad JSON body");
                }
            } else if (!text.isEmpty()) {
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
            this.json = parsed;
        }

        public Store store() {
            return server.store;
        }

        public Im im() {
            return server.im;
        }

        public String header(String name) {
            String v = exchange.getRequestHeaders().getFirst(name);
            return v == null || v.isEmpty() ? null : v;
        }

        /** A form field, or a member of a JSON object body; null when absent. */
        public String opt(String name) {
            if (json != null && json.isJsonObject()) {
                JsonElement e = json.getAsJsonObject().get(name);
                if (e == null || e.isJsonNull())
                    return null;
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return form.get(name);
        }

        /** A required field: code 400 when absent. */
        public String str(String name) throws Fail {
            String v = opt(name);
            if (v == null)
                throw new Fail(400, "missing parameter: " + name);
            return v;
        }

        public long lng(String name) throws Fail {
            try {
                return Long.parseLong(str(name).trim());
            } catch (NumberFormatException e) {
                throw new Fail(2, "not a number: " + name);
            }
        }

        public int integer(String name) throws Fail {
            return (int) lng(name);
        }

        public boolean bool(String name) throws Fail {
            return Boolean.parseBoolean(str(name).trim());
        }

        /** A list of ids as the app sends it: "[1, 2]" in a form, or a JSON array. */
        public List<Long> longs(String name) throws Fail {
            List<Long> out = new ArrayList<>();
            for (String s : strings(name))
                try {
                    out.add(Long.parseLong(s));
                } catch (NumberFormatException e) {
                    throw new Fail(2, "not a number in " + name);
                }
            return out;
        }

        /** A list of strings: "[a, b]", a JSON array (quoted or not) or a JSON array body. */
        public List<String> strings(String name) throws Fail {
            String v = json != null && json.isJsonArray() ? json.toString() : str(name);
            List<String> out = new ArrayList<>();
            v = v.trim();
            if (v.startsWith("["))
                try { // a JSON array, its escapes undone ("\/" from Android's org.json)
                    for (JsonElement e : JsonParser.parseString(v).getAsJsonArray())
                        out.add(e.getAsString());
                    return out;
                } catch (RuntimeException e) {
                    out.clear();
                    v = v.substring(1, v.length() - 1);
                }
            for (String s : v.split(",")) {
                s = s.trim();
                if (s.startsWith("\"") && s.endsWith("\"") && s.length() >= 2)
                    s = s.substring(1, s.length() - 1);
                if (!s.isEmpty())
                    out.add(s);
            }
            return out;
        }
    }
}
