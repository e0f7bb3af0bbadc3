// Server stand-in: a small local backend for the app's Retrofit interfaces (JDK HttpServer + Gson, in-memory store).
package stubserver;

import com.google.gson.*;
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
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server: routing, request parsing and the app's response shape {"code","msg","data"}.
 * Each app part registers its endpoints in its own class, listed in {@link #PARTS}.
 */
public class StubServer {

    /** Endpoint classes of the app parts. Add a part's class here. */
    static final Endpoints[] PARTS = {
            new CoreEndpoints(),
            new HomeEndpoints(),
            new MallEndpoints(),
            new VideoImEndpoints(),
            new UserCenterEndpoints(),
            new TravelCircleEndpoints(),
            new TravelWalletEndpoints(),
            new MerchantEndpoints(),
            new AppEndpoints(),
    };

    /** Codes the app's BaseViewModel reacts to. */
    public static final int OK = 0, SERVER_ERROR = 400, NOT_LOGGED_IN = 4001, TOKEN_EXPIRED = 4002,
            ERROR = 4000, BAD_CODE = 4005, NO_ENDPOINT = 404;

    /** A part's endpoints. */
    public interface Endpoints { void register(StubServer s); }

    /** Returns the response's data (Map, List, JsonElement, String, number or null); throws ApiError for a non-zero code. */
    public interface Handler { Object handle(Request r) throws Exception; }

    /** An answer with a non-zero code; data is usually null. */
    public static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code; public final Object data;
        public ApiError(int code, String msg) { this(code, msg, null); }
        public ApiError(int code, String msg, Object data) { super(msg); this.code = code; this.data = data; }
    }

    /** An uploaded file part. */
    public static class FilePart {
        public final String field, filename, contentType; public final byte[] bytes;
        FilePart(String field, String filename, String contentType, byte[] bytes) {
            this.field = field; this.filename = filename; this.contentType = contentType; this.bytes = bytes;
        }
    }

    /** One request, parsed. */
    public static class Request {
        public final String method, path;                         // path normalised: no leading '/', e.g. "auth/api/geyou/sendcode"
        public final Map<String, String> params = new LinkedHashMap<>(); // query + form + JSON (top level) + multipart text
        public final Map<String, String> headers = new HashMap<>();      // lower-case names
        public final List<FilePart> files = new ArrayList<>();
        public JsonObject json;                                   // the JSON body, if there was one
        public String token;                                      // header "token" (or form field "token")
        public JsonObject user;                                   // the user of a live session, or null
        public boolean tokenExpired;                              // the token belonged to a session that has expired
        public String base;                                       // "http://127.0.0.1:<port>/"
        public final StubServer server;

        Request(StubServer server, String method, String path) { this.server = server; this.method = method; this.path = path; }

        public String str(String name) { return str(name, null); }
        public String str(String name, String def) { String v = params.get(name); return v == null || v.isEmpty() ? def : v; }
        public String need(String name) {
            String v = str(name);
            if (v == null) throw new ApiError(ERROR, "缺少参数 " + name);
            return v;
        }
        public int integer(String name, int def) {
            try { return Integer.parseInt(str(name, String.valueOf(def)).trim()); } catch (NumberFormatException e) { return def; }
        }
        public double number(String name, double def) {
            try { return Double.parseDouble(str(name, String.valueOf(def)).trim()); } catch (NumberFormatException e) { return def; }
        }
        public String header(String name) { return headers.get(name.toLowerCase(Locale.ROOT)); }
        /** The logged-in user, or the error the app treats as logged out (4002 expired, 4001 missing). */
        public JsonObject needUser() {
            if (user != null) return user;
            if (tokenExpired) throw new ApiError(TOKEN_EXPIRED, "登录已过期，请重新登录");
            throw new ApiError(NOT_LOGGED_IN, "请先登录");
        }
        public int uid() { return needUser().get("id").getAsInt(); }
    }

    /** Writes any Map/Collection by its entries, so immutable JDK ones (Map.of, Collections.*) work too. */
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .registerTypeHierarchyAdapter(Map.class, (JsonSerializer<Map<?, ?>>) (m, t, c) -> {
                JsonObject o = new JsonObject();
                m.forEach((k, v) -> o.add(String.valueOf(k), c.serialize(v)));
                return o;
            })
            .registerTypeHierarchyAdapter(Collection.class, (JsonSerializer<Collection<?>>) (l, t, c) -> {
                JsonArray a = new JsonArray();
                l.forEach(v -> a.add(c.serialize(v)));
                return a;
            }).create();

    public final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;
    public boolean quiet = Boolean.getBoolean("stubserver.quiet");

    public StubServer(Store store) {
        this.store = store;
        for (Endpoints p : PARTS) p.register(this);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(Store.fromSeed());
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.http.createContext("/", s::serve);
            s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
            s.http.setExecutor(s.pool);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot start: " + e, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] a) {
        StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
        System.out.println("stub server on http://127.0.0.1:" + s.port() + "/");
    }

    /** Registers a POST endpoint; the path may start with '/' or not, case does not matter. */
    public void post(String path, Handler h) {
        if (routes.put(norm(path), h) != null) System.out.println("stub server: endpoint registered twice: " + path);
    }

    static String norm(String p) {
        p = p.replaceAll("/{2,}", "/");
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.toLowerCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------- HTTP

    /** Requests being answered, and when the last answer went out: the test host waits for a quiet server. */
    public final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    public volatile long lastAnswered;

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            serveRequest(ex);
        } finally {
            lastAnswered = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private void serveRequest(HttpExchange ex) throws IOException {
        try {
            String path = norm(ex.getRequestURI().getPath());
            String host = Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("127.0.0.1:" + port());
            if ("GET".equals(ex.getRequestMethod()) && (path.startsWith("files/") || path.startsWith("img/"))) {
                serveFile(ex, path);
                return;
            }
            if ("PUT".equals(ex.getRequestMethod()) && path.startsWith("files/")) { // the OSS client's upload into bucket "files"
                String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("application/octet-stream");
                store.putUpload(path.substring(6), new FilePart("file", path.substring(6), type, ex.getRequestBody().readAllBytes()));
                send(ex, 200, "text/plain", new byte[0]);
                return;
            }
            Request r = parse(ex, path);
            r.base = "http://" + host + "/";
            int status = 200;
            JsonObject out = new JsonObject();
            Handler h = routes.get(path);
            Object data = null; int code = OK; String msg = "ok";
            if (h == null) {
                status = 404; code = NO_ENDPOINT; msg = "no such endpoint: " + path;
            } else {
                try {
                    synchronized (store) { data = h.handle(r); }
                } catch (ApiError e) {
                    code = e.code; msg = e.getMessage(); data = e.data;
                } catch (Exception e) {
                    e.printStackTrace();
                    code = SERVER_ERROR; msg = "server error: " + e;
                }
            }
            out.addProperty("code", code);
            out.addProperty("msg", msg);
            out.add("data", GSON.toJsonTree(data));
            String body = GSON.toJson(out).replace("{base}", r.base);
            if (!quiet) System.out.println("stub server: " + ex.getRequestMethod() + " /" + path + " " + r.params.keySet()
                    + (r.user != null ? " user=" + r.user.get("id") : "") + " -> " + code + (code != 0 ? " " + msg : ""));
            send(ex, status, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", ("stub server failure: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        FilePart f = path.startsWith("files/") ? Optional.ofNullable(store.upload(path.substring(6))).orElse(store.upload(path.split("/")[1])) : null;
        if (f != null) { send(ex, 200, f.contentType, f.bytes); return; }
        if (path.startsWith("img/")) { send(ex, 200, "image/png", Store.PLACEHOLDER_PNG); return; }
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private Request parse(HttpExchange ex, String path) throws IOException {
        Request r = new Request(this, ex.getRequestMethod(), path);
        ex.getRequestHeaders().forEach((k, v) -> { if (!v.isEmpty()) r.headers.put(k.toLowerCase(Locale.ROOT), v.get(0)); });
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = Optional.ofNullable(r.header("content-type")).orElse("").toLowerCase(Locale.ROOT);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type, r);
        } else if (text.startsWith("{")) {
            try {
                r.json = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                    JsonElement v = e.getValue();
                    r.params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } catch (JsonParseException e) { parseForm(text, r.params); }
        } else {
            parseForm(text, r.params);
        }
        r.token = r.header("token");
        if (r.token == null || r.token.isEmpty()) r.token = r.params.get("token");
        store.resolve(r);
        return r;
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try { k = URLDecoder.decode(k, "UTF-8"); v = URLDecoder.decode(v, "UTF-8"); } catch (Exception e) { /* keep raw */ }
            into.merge(k, v, (a, b) -> a + "," + b); // repeated keys (skus[]=a&skus[]=b) join with commas
        }
    }

    private static void parseMultipart(byte[] body, String type, Request r) {
        int bi = type.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = type.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), filename = attr(head, "filename"), ctype = "application/octet-stream";
            for (String line : head.split("\r\n"))
                if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) ctype = line.substring(13).trim();
            if (filename != null) r.files.add(new FilePart(name, filename, ctype, content));
            else if (name != null) r.params.put(name, new String(content, StandardCharsets.UTF_8));
            else r.params.put("part" + r.params.size(), new String(content, StandardCharsets.UTF_8)); // e.g. ApiClient2's bare timestamp part
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }
}
