// Server stand-in: the start and main screen — centre wheel menu, Home tab, Mine tab, messages, sign-in, version check, uploads.
package stubserver;

import com.google.gson.*;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Store.*;
import static stubserver.StubServer.*;

/** advert/api/geyou/{homev2icon, homev2, minev2, ...} and the upload endpoints. */
public class HomeEndpoints implements Endpoints {

    @Override
    public void register(StubServer s) {
        Store st = s.store;

        // Centre wheel: HomeMenuDataBean{icon_config[IconConfig], theme_icon_switch}; icons that need log-in or a role
        // are shown only to users who have it.
        s.post("advert/api/geyou/homev2icon", r -> {
            List<Object> icons = st.table("home_menu").stream().filter(i -> visible(i, r.user))
                    .sorted(Comparator.comparingInt(i -> integer(i, "sort", 0)))
                    .map(i -> pick(i, "app_id", "banner", "function", "icon", "title", "type", "url"))
                    .collect(Collectors.toList());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("icon_config", icons);
            m.put("theme_icon_switch", integer(st.settings, "theme_icon_switch", 0));
            return m;
        });

        // Home tab: HomeDataBean (banner, hot_search, solar_term, video, weather, video_cover, window_switch, top_activity_entrance).
        s.post("advert/api/geyou/homev2", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("banner", banners(st, "home", r.user).stream()
                    .map(b -> pick(b, "app_id", "file_type", "function", "icon", "id", "owner_type", "title", "type", "url"))
                    .collect(Collectors.toList()));
            m.put("hot_search", hotSearch(st));
            m.put("solar_term", solarTerm(Calendar.getInstance()));
            m.put("video", Store.str(st.settings, "video", ""));
            m.put("weather", weather(st, r.number("lng", Double.NaN), r.number("lat", Double.NaN)));
            m.put("video_cover", Store.str(st.settings, "video_cover", ""));
            m.put("window_switch", popup(st, "window"));
            m.put("top_activity_entrance", popup(st, "entrance"));
            return m;
        });

        s.post("advert/api/geyou/advertindex", r -> banners(st, "advert", r.user).stream().map(HomeEndpoints::bannerResponse).collect(Collectors.toList()));
        s.post("advert/api/geyou/identitybanner", r -> {
            r.needUser();
            return banners(st, "identity", r.user).stream().map(HomeEndpoints::bannerResponse).collect(Collectors.toList());
        });

        // UpdateVersionResponse from settings.app_version {version, min_version, url, desc}.
        s.post("advert/api/geyou/getversion", r -> {
            JsonObject v = st.settings.has("app_version") ? st.settings.getAsJsonObject("app_version") : new JsonObject();
            String mine = r.need("version"), latest = Store.str(v, "version", mine);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("desc", Store.str(v, "desc", ""));
            m.put("is_force", compareVersions(mine, Store.str(v, "min_version", "0")) < 0 ? "1" : "0");
            m.put("is_update", compareVersions(mine, latest) < 0 ? 1 : 0);
            m.put("url", Store.str(v, "url", ""));
            m.put("version", latest);
            return m;
        });

        s.post("advert/api/geyou/devicetokenpush", r -> {
            String cid = r.need("client_id");
            st.table("push_tokens").removeIf(t -> cid.equals(Store.str(t, "client_id", "")));
            JsonObject t = new JsonObject();
            t.addProperty("client_id", cid);
            t.addProperty("client_type", r.integer("client_type", 2));
            t.addProperty("device_code", r.header("device-code"));
            if (r.user != null) t.addProperty("user_id", r.uid());
            st.insert("push_tokens", t);
            return CoreEndpoints.DONE;
        });

        // New messages for the logged-in user (the app keeps them in its own database); each is delivered once.
        s.post("advert/api/geyou/messagenote", r -> {
            if (r.user == null) return Collections.emptyList();
            List<Object> out = new ArrayList<>();
            for (JsonObject m : st.where("messages", "user_id", r.uid())) {
                if (bool(m, "delivered")) continue;
                m.addProperty("delivered", 1);
                out.add(messageBean(m));
            }
            return out;
        });

