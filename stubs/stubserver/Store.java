// Server stand-in: the in-memory store (tables of JSON rows loaded from seed.json), sessions, SMS/email codes, uploads, paging.
package stubserver;

import com.google.gson.*;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

/**
 * Every top-level array in seed.json becomes a table of JsonObject rows (users, goods, stores, ...);
 * the "settings" object holds single values. Parts add their own tables with {@link #table(String)}.
 * Rows are plain JsonObjects, so a part may add fields to any row. Access it under the store's lock
 * (handlers already run under it).
 */
public class Store {
    public final JsonObject settings;
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, FilePart> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Token lifetime; system property stubserver.tokenTtl (seconds), default 7 days. */
    public long tokenTtlMillis = Long.getLong("stubserver.tokenTtl", 7 * 24 * 3600L) * 1000;
    /** SMS/e-mail code lifetime; system property stubserver.codeTtl (seconds), default 5 minutes. */
    public long codeTtlMillis = Long.getLong("stubserver.codeTtl", 300L) * 1000;
    public static final int CODE_TRIES = 5;

    static final class Session { final int uid; long expires; Session(int uid, long expires) { this.uid = uid; this.expires = expires; } }
    static final class Code { final String code; final long expires; int tries; Code(String c, long e) { code = c; expires = e; } }

