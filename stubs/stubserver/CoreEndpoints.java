// Server stand-in: sessions and users — sign-up/log-in (SMS code, password, e-mail), device codes, profile read and update.
package stubserver;

import com.google.gson.*;

import java.util.*;
import java.util.regex.Pattern;

import static stubserver.Store.*;
import static stubserver.StubServer.*;

/** auth/api/geyou/* and the user/profile endpoints (AdvertApi, ProfileApi). */
public class CoreEndpoints implements Endpoints {
    static final Pattern PASSWORD = Pattern.compile("[0-9a-zA-Z_~@#$^]{8,20}");
    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    static final Map<String, Object> DONE = Collections.emptyMap();

    @Override
    public void register(StubServer s) {
        Store st = s.store;

        s.post("auth/api/geyou/createdeviceserialnumber", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("device_code", "DC" + st.hex(12));
            d.addProperty("model", r.header("device-model"));
            st.insert("devices", d);
            return Collections.singletonMap("device_code", Store.str(d, "device_code", ""));
        });

        s.post("auth/api/geyou/sendcode", r -> { st.sendCode(smsTarget(r), 4); return DONE; });
        s.post("auth/api/geyou/sendemailcode", r -> { st.sendCode("email:" + email(r), 6); return DONE; });

        // SMS log-in; signs up a new phone number (optional invite_code binds the inviter).
        s.post("auth/api/geyou/messlogin", r -> smsLogin(st, r, r.str("invite_code"), null));
        s.post("auth/api/geyou/vxbindphone", r -> smsLogin(st, r, r.str("invite_code"), r.str("userInfo")));

        // One-tap log-in: only for a known phone on a device that has logged in with a code before; else 4070 (send a code).
        s.post("auth/api/geyou/directlylogin", r -> {
            JsonObject u = byPhone(st, r);
            String device = r.header("device-code");
            if (u == null || bool(u, "disabled") || device == null || device.isEmpty()
                    || !array(u, "devices").contains(new JsonPrimitive(device)))
                throw new ApiError(4070, "请使用短信验证码登录");
            return st.login(u, device);
        });

        s.post("auth/api/geyou/isexistuserbyphone", r -> {
            if (byPhone(st, r) == null) throw new ApiError(4006, "该手机号未注册，可填写邀请码");
            return DONE;
        });

        s.post("auth/api/geyou/phonelogin", r -> passwordLogin(st, r, byPhone(st, r)));
        s.post("auth/api/geyou/emaillogin", r -> passwordLogin(st, r, st.find("users", "email", email(r))));

        s.post("auth/api/geyou/emailregister", r -> {
            String email = email(r);
            if (st.find("users", "email", email) != null) throw new ApiError(ERROR, "该邮箱已注册");
            String pwd = password(r);
            JsonObject inviter = inviter(st, r.str("inviteCode"));
            st.checkCode("email:" + email, r.need("code"));
            JsonObject u = st.newUser(null, null, email);
            u.addProperty("password_hash", hash(pwd));
            if (inviter != null) u.addProperty("parent_id", integer(inviter, "id", 0));
            welcome(st, u);
            return st.login(u, r.header("device-code"));
        });

        s.post("auth/api/geyou/findpasswordbyphone", r -> {
            JsonObject u = byPhone(st, r);
            if (u == null) throw new ApiError(ERROR, "该手机号未注册");
            String pwd = password(r);
            st.checkCode(smsTarget(r), r.need("code"));
            u.addProperty("password_hash", hash(pwd));
            return DONE;
        });

        s.post("auth/api/geyou/findpasswordbyemail", r -> {
            JsonObject u = st.find("users", "email", email(r));
            if (u == null) throw new ApiError(ERROR, "该邮箱未注册");
            String pwd = password(r);
            st.checkCode("email:" + email(r), r.need("code"));
            u.addProperty("password_hash", hash(pwd));
            return DONE;
        });

        s.post("auth/api/geyou/setpassword", r -> {
            JsonObject u = r.needUser();
            String pwd = password(r);
            JsonObject inviter = inviter(st, r.str("inviteCode"));
            if (inviter != null && integer(u, "parent_id", 0) == 0 && inviter != u) u.addProperty("parent_id", integer(inviter, "id", 0));
            u.addProperty("password_hash", hash(pwd));
            return DONE;
        });

        // Bind or change the phone of the logged-in user; the code must have been sent to the new number.
        s.post("auth/api/geyou/bindphone", r -> {
            JsonObject u = r.needUser();
            JsonObject other = byPhone(st, r);
            if (other != null && other != u) throw new ApiError(ERROR, "该手机号已被其他账号绑定");
            st.checkCode(smsTarget(r), r.need("code"));
            u.addProperty("area", area(r));
            u.addProperty("phone", phone(r));
            return DONE;
        });