        // Home goods feed: BasePageBean<HomeGoodsResponse>, filtered by good_type (0 = all).
        s.post("advert/api/geyou/shoppinggood", r -> {
            int type = r.integer("good_type", 0);
            List<Object> goods = st.table("goods").stream()
                    .filter(g -> integer(g, "on_sale", 1) == 1 && (type == 0 || integer(g, "type", 0) == type))
                    .map(g -> {
                        JsonObject o = pick(g, "id", "img", "name", "origin_price", "price", "type", "is_bscallop_pension", "bscallop_pension_amount");
                        for (String f : new String[]{"origin_price", "price", "bscallop_pension_amount"}) o.addProperty(f, num(g, f, 0));
                        o.addProperty("is_bscallop_pension", integer(g, "is_bscallop_pension", 0));
                        return o;
                    }).collect(Collectors.toList());
            return page(goods, r);
        });

        // Mine tab: MyCenterBen.
        s.post("advert/api/geyou/minev2", r -> myCenter(st, r.needUser()));

        // Daily sign-in: SignIn{sign_in_days, sign_in_point (awarded now), point}.
        s.post("advert/api/geyou/obtainsignpoint", r -> {
            JsonObject u = r.needUser();
            String today = day(0);
            if (today.equals(Store.str(u, "last_sign_day", ""))) throw new ApiError(ERROR, "今天已经签到过了");
            int days = day(-1).equals(Store.str(u, "last_sign_day", "")) ? integer(u, "sign_in_days", 0) + 1 : 1;
            int award = signAward(st, days);
            u.addProperty("sign_in_days", days);
            u.addProperty("last_sign_day", today);
            u.addProperty("point", integer(u, "point", 0) + award);
            JsonObject log = new JsonObject();
            log.addProperty("user_id", r.uid());
            log.addProperty("amount", award);
            log.addProperty("reason", "签到");
            st.insert("point_logs", log);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("sign_in_days", days);
            m.put("sign_in_point", award);
            m.put("point", integer(u, "point", 0));
            m.put("itemType", 1);
            return m;
        });