    public Store(JsonObject seed) {
        JsonElement s = seed.remove("settings");
        settings = s != null && s.isJsonObject() ? s.getAsJsonObject() : new JsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = table(e.getKey());
            for (JsonElement row : e.getValue().getAsJsonArray()) if (row.isJsonObject()) rows.add(row.getAsJsonObject());
        }
        for (JsonObject u : table("users")) fillUser(u);
    }

    public static Store fromSeed() {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("stubserver/seed.json is not on the class path");
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Back to the seed data, as a server started again on a fresh database: tables, sessions, codes, uploads. */
    public synchronized void reset() {
        Store seed = fromSeed();
        tables.clear();
        tables.putAll(seed.tables);
        sessions.clear();
        codes.clear();
        uploads.clear();
        for (String k : new ArrayList<>(settings.keySet())) settings.remove(k);
        for (Map.Entry<String, JsonElement> e : seed.settings.entrySet()) settings.add(e.getKey(), e.getValue());
    }

    // ---------------------------------------------------------------- tables

    public synchronized List<JsonObject> table(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    public synchronized JsonObject find(String table, String field, Object value) {
        for (JsonObject o : table(table)) if (eq(o.get(field), value)) return o;
        return null;
    }

    public synchronized List<JsonObject> where(String table, String field, Object value) {
        return table(table).stream().filter(o -> eq(o.get(field), value)).collect(Collectors.toList());
    }

    /** Adds a row, giving it the next "id" when it has none, and a create_time (seconds). */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", nextId(table));
        if (!row.has("create_time")) row.addProperty("create_time", now() / 1000);
        table(table).add(row);
        return row;
    }

    public synchronized int nextId(String table) {
        int max = 0;
        for (JsonObject o : table(table)) max = Math.max(max, integer(o, "id", 0));
        return max + 1;
    }

    public JsonObject user(int id) { return find("users", "id", id); }

    static boolean eq(JsonElement e, Object v) {
        if (e == null || e.isJsonNull() || v == null) return e == null || e.isJsonNull() ? v == null : false;
        if (!e.isJsonPrimitive()) return false;
        if (v instanceof Number && e.getAsJsonPrimitive().isNumber()) return e.getAsDouble() == ((Number) v).doubleValue();
        return e.getAsString().equals(String.valueOf(v));
    }

    public static String str(JsonObject o, String f, String def) {
        JsonElement e = o == null ? null : o.get(f);
        return e == null || e.isJsonNull() ? def : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    public static int integer(JsonObject o, String f, int def) {
        try { JsonElement e = o == null ? null : o.get(f); return e == null || e.isJsonNull() ? def : e.getAsInt(); } catch (RuntimeException x) { return def; }
    }
    public static double num(JsonObject o, String f, double def) {
        try { JsonElement e = o == null ? null : o.get(f); return e == null || e.isJsonNull() ? def : e.getAsDouble(); } catch (RuntimeException x) { return def; }
    }
    public static boolean bool(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        if (e == null || e.isJsonNull()) return false;
        return e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : integer(o, f, 0) != 0;
    }
    /** A copy of the row with only the named fields (missing ones as null). */
    public static JsonObject pick(JsonObject o, String... fields) {
        JsonObject r = new JsonObject();
        for (String f : fields) r.add(f, o != null && o.has(f) ? o.get(f) : JsonNull.INSTANCE);
        return r;
    }
    public static JsonArray array(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    // ---------------------------------------------------------------- users and sessions

    /** A new user row with every field the user beans read. */
    public synchronized JsonObject newUser(String area, String phone, String email) {
        JsonObject u = new JsonObject();
        u.addProperty("id", nextId("users"));
        if (phone != null) { u.addProperty("area", area); u.addProperty("phone", phone); }
        if (email != null) u.addProperty("email", email);
        String tail = phone != null ? phone.substring(Math.max(0, phone.length() - 4)) : email.split("@")[0];
        u.addProperty("nickname", "用户" + tail);
        fillUser(u);
        return insert("users", u);
    }

    private void fillUser(JsonObject u) {
        int id = integer(u, "id", 0);
        String[][] defaults = {{"user_id", String.valueOf(100000 + id)}, {"open_id", "op" + hex(6)}, {"avatar", "{base}img/avatar.png"},
                {"phone", ""}, {"area", "86"}, {"email", ""}, {"autograph", ""}, {"profile", ""}, {"video", ""}, {"label_ids", ""}};
        for (String[] d : defaults) if (!u.has(d[0])) u.addProperty(d[0], d[1]);
        for (String f : new String[]{"sex", "parent_id", "identity_type", "is_housekeeper", "is_merchant", "is_guide", "is_travel_agency",
                "point", "sign_in_days", "gift_stock", "disabled"}) if (!u.has(f)) u.addProperty(f, 0);
        for (String f : new String[]{"money", "blue_scallop", "unsettled_money"}) if (!u.has(f)) u.addProperty(f, 0.0);
        for (String f : new String[]{"photo", "label_name", "devices"}) if (!u.has(f)) u.add(f, new JsonArray());
        if (!u.has("invite_code")) u.addProperty("invite_code", newInviteCode());
        if (u.has("password")) u.addProperty("password_hash", hash(u.remove("password").getAsString())); // seed users give it in plain text
        if (!u.has("create_time")) u.addProperty("create_time", now() / 1000);
    }

    private String newInviteCode() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(abc.charAt(random.nextInt(abc.length())));
            if (find("users", "invite_code", b.toString()) == null) return b.toString();
        }
    }

    /** Opens a session; returns the app's UserBean {token, id, expire}. */
    public synchronized Map<String, Object> login(JsonObject u, String deviceCode) {
        if (bool(u, "disabled")) throw new ApiError(ERROR, "该账号已注销");
        String token = hex(20);
        long expires = now() + tokenTtlMillis;
        sessions.put(token, new Session(integer(u, "id", 0), expires));
        if (deviceCode != null && !deviceCode.isEmpty() && !array(u, "devices").contains(new JsonPrimitive(deviceCode)))
            array(u, "devices").add(deviceCode);
        u.addProperty("last_login", now() / 1000);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("token", token);
        bean.put("id", integer(u, "id", 0));
        bean.put("expire", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(expires)));
        return bean;
    }

    public synchronized void logout(String token) { if (token != null) sessions.remove(token); }

    /** Makes a token expire now (the next request with it answers 4002). For tests. */
    public synchronized void expireToken(String token) { Session s = sessions.get(token); if (s != null) s.expires = now() - 1; }

    public synchronized void dropSessions(int uid) { sessions.values().removeIf(s -> s.uid == uid); }

    /** Sets r.user from the token; an unknown token (e.g. the signature the app sends when logged out) means no user. */
    synchronized void resolve(Request r) {
        Session s = r.token == null ? null : sessions.get(r.token);
        if (s == null) return;
        if (s.expires < now()) { r.tokenExpired = true; return; }
        JsonObject u = user(s.uid);
        if (u == null || bool(u, "disabled")) { sessions.remove(r.token); return; }
        r.user = u;
    }

    // ---------------------------------------------------------------- SMS and e-mail codes

    /** Makes a code for target (e.g. "sms:86 13800000001", "email:a@b.c") and prints it, as an SMS would bring it. */
    public synchronized String sendCode(String target, int digits) {
        StringBuilder c = new StringBuilder();
        for (int i = 0; i < digits; i++) c.append(random.nextInt(10));
        codes.put(target, new Code(c.toString(), now() + codeTtlMillis));
        System.out.println("stub server: [SMS] code for " + target + " is " + c + " (valid " + codeTtlMillis / 1000 + " s)");
        return c.toString();
    }

    /** Checks and uses up a code; a wrong, expired or missing code answers 4005. */
    public synchronized void checkCode(String target, String code) {
        Code c = codes.get(target);
        if (c == null) throw new ApiError(BAD_CODE, "请先获取验证码");
        if (c.expires < now()) { codes.remove(target); throw new ApiError(BAD_CODE, "验证码已过期，请重新获取"); }
        if (!c.code.equals(code == null ? "" : code.trim())) {
            if (++c.tries >= CODE_TRIES) codes.remove(target);
            throw new ApiError(BAD_CODE, "验证码错误");
        }
        codes.remove(target);
    }

    /** The code last sent to target that is still usable, or null. For tests. */
    public synchronized String lastCode(String target) { Code c = codes.get(target); return c == null ? null : c.code; }

    // ---------------------------------------------------------------- uploads

    public synchronized String putUpload(FilePart f) { String id = hex(8); uploads.put(id, f); return id; }
    public synchronized void putUpload(String id, FilePart f) { uploads.put(id, f); }
    public synchronized FilePart upload(String id) { return uploads.get(id); }

    // ---------------------------------------------------------------- paging

    static final String[] PAGE_NAMES = {"page", "page_no", "pageNo", "pageNum", "page_num", "current_page"};
    static final String[] SIZE_NAMES = {"size", "page_size", "pageSize", "per_page", "limit", "count"};

    static int firstInt(Request r, String[] names, int def) {
        for (String n : names) { int v = r.integer(n, -1); if (v > 0) return v; }
        return def;
    }

    /** BasePageBean {total_page, current_page, size, list, orders}; page numbers start at 1. */
    public static Map<String, Object> page(List<?> all, Request r) {
        int p = firstInt(r, PAGE_NAMES, 1), n = firstInt(r, SIZE_NAMES, 10);
        Map<String, Object> m = new LinkedHashMap<>();
        List<?> list = slice(all, p, n);
        m.put("total_page", (all.size() + n - 1) / n);
        m.put("current_page", p);
        m.put("size", list.size());
        m.put("list", list);
        m.put("orders", Collections.emptyList());
        return m;
    }

    /** BasePageNoBean {total_page, total_count, page_size, page_no, data}. */
    public static Map<String, Object> pageNo(List<?> all, Request r) {
        int p = firstInt(r, PAGE_NAMES, 1), n = firstInt(r, SIZE_NAMES, 10);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total_page", (all.size() + n - 1) / n);
        m.put("total_count", all.size());
        m.put("page_size", n);
        m.put("page_no", p);
        m.put("data", slice(all, p, n));
        return m;
    }

    static List<?> slice(List<?> all, int p, int n) {
        int from = Math.min(all.size(), (p - 1) * n);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
    }

    // ---------------------------------------------------------------- small helpers

    public static long now() { return System.currentTimeMillis(); }

    public String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    public static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("stub:" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : d) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** A 1x1 grey PNG, served for {base}img/... sample pictures. */
    static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAIAAABvFaqvAAAAH0lEQVR4nGPwmvCIKohh1KBRg0YNGjVo1KBRgwbeIADtD+cuJUPNXgAAAABJRU5ErkJggg==");
}