        s.post("auth/api/geyou/bindemail", r -> {
            JsonObject u = r.needUser();
            String email = email(r);
            JsonObject other = st.find("users", "email", email);
            if (other != null && other != u) throw new ApiError(ERROR, "该邮箱已被其他账号绑定");
            st.checkCode("email:" + email, r.need("code"));
            u.addProperty("email", email);
            return DONE;
        });

        s.post("auth/api/geyou/vxlogin", r -> { throw new ApiError(ERROR, "微信登录在本地服务中不可用，请使用手机号登录"); });

        s.post("auth/api/geyou/logout", r -> { st.logout(r.str("token", r.token)); st.logout(r.token); return DONE; });

        s.post("auth/api/geyou/disableusersgeyouaccount", r -> {
            JsonObject u = r.needUser();
            u.addProperty("disabled", 1);
            st.dropSessions(integer(u, "id", 0));
            return DONE;
        });

        // Inviter lookup; both spellings of the path exist in AdvertApi (paths are matched case-insensitively).
        s.post("auth/api/geyou/getuserinfobyinvitecode", r -> {
            JsonObject u = inviter(st, r.need("inviteCode"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", Store.str(u, "nickname", ""));
            m.put("avatar", Store.str(u, "avatar", ""));
            m.put("open_id", Store.str(u, "open_id", ""));
            m.put("user_id", Store.str(u, "user_id", ""));
            return m;
        });

        // UserInfo of the logged-in user (HomeFragment refreshes it after log-in).
        s.post("advert/api/geyou/useridentity", r -> {
            JsonObject me = r.needUser();
            int id = r.integer("user_id", 0);
            JsonObject u = id == 0 ? me : st.user(id);
            if (u == null || bool(u, "disabled")) throw new ApiError(ERROR, "用户不存在");
            Map<String, Object> info = userInfo(st, u);
            if (u != me) info.put("phone", profile(st, u, me).get("phone")); // others see a masked number
            return info;
        });

        // Profile read and update (PersonProfileBean / RequestProfileEntity JSON body).
        s.post("advert/api/geyou/getuserprofile", r -> {
            JsonObject me = r.needUser();
            String his = r.str("his_user_id");
            JsonObject u = his == null ? me : byAnyId(st, his);
            if (u == null || bool(u, "disabled")) throw new ApiError(ERROR, "用户不存在");
            return profile(st, u, me);
        });
        Handler update = r -> {
            JsonObject u = r.needUser();
            updateProfile(u, r);
            return DONE;
        };
        s.post("advert/api/geyou/updateuserprofile", update);
        s.post("advert/api/geyou/adduserprofile", update);
    }

    // ---------------------------------------------------------------- log-in helpers

    static String area(Request r) { return r.str("area", "86").replace("+", "").trim(); }

    static String phone(Request r) {
        String p = r.need("phone").replaceAll("[\\s-]", "");
        if (!p.matches("\\d{5,15}") || ("86".equals(area(r)) && !p.matches("1\\d{10}"))) throw new ApiError(ERROR, "请输入正确的手机号");
        return p;
    }

    static String smsTarget(Request r) { return "sms:" + area(r) + " " + phone(r); }

    static String email(Request r) {
        String e = r.need("email").trim().toLowerCase(Locale.ROOT);
        if (!EMAIL.matcher(e).matches()) throw new ApiError(ERROR, "请输入正确的邮箱");
        return e;
    }

    static String password(Request r) {
        String p = r.need("password");
        if (!PASSWORD.matcher(p).matches()) throw new ApiError(ERROR, "密码需为8-20位字母、数字或_~@#$^");
        return p;
    }

    static JsonObject byPhone(Store st, Request r) {
        String area = area(r), phone = phone(r);
        for (JsonObject u : st.table("users"))
            if (phone.equals(Store.str(u, "phone", "")) && area.equals(Store.str(u, "area", "86"))) return u;
        return null;
    }

    static JsonObject byAnyId(Store st, String id) {
        for (String f : new String[]{"user_id", "id", "open_id"}) { JsonObject u = st.find("users", f, id); if (u != null) return u; }
        return null;
    }

    /** The user with this invite code; null for an empty code; 4000 for an unknown one. */
    static JsonObject inviter(Store st, String code) {
        if (code == null || code.trim().isEmpty()) return null;
        JsonObject u = st.find("users", "invite_code", code.trim().toUpperCase(Locale.ROOT));
        if (u == null || bool(u, "disabled")) throw new ApiError(ERROR, "邀请码不存在");
        return u;
    }

    static Object smsLogin(Store st, Request r, String inviteCode, String wechatUser) {
        JsonObject u = byPhone(st, r);
        if (u != null && bool(u, "disabled")) throw new ApiError(ERROR, "该账号已注销");
        JsonObject inviter = u == null ? inviter(st, inviteCode) : null;
        st.checkCode(smsTarget(r), r.need("code"));
        if (u == null) {
            u = st.newUser(area(r), phone(r), null);
            if (inviter != null) u.addProperty("parent_id", integer(inviter, "id", 0));
            if (wechatUser != null) {
                try {
                    JsonObject w = JsonParser.parseString(wechatUser).getAsJsonObject();
                    if (w.has("nickname")) u.addProperty("nickname", Store.str(w, "nickname", ""));
                    if (w.has("headimgurl")) u.addProperty("avatar", Store.str(w, "headimgurl", ""));
                } catch (RuntimeException ignored) { }
            }
            welcome(st, u);
        }
        return st.login(u, r.header("device-code"));
    }

    static Object passwordLogin(Store st, Request r, JsonObject u) {
        String pwd = r.need("password");
        if (u == null || bool(u, "disabled")) throw new ApiError(ERROR, "账号不存在");
        if (!u.has("password_hash")) throw new ApiError(ERROR, "该账号未设置密码，请使用验证码登录");
        if (!hash(pwd).equals(Store.str(u, "password_hash", ""))) throw new ApiError(ERROR, "账号或密码错误");
        return st.login(u, r.header("device-code"));
    }

    /** A first message for a new user (delivered by advert/api/geyou/messagenote). */
    static void welcome(Store st, JsonObject u) {
        JsonObject m = new JsonObject();
        m.addProperty("user_id", integer(u, "id", 0));
        m.addProperty("msg_type", 2);
        m.addProperty("type", 1);
        m.addProperty("title", "欢迎加入");
        m.addProperty("content", "你好，" + Store.str(u, "nickname", "") + "！你的邀请码是 " + Store.str(u, "invite_code", ""));
        st.insert("messages", m);
    }

    // ---------------------------------------------------------------- user beans

    static final String[] IDENTITIES = {"普通用户", "会员", "推广员", "服务商"};

    static String identityInfo(JsonObject u) {
        int t = integer(u, "identity_type", 0);
        return IDENTITIES[Math.max(0, Math.min(IDENTITIES.length - 1, t))];
    }

    /** The roles a user holds, as text (Userinfo.identity_list). */
    static List<String> identityList(JsonObject u) {
        List<String> l = new ArrayList<>();
        if (bool(u, "is_guide")) l.add("导游");
        if (bool(u, "is_housekeeper")) l.add("管家");
        if (bool(u, "is_merchant")) l.add("商家");
        if (bool(u, "is_travel_agency")) l.add("旅行社");
        if (l.isEmpty()) l.add(identityInfo(u));
        return l;
    }

    static String merchantId(Store st, JsonObject u) {
        JsonObject store = st.find("stores", "owner_id", integer(u, "id", 0));
        return store == null ? "" : Store.str(store, "id", "");
    }

    /** Income that will expire: from the user's income_expire_time (seconds) and unsettled_money. */
    static Map<String, Object> incomeExpire(JsonObject u) {
        long at = (long) num(u, "income_expire_time", 0);
        long left = at * 1000 - now();
        int days = left > 0 ? (int) ((left + 86_399_999L) / 86_400_000L) : 0;
        boolean on = days > 0 && num(u, "unsettled_money", 0) > 0;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("expire_day", days);
        m.put("expire_content", on ? String.format("您有%.2f元收益将在%d天后过期", num(u, "unsettled_money", 0), days) : "");
        m.put("expire_status", on ? 1 : 0);
        m.put("expire_time", on ? (int) at : 0);
        m.put("jump_url", "");
        return m;
    }

    /** commonlib UserInfo. */
    static Map<String, Object> userInfo(Store st, JsonObject u) {
        int id = integer(u, "id", 0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatar", Store.str(u, "avatar", ""));
        m.put("gift_stock", integer(u, "gift_stock", 0));
        m.put("identity_type", integer(u, "identity_type", 0));
        m.put("identity_type_info", identityInfo(u));
        m.put("invite_code", Store.str(u, "invite_code", ""));
        m.put("invite_store_count", st.where("stores", "inviter_id", id).size());
        m.put("invite_user_count", st.where("users", "parent_id", id).size());
        m.put("is_housekeeper", integer(u, "is_housekeeper", 0));
        m.put("is_merchant", integer(u, "is_merchant", 0));
        m.put("is_guide", integer(u, "is_guide", 0));
        m.put("merchant", Collections.singletonMap("merchant_id", merchantId(st, u)));
        m.put("nickname", Store.str(u, "nickname", ""));
        m.put("phone", Store.str(u, "phone", ""));
        m.put("income_expire", incomeExpire(u));
        m.put("is_show_promote", integer(u, "identity_type", 0) > 0);
        Map<String, Object> center = new LinkedHashMap<>();
        center.put("title", Store.str(st.settings, "set_center_title", "设置服务中心"));
        center.put("content", Store.str(st.settings, "set_center_content", "请选择你的默认服务中心"));
        center.put("is_need", integer(u, "identity_type", 0) > 0 && !u.has("center_id"));
        m.put("set_center", center);
        return m;
    }

    /** PersonProfileBean of u as seen by viewer. */
    static Map<String, Object> profile(Store st, JsonObject u, JsonObject viewer) {
        int id = integer(u, "id", 0), vid = integer(viewer, "id", 0);
        boolean self = id == vid;
        String phone = Store.str(u, "phone", "");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("user_id", Store.str(u, "user_id", ""));
        m.put("open_id", Store.str(u, "open_id", ""));
        m.put("sex", integer(u, "sex", 0));
        m.put("photo", array(u, "photo"));
        m.put("video", Store.str(u, "video", ""));
        m.put("phone", self || phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        m.put("label_ids", Store.str(u, "label_ids", ""));
        m.put("label_name", array(u, "label_name"));
        m.put("autograph", Store.str(u, "autograph", ""));
        m.put("profile", Store.str(u, "profile", ""));
        m.put("create_time", (long) num(u, "create_time", 0));
        m.put("update_time", (long) num(u, "update_time", num(u, "create_time", 0)));
        m.put("sex_check", 0);
        m.put("avatar", Store.str(u, "avatar", ""));
        m.put("nickname", Store.str(u, "nickname", ""));
        m.put("is_housekeeper", integer(u, "is_housekeeper", 0));
        m.put("is_guide", integer(u, "is_guide", 0));
        List<Object> labels = new ArrayList<>();
        for (String l : Store.str(u, "service_label_ids", "").split(",")) {
            JsonObject row = l.trim().isEmpty() ? null : st.find("service_labels", "id", l.trim());
            if (row != null) labels.add(pick(row, "id", "service_name"));
        }
        m.put("service_label", labels);
        m.put("is_living", integer(u, "is_living", 0));
        int likes = 0;
        for (JsonObject p : st.where("posts", "user_id", id)) likes += integer(p, "like_count", 0);
        m.put("like_nums", likes);
        m.put("my_focus_nums", st.where("follows", "user_id", id).size());
        m.put("focus_me_nums", st.where("follows", "target_id", id).size());
        boolean a = false, b = false;
        for (JsonObject f : st.table("follows")) {
            a |= integer(f, "user_id", 0) == vid && integer(f, "target_id", 0) == id;
            b |= integer(f, "user_id", 0) == id && integer(f, "target_id", 0) == vid;
        }
        m.put("is_mutual_relations", !self && a && b ? 1 : 0);
        return m;
    }

    static void updateProfile(JsonObject u, Request r) {
        String nick = r.str("nickname");
        if (nick != null) {
            nick = nick.trim();
            if (nick.isEmpty() || nick.length() > 20) throw new ApiError(ERROR, "昵称需为1-20个字");
            u.addProperty("nickname", nick);
        }
        String sex = r.str("sex");
        if (sex != null) {
            if (!sex.matches("[012]")) throw new ApiError(ERROR, "性别不正确");
            u.addProperty("sex", Integer.parseInt(sex));
        }
        String autograph = r.str("autograph");
        if (autograph != null && autograph.length() > 50) throw new ApiError(ERROR, "个性签名不能超过50字");
        String profile = r.str("profile");
        if (profile != null && profile.length() > 500) throw new ApiError(ERROR, "简介不能超过500字");
        for (String f : new String[]{"avatar", "video", "service_label_ids"}) if (r.str(f) != null) u.addProperty(f, r.str(f));
        if (autograph != null) u.addProperty("autograph", autograph);
        if (profile != null) u.addProperty("profile", profile);
        if (r.params.get("label_name") != null) {
            JsonArray a = new JsonArray();
            for (String l : r.params.get("label_name").split("[,，]")) if (!l.trim().isEmpty()) a.add(l.trim());
            u.add("label_name", a);
        }
        if (r.json != null && r.json.has("photo") && r.json.get("photo").isJsonArray()) {
            JsonArray photos = r.json.getAsJsonArray("photo");
            if (photos.size() > 9) throw new ApiError(ERROR, "最多上传9张照片");
            u.add("photo", photos);
        }
        u.addProperty("update_time", now() / 1000);
    }
}