        // Uploads (multipart "file[]" parts): kept in memory, answered with URLs this server serves by GET.
        Handler upload = r -> {
            r.needUser();
            if (r.files.isEmpty()) throw new ApiError(ERROR, "请选择要上传的文件");
            List<String> urls = new ArrayList<>();
            for (FilePart f : r.files) {
                if (f.bytes.length > 20 * 1024 * 1024) throw new ApiError(ERROR, "文件不能超过20MB");
                String name = f.filename.replaceAll("[^A-Za-z0-9._-]", "_");
                urls.add("{base}files/" + st.putUpload(f) + "/" + (name.isEmpty() ? "file" : name));
            }
            return urls;
        };
        s.post("advert/api/geyou/upload", upload);
        s.post("dynamic/api/uploadfile", upload);
    }

    // ---------------------------------------------------------------- helpers

    /** A row that may ask for log-in ("need_login":1) or a role ("role":"is_merchant" etc.). */
    static boolean visible(JsonObject row, JsonObject user) {
        if (bool(row, "need_login") && user == null) return false;
        String role = Store.str(row, "role", null);
        return role == null || (user != null && bool(user, role));
    }

    static List<JsonObject> banners(Store st, String position, JsonObject user) {
        return st.where("banners", "position", position).stream().filter(b -> visible(b, user) && activeToday(b))
                .sorted(Comparator.comparingInt(b -> integer(b, "sort", 0))).collect(Collectors.toList());
    }

    static JsonObject bannerResponse(JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("image_url", Store.str(b, "icon", ""));
        o.addProperty("jump_url", Store.str(b, "url", ""));
        o.addProperty("good_id", integer(b, "good_id", 0));
        o.addProperty("type", integer(b, "type", 1));
        String role = Store.str(b, "role", "");
        o.addProperty("is_butler", "is_housekeeper".equals(role) ? 1 : 0);
        o.addProperty("is_merchant", "is_merchant".equals(role) ? 1 : 0);
        o.addProperty("is_guide", "is_guide".equals(role) ? 1 : 0);
        o.add("show", array(b, "show"));
        o.addProperty("itemType", integer(b, "item_type", 0));
        return o;
    }

    /** Rows with optional "start"/"end" dates (yyyy-MM-dd, inclusive). */
    static boolean activeToday(JsonObject row) {
        String today = day(0);
        return Store.str(row, "start", "0000").compareTo(today) <= 0 && Store.str(row, "end", "9999").compareTo(today) >= 0;
    }

    static Object popup(Store st, String kind) {
        for (JsonObject p : st.where("popups", "kind", kind)) {
            if (!activeToday(p)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("function", pick(p, "function", "app_id", "icon", "title", "type", "url"));
            m.put("is_show", 1);
            return m;
        }
        return null;
    }

    /** The most searched keyword (rows of the "searches" table), else settings.hot_search. */
    static String hotSearch(Store st) {
        Map<String, Long> count = st.table("searches").stream()
                .collect(Collectors.groupingBy(o -> Store.str(o, "keyword", ""), Collectors.counting()));
        count.remove("");
        return count.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey)
                .orElse(Store.str(st.settings, "hot_search", ""));
    }

    /** Weather of the seed city nearest to lng/lat (the default city when no position is given). */
    static Map<String, Object> weather(Store st, double lng, double lat) {
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonObject c : st.table("cities")) {
            double d = Double.isNaN(lng) || Double.isNaN(lat) ? (bool(c, "default") ? 0 : 1)
                    : Math.pow(num(c, "lng", 0) - lng, 2) + Math.pow(num(c, "lat", 0) - lat, 2);
            if (d < bestD) { bestD = d; best = c; }
        }
        int max = integer(best, "max_temperature", 20), min = integer(best, "min_temperature", 10);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        long now = Math.round(min + (max - min) * Math.max(0, 1 - Math.abs(hour - 14) / 12.0)); // warmest at 14:00
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("city", Store.str(best, "city", ""));
        m.put("max_temperature", max);
        m.put("min_temperature", min);
        m.put("now_temperature", String.valueOf(now));
        m.put("weather", Store.str(best, "weather", "晴"));
        m.put("weather_type", integer(best, "weather_type", 1));
        return m;
    }

    static final String[] TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
            "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};
    static final int[] TERM_DAYS = {6, 20, 4, 19, 6, 21, 5, 20, 6, 21, 6, 21, 7, 23, 8, 23, 8, 23, 8, 23, 7, 22, 7, 22};

    /** The solar term the date falls in (approximate dates). */
    static String solarTerm(Calendar c) {
        int month = c.get(Calendar.MONTH), d = c.get(Calendar.DAY_OF_MONTH);
        int i = month * 2 + (d >= TERM_DAYS[month * 2 + 1] ? 1 : d >= TERM_DAYS[month * 2] ? 0 : -1);
        return TERMS[(i + 24) % 24];
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static int parse(String s) { try { return Integer.parseInt(s.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; } }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static int signAward(Store st, int days) {
        return Math.min(integer(st.settings, "sign_in_base", 5) + days - 1, integer(st.settings, "sign_in_max", 10));
    }

    static Map<String, Object> messageBean(JsonObject m) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("msg_id", integer(m, "id", 0));
        b.put("msg_type", integer(m, "msg_type", 2));
        b.put("title", Store.str(m, "title", ""));
        b.put("type", integer(m, "type", 1));
        b.put("content", Store.str(m, "content", ""));
        b.put("push_time", (long) num(m, "create_time", 0));
        b.put("order_no", Store.str(m, "order_no", null));
        b.put("img", Store.str(m, "img", null));
        b.put("url", Store.str(m, "url", null));
        b.put("isRead", false);
        b.put("userId", integer(m, "user_id", 0));
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("live_id", Store.str(m, "live_id", null));
        p.put("store_id", integer(m, "store_id", 0));
        b.put("params", p);
        return b;
    }

    /** MyCenterBen, computed from the user row and the cart, orders, messages and seed tables. */
    static Map<String, Object> myCenter(Store st, JsonObject u) {
        int id = integer(u, "id", 0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("banner", st.table("user_banners").stream().filter(b -> visible(b, u) && activeToday(b))
                .map(b -> pick(b, "function", "app_id", "icon", "type", "url")).collect(Collectors.toList()));
        m.put("commonly_function", st.table("commonly_functions").stream().filter(f -> visible(f, u))
                .map(f -> pick(f, "app_id", "function", "icon", "title", "type", "url")).collect(Collectors.toList()));
        m.put("income", st.table("income_items").stream().map(i -> {
            JsonObject o = pick(i, "comment", "end_color", "number", "profit_type", "start_color", "title", "subtitle", "type", "url");
            o.addProperty("number", num(u, Store.str(i, "field", ""), 0));
            return o;
        }).collect(Collectors.toList()));
        List<JsonObject> orders = st.where("orders", "user_id", id);
        m.put("my_expense", st.table("my_expense").stream().map(e -> {
            JsonObject o = pick(e, "app_id", "count", "function", "icon", "title", "type", "url");
            JsonArray statuses = array(e, "statuses");
            o.addProperty("count", orders.stream().filter(x -> statuses.contains(x.get("status"))).count());
            return o;
        }).collect(Collectors.toList()));
        m.put("other_plays", st.table("other_plays").stream().map(p -> pick(p, "type", "app_id", "icon", "title", "url")).collect(Collectors.toList()));
        m.put("roles", st.table("roles").stream().map(x -> {
            boolean has = bool(u, Store.str(x, "flag", ""));
            JsonObject o = pick(x, "count", "function", "function_title", "icon", "status", "status_text", "type", "url");
            o.addProperty("count", 0);
            o.addProperty("status", has ? 1 : 0);
            o.addProperty("status_text", has ? "已开通" : "去申请");
            o.addProperty("isSelect", false);
            return o;
        }).collect(Collectors.toList()));
        boolean signed = day(0).equals(Store.str(u, "last_sign_day", ""));
        boolean streak = signed || day(-1).equals(Store.str(u, "last_sign_day", ""));
        int days = streak ? integer(u, "sign_in_days", 0) : 0;
        Map<String, Object> sign = new LinkedHashMap<>();
        sign.put("sign_in_days", days);
        sign.put("sign_in_point", signed ? 0 : signAward(st, days + 1));
        sign.put("point", integer(u, "point", 0));
        sign.put("itemType", 1);
        m.put("sign_in", sign);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("avatar", Store.str(u, "avatar", ""));
        info.put("cart_count", st.where("cart", "user_id", id).stream().mapToInt(c -> integer(c, "num", 1)).sum());
        info.put("identity_list", CoreEndpoints.identityList(u));
        info.put("identity_type", integer(u, "identity_type", 0));
        info.put("identity_type_icon", "{base}img/identity_" + integer(u, "identity_type", 0) + ".png");
        info.put("identity_type_info", CoreEndpoints.identityInfo(u));
        info.put("income_expire", CoreEndpoints.incomeExpire(u));
        info.put("is_guide", integer(u, "is_guide", 0));
        info.put("is_housekeeper", integer(u, "is_housekeeper", 0));
        info.put("is_merchant", integer(u, "is_merchant", 0));
        info.put("merchant", Collections.singletonMap("merchant_id", CoreEndpoints.merchantId(st, u)));
        info.put("nickname", Store.str(u, "nickname", ""));
        info.put("point", integer(u, "point", 0));
        info.put("sex", integer(u, "sex", 0));
        m.put("userinfo", info);
        List<JsonObject> msgs = st.where("messages", "user_id", id);
        JsonObject last = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
        Map<String, Object> notice = null;
        if (last != null) {
            notice = new LinkedHashMap<>();
            notice.put("content", Store.str(last, "content", ""));
            notice.put("jump_type", integer(last, "jump_type", 0));
            notice.put("msg_id", integer(last, "id", 0));
            notice.put("msg_type", integer(last, "msg_type", 2));
            notice.put("params", Collections.singletonMap("url", Store.str(last, "url", null)));
            notice.put("push_time", integer(last, "create_time", 0));
            notice.put("title", Store.str(last, "title", ""));
            notice.put("type", integer(last, "type", 1));
        }
        m.put("notice", notice);
        List<JsonObject> expands = st.table("commonly_function_expands");
        m.put("commonly_function_expands", expands.isEmpty() ? null : pick(expands.get(0), "app_id", "function", "title", "type", "url", "is_hidden_title"));
        m.put("permission_user", integer(u, "identity_type", 0) > 0);
        return m;
    }
}
