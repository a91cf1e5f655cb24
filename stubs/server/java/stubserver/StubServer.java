/*
 * Stub server: one small working stand-in, on 127.0.0.1, for every server the app calls and that
 * cannot be had here: the frontdesk proxy, the app server, the MF API, the event log (Kinesis)
 * and the licence check. Plain JDK HttpServer plus Gson. Test users and other data come from
 * stubs/server/data/*.json, read at start ("{base}" in them becomes this server's address); all
 * state is kept in memory and computed from that data and the requests received.
 *
 * Sign-in endpoints are plain stand-ins: they check no hidden key. A leading "/proxy" in a path
 * is ignored, so proxied and direct calls reach the same route.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {

    /** What a route receives: method, normalised path, path variables, query+body params. */
    public static final class Req {
        public final String method, path, body;
        public final Map<String, String> vars = new HashMap<>();
        public final JsonObject params;
        public final HttpExchange exchange;

        Req(String method, String path, String body, JsonObject params, HttpExchange exchange) {
            this.method = method; this.path = path; this.body = body; this.params = params; this.exchange = exchange;
        }

        public String header(String name) { return exchange.getRequestHeaders().getFirst(name); }

        public String param(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    /** What a route answers: an HTTP status and a JSON body. */
    public record Answer(int status, JsonElement body) {
        public static Answer ok(JsonElement body) { return new Answer(200, body); }
        public static Answer error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.addProperty("message", message);
            return new Answer(status, o);
        }
    }

    public interface Handler { Answer handle(Req r) throws Exception; }

    private record Route(String method, String[] parts, Handler handler) {}

    private static final Gson GSON = new Gson();
    private static final Base64.Encoder B64 = Base64.getUrlEncoder().withoutPadding();

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, JsonElement> data = new HashMap<>();
    private final byte[] tokenKey = new byte[32];

    // state, guarded by "this"
    private final List<String[]> failures = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> appLogins = new ArrayList<>();
    private final Set<String> issued = new HashSet<>();

    private StubServer(int port) throws IOException {
        new SecureRandom().nextBytes(tokenKey);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        loadData();
        addRoutes();
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    // ---------------------------------------------------------------- public API

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static StubServer start() { return start(0); }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    /** e.g. "http://127.0.0.1:PORT", without a trailing slash. */
    public String base() { return base; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The next request whose path starts with the prefix answers this status with "{}". */
    public synchronized void failNext(String pathPrefix, int httpStatus) {
        failures.add(new String[] {pathPrefix, Integer.toString(httpStatus)});
    }

    /** "METHOD path" of every request received, path without query and without "/proxy". */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    /** Event log entries received (POST /eventlog), oldest first. */
    public synchronized List<JsonObject> events() { return copies(events); }

    /** Bodies of POST /AppLogin/log received with a valid token, plus "sub" of that token. */
    public synchronized List<JsonObject> appLogins() { return copies(appLogins); }

    public synchronized int tokensIssued() { return issued.size(); }

    /** Issues a token as /auth/anonymous does; a negative ttl gives an already expired one. */
    public synchronized String issueToken(String subject, long ttlSeconds) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject header = new JsonObject();
        header.addProperty("alg", "HS256");
        header.addProperty("typ", "JWT");
        JsonObject payload = new JsonObject();
        payload.addProperty("sub", subject);
        payload.addProperty("iat", now);
        payload.addProperty("exp", now + ttlSeconds);
        payload.addProperty("jti", UUID.randomUUID().toString());
        String unsigned = b64(header.toString()) + "." + b64(payload.toString());
        String token = unsigned + "." + B64.encodeToString(sign(unsigned));
        issued.add(token);
        return token;
    }

    /** "sub" of a token this server issued and that is still valid, or null. */
    public synchronized String tokenSubject(String token) {
        JsonObject payload = validPayload(token);
        return payload == null ? null : payload.get("sub").getAsString();
    }

    /** The data file data/NAME.json, "{base}" already replaced; a copy, or null if missing. */
    public synchronized JsonElement data(String name) {
        JsonElement e = data.get(name);
        return e == null ? null : e.deepCopy();
    }

    /** Adds a route; path segments written "{name}" match any segment (see Req.vars). */
    public synchronized void on(String method, String pathPattern, Handler handler) {
        routes.add(new Route(method, segments(pathPattern), handler));
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("stub server at " + s.base());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- routes

    private void addRoutes() {
        AppSyncRoutes.register(this);
        EsRoutes.register(this);
        ContentRoutes.register(this);
        HomeRoutes.register(this);
        LocationRoutes.register(this);
        StartRoutes.register(this);
        TileRoutes.register(this);
        LegendRoutes.register(this);
        LegendCartRoutes.register(this);
        AccountRoutes.register(this);
        LegendBookingRoutes.register(this);
        GsRoutes.register(this);
        MfRoutes.register(this);
        ParticleRoutes.register(this);
        BlRoutes.register(this);
        on("POST", "/auth/anonymous", this::anonymous);
        on("POST", "/AppLogin/log", this::appLoginLog);
        on("POST", "/user/validate/login", this::validateLogin);
        on("POST", "/eventlog", this::eventLog);
        on("*", "/licence/check", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("valid", false);
            o.addProperty("message", "licence refused");
            return new Answer(403, o);
        });
    }

    /** Frontdesk sign-in stand-in: any device gets a one-hour token whose "sub" is its deviceId. */
    private Answer anonymous(Req r) {
        String deviceId = r.param("deviceId");
        if (deviceId == null || deviceId.isEmpty()) return Answer.error(400, "deviceId missing");
        JsonObject o = new JsonObject();
        o.addProperty("token", issueToken(deviceId, 3600));
        return Answer.ok(o);
    }

    private Answer appLoginLog(Req r) {
        String sub = bearerSubject(r);
        if (sub == null) return Answer.error(401, "token missing");
        JsonObject entry = r.params.deepCopy();
        entry.addProperty("sub", sub);
        appLogins.add(entry);
        return success();
    }

    /** MF API sign-in stand-in: a known test user's token, or a token this server issued for that user, signs in as that user. */
    private Answer validateLogin(Req r) {
        String token = r.param("token");
        JsonObject user = findUser("token", token);
        if (user == null && token != null && tokenSubject(token) != null) user = findUser("accountId", tokenSubject(token));
        if (user == null) user = LegendRoutes.linkedAccount(this, token);
        if (token == null || user == null) return Answer.error(401, "unknown token");
        String accountId = user.get("accountId").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("", accountId); // the app reads this with getString(""): its stripped key
        o.addProperty("accountId", accountId);
        return Answer.ok(o);
    }

    private Answer eventLog(Req r) {
        JsonElement records = r.params.get("records");
        List<JsonElement> list = new ArrayList<>();
        if (records != null && records.isJsonArray()) records.getAsJsonArray().forEach(list::add);
        else list.add(r.params);
        for (JsonElement e : list) if (!e.isJsonObject()) return Answer.error(400, "event is not an object");
        for (JsonElement e : list) events.add(e.getAsJsonObject().deepCopy());
        return success();
    }

    // ---------------------------------------------------------------- helpers for routes

    public static Answer success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return Answer.ok(o);
    }

    /** Sends a web page (HTML) as the route's answer; the route returns what this returns. */
    public static Answer html(Req r, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        r.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        r.exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = r.exchange.getResponseBody()) {
            os.write(body);
        }
        return null;
    }

    /** The test user (data/users.json) whose field equals the value, or null. */
    public synchronized JsonObject findUser(String field, String value) {
        JsonElement users = data.get("users");
        if (value == null || users == null) return null;
        JsonArray list = users.isJsonArray() ? users.getAsJsonArray() : users.getAsJsonObject().getAsJsonArray("users");
        for (JsonElement u : list) {
            JsonElement f = u.getAsJsonObject().get(field);
            if (f != null && f.isJsonPrimitive() && f.getAsString().equals(value)) return u.getAsJsonObject().deepCopy();
        }
        return null;
    }

    /** Adds a user (a guest account made by a logout) to the test users, while the server runs. */
    public synchronized void addUser(JsonObject user) {
        usersList().add(user.deepCopy());
    }

    /** Makes the account a member of the club (a member registered with the club's gym), while the server runs. */
    public synchronized void addClubMember(String clubId, String accountId) {
        for (JsonElement c : data.get("clubs").getAsJsonObject().getAsJsonArray("clubs")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(clubId)) c.getAsJsonObject().getAsJsonArray("memberIds").add(accountId);
        }
    }

    /** Removes the user whose field equals the value (a deleted account); false if none. */
    public synchronized boolean removeUser(String field, String value) {
        JsonArray list = usersList();
        for (int i = 0; i < list.size(); i++) {
            JsonElement f = list.get(i).getAsJsonObject().get(field);
            if (f != null && f.isJsonPrimitive() && f.getAsString().equals(value)) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    private JsonArray usersList() {
        JsonElement users = data.get("users");
        return users.isJsonArray() ? users.getAsJsonArray() : users.getAsJsonObject().getAsJsonArray("users");
    }

    /** "sub" of a valid bearer token in the request, or null if there is none. */
    private String bearerSubject(Req r) {
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        JsonObject payload = validPayload(auth.substring(7).trim());
        return payload == null ? null : payload.get("sub").getAsString();
    }

    /** The payload of a token this server issued, signed with its key and not expired; else null. */
    private JsonObject validPayload(String token) {
        if (!issued.contains(token)) return null;
        String[] p = token.split("\\.");
        if (p.length != 3) return null;
        byte[] expected = sign(p[0] + "." + p[1]);
        if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(p[2]))) return null;
        JsonObject payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        return payload.get("exp").getAsLong() > System.currentTimeMillis() / 1000 ? payload : null;
    }

    // ---------------------------------------------------------------- plumbing

    private void serve(HttpExchange ex) throws IOException {
        Answer answer;
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String path = normalise(rawPath);
            String method = ex.getRequestMethod().toUpperCase();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject params = parseParams(ex.getRequestURI().getRawQuery(), body);
            Req req = new Req(method, path, body, params, ex);
            synchronized (this) {
                requests.add(method + " " + path);
                answer = dispatch(req, rawPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = Answer.error(500, String.valueOf(e));
        }
        if (answer == null) return; // the route sent its own answer (a file)
        byte[] out = GSON.toJson(answer.body()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer.status(), out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Answer dispatch(Req req, String rawPath) throws Exception {
        for (Iterator<String[]> it = failures.iterator(); it.hasNext(); ) {
            String[] f = it.next();
            if (req.path.startsWith(f[0]) || rawPath.startsWith(f[0])) {
                it.remove();
                return new Answer(Integer.parseInt(f[1]), new JsonObject());
            }
        }
        // A bearer token, when sent, must be one this server issued and still valid, or a Legend token.
        String auth = req.header("Authorization");
        if (auth != null && auth.startsWith("Bearer ") && !req.path.equals("/auth/anonymous")
                && validPayload(auth.substring(7).trim()) == null && !LegendRoutes.issued(auth.substring(7).trim())) {
            return Answer.error(401, "invalid or expired token");
        }
        String[] parts = segments(req.path);
        boolean pathKnown = false;
        for (Route route : routes) {
            if (!matches(route.parts(), parts, req.vars)) continue;
            pathKnown = true;
            if (route.method().equals("*") || route.method().equals(req.method)) return route.handler().handle(req);
        }
        return Answer.error(pathKnown ? 405 : 404, "no route for " + req.method + " " + req.path);
    }

    private static boolean matches(String[] pattern, String[] parts, Map<String, String> vars) {
        if (pattern.length != parts.length) return false;
        Map<String, String> found = new HashMap<>();
        for (int i = 0; i < parts.length; i++) {
            if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) found.put(pattern[i].substring(1, pattern[i].length() - 1), parts[i]);
            else if (!pattern[i].equals(parts[i])) return false;
        }
        vars.clear();
        vars.putAll(found);
        return true;
    }

    /** Drops a leading "/proxy", empty segments and a trailing slash: "/proxy//a/b/" gives "/a/b". */
    static String normalise(String rawPath) {
        String[] s = segments(rawPath);
        int from = s.length > 0 && s[0].equals("proxy") ? 1 : 0;
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < s.length; i++) sb.append('/').append(s[i]);
        return sb.length() == 0 ? "/" : sb.toString();
    }

    private static String[] segments(String path) {
        return Stream.of(path.split("/")).filter(x -> !x.isEmpty())
                .map(x -> URLDecoder.decode(x, StandardCharsets.UTF_8)).toArray(String[]::new);
    }

    /** Query parameters, then a JSON object body or a form body, merged into one object. */
    private static JsonObject parseParams(String rawQuery, String body) {
        JsonObject params = new JsonObject();
        addForm(params, rawQuery);
        String b = body.trim();
        if (b.startsWith("{")) {
            JsonParser.parseString(b).getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
        } else if (!b.isEmpty() && !b.startsWith("[")) {
            addForm(params, b);
        }
        return params;
    }

    private static void addForm(JsonObject params, String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.addProperty(k, v);
        }
    }

    private void loadData() throws IOException {
        Path dir = dataDir();
        if (dir == null) return;
        try (Stream<Path> files = Files.list(dir)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json")).sorted()::iterator) {
                String name = f.getFileName().toString().replaceFirst("\\.json$", "");
                String text = Files.readString(f, StandardCharsets.UTF_8).replace("{base}", base);
                data.put(name, JsonParser.parseString(text));
            }
        }
    }

    /** System property "stubserver.data", else stubs/server/data in the working folder or above. */
    static Path dataDir() {
        String prop = System.getProperty("stubserver.data");
        if (prop != null) return Paths.get(prop);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path p = d.resolve("stubs/server/data");
            if (Files.isDirectory(p)) return p;
        }
        return null;
    }

    private byte[] sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(tokenKey, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(String s) { return B64.encodeToString(s.getBytes(StandardCharsets.UTF_8)); }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(o.deepCopy());
        return out;
    }
}
