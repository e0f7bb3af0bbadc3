// Server stand-in: video and IM — IM chat messages, red envelopes ("贝包") with the pay password, recommended friends,
// IM id lookup, live notices and the live-room calls (LiveTxApi).
package stubserver;

import com.google.gson.*;

import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Store.*;
import static stubserver.StubServer.*;

/** advert/api/geyou/{red envelopes, pay password, recommend friends}, dynamic/api/{getimidbyphone, live...}, im/api/*. */
public class VideoImEndpoints implements Endpoints {
    static final Map<String, Object> DONE = Collections.emptyMap();
    /** Code for a wrong pay password. */
    static final int WRONG_PWD = 4403;
    /** Asset types an envelope can be paid in: user field, title, smallest amount per envelope, whole numbers only. */
    static final Object[][] ASSETS = {{"money", "余额", 0.01, 0}, {"point", "积分", 1.0, 1}, {"blue_scallop", "示例币", 1.0, 1}};
    /** An envelope not fully claimed within this time is returned. */
    static final long ENVELOPE_TTL = 24 * 3600_000L;

    static String imAccount(JsonObject u) { return "user_" + integer(u, "id", 0); }

    static int uidOfAccount(String account) {
        if (account == null) return 0;
        try { return Integer.parseInt(account.substring(account.indexOf('_') + 1)); } catch (NumberFormatException e) { return 0; }
    }

    /** The user a chat id names: the serial user_id the app shows a user by, else an IM account (user_N) or the numeric id. */
    static int uidOf(Store st, String id) {
        JsonObject u = st.find("users", "user_id", id);
        return u != null ? integer(u, "id", 0) : uidOfAccount(id);
    }

    static Object[] asset(String type) {
        for (Object[] a : ASSETS) if (a[0].equals(type)) return a;
        throw new ApiError(ERROR, "资产类型不存在");
    }

    static double balance(JsonObject u, String type) { return num(u, type, 0); }

    static void checkPwd(JsonObject u, String pwd) {
        if (!u.has("pay_password_hash")) throw new ApiError(ERROR, "请先设置支付密码");
        if (pwd == null || !hash(pwd).equals(str(u, "pay_password_hash", ""))) throw new ApiError(WRONG_PWD, "支付密码错误");
    }

    static double round2(double v) { return Math.round(v * 100) / 100.0; }

    @Override
    public void register(StubServer s) {
        Store st = s.store;

        // ---- IM chat (the TUIKit stand-in): messages kept per conversation
        s.post("im/api/getmessages", r -> {
            if (r.integer("chat_type", 1) == 2) joinGroup(st, r.need("chat_id"), r.uid());
            List<JsonObject> all = st.where("im_messages", "chat", chatKey(r));
            if (!all.isEmpty()) mark(st, "im_reads", r.uid(), chatKey(r), integer(all.get(all.size() - 1), "id", 0));
            return messages(st, r, chatKey(r));
        });
        s.post("im/api/sendmessage", r -> {
            String text = r.need("text").trim();
            if (text.isEmpty()) throw new ApiError(ERROR, "消息不能为空");
            JsonObject m = new JsonObject();
            m.addProperty("chat", chatKey(r));
            m.addProperty("from_user", imAccount(r.user));
            m.addProperty("from_name", str(r.user, "nickname", ""));
            m.addProperty("text", text);
            m.addProperty("time", now() / 1000);
            st.insert("im_messages", m);
            return messages(st, r, chatKey(r));
        });

        // ---- the IM account of the app user (TCUserMgr) and the IM SDK's calls (im/api/v2/*, signed by user_sig)
        s.post("im/api/register", r -> {
            JsonObject u = r.needUser();
            if (bool(u, "im_registered")) throw new ApiError(612, "用户已存在");
            u.addProperty("im_registered", true);
            return DONE;
        });
        s.post("im/api/login", r -> {
            JsonObject u = r.needUser();
            if (!bool(u, "im_registered")) throw new ApiError(620, "用户不存在");
            u.addProperty("im_sig", st.hex(16)); // a new login ends the one before (kicked offline)
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", imAccount(u));
            m.put("user_sig", str(u, "im_sig", ""));
            return m;
        });
        s.post("im/api/v2/login", r -> {
            JsonObject u = st.find("users", "im_sig", r.need("user_sig"));
            // Login only checks that this value equals the random hex stored by the last
            // im/api/login. No expiry is ever applied, unlike the IM SDK, which verifies a signed
            // UserSig that expires.
            if (u == null || !imAccount(u).equals(r.need("user_id"))) throw new ApiError(IM_SIG_INVALID, "UserSig 无效");
            return DONE;
        });
        s.post("im/api/v2/sendmessage", r -> {
            JsonObject u = imSigned(st, r);
            String data = r.need("custom_data");
            String text = data;
            try { JsonObject c = JsonParser.parseString(data).getAsJsonObject(); text = str(c, "opUser", "") + str(c, "content", data); }
            catch (RuntimeException ignored) { }
            String key = chatKey(r, integer(u, "id", 0));
            if (key.startsWith("group:")) joinGroup(st, r.need("chat_id"), integer(u, "id", 0));
            JsonObject m = new JsonObject();
            m.addProperty("chat", key);
            m.addProperty("from_user", imAccount(u));
            m.addProperty("from_name", str(u, "nickname", ""));
            m.addProperty("text", text);
            m.addProperty("custom_data", data);
            m.addProperty("time", now() / 1000);
            st.insert("im_messages", m);
            return DONE;
        });
        // the signed-in user's conversations: each chat with a message, newest first, with its unread count
        s.post("im/api/v2/getconversationlist", r -> {
            JsonObject u = imSigned(st, r);
            int me = integer(u, "id", 0);
            Map<String, JsonObject> last = new LinkedHashMap<>();
            for (JsonObject m : st.table("im_messages")) last.put(str(m, "chat", ""), m);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, JsonObject> e : last.entrySet()) {
                String key = e.getKey();
                JsonObject m = e.getValue();
                int lastId = integer(m, "id", 0);
                if (lastId <= marked(st, "im_deleted", me, key)) continue;
                Map<String, Object> c = new LinkedHashMap<>();
                if (key.startsWith("group:")) {
                    String g = key.substring(6);
                    if (!groupMembers(st, g).contains(me)) continue;
                    JsonObject l = st.find("lives", "room_id", g);
                    c.put("conversation_id", "group_" + g);
                    c.put("type", 2);
                    c.put("group_id", g);
                    c.put("show_name", l == null ? g : str(l, "name", g));
                    c.put("face_url", l == null ? "" : str(l, "cover_pic_url", ""));
                } else {
                    String[] ids = key.split(":");
                    int a = Integer.parseInt(ids[1]), b = Integer.parseInt(ids[2]);
                    if (a != me && b != me) continue;
                    JsonObject other = st.user(a == me ? b : a);
                    if (other == null) continue;
                    c.put("conversation_id", "c2c_" + imAccount(other));
                    c.put("type", 1);
                    c.put("user_id", imAccount(other));
                    c.put("show_name", str(other, "nickname", imAccount(other)));
                    c.put("face_url", str(other, "avatar", ""));
                }
                int read = marked(st, "im_reads", me, key);
                c.put("unread_count", st.where("im_messages", "chat", key).stream()
                        .filter(x -> integer(x, "id", 0) > read && !imAccount(u).equals(str(x, "from_user", ""))).count());
                c.put("last_text", str(m, "text", ""));
                c.put("last_custom_data", str(m, "custom_data", ""));
                c.put("last_time", integer(m, "time", 0));
                out.add(c);
            }
            out.sort((x, y) -> Integer.compare((Integer) y.get("last_time"), (Integer) x.get("last_time")));
            return out;
        });
        // the IM profiles of users named by the ids the app knows them by
        s.post("im/api/v2/getusersinfo", r -> {
            imSigned(st, r);
            List<Object> out = new ArrayList<>();
            for (String id : r.need("user_id_list").split(",")) {
                JsonObject u = st.user(uidOf(st, id));
                if (u != null) out.add(imUser(u, false));
            }
            return out;
        });
        // hides the conversation until a newer message arrives in it
        s.post("im/api/v2/deleteconversation", r -> {
            JsonObject u = imSigned(st, r);
            int me = integer(u, "id", 0);
            String id = r.need("conversation_id");
            String key;
            if (id.startsWith("group_")) key = "group:" + id.substring(6);
            else {
                int other = uidOfAccount(id.substring(id.indexOf('_') + 1));
                key = "c2c:" + Math.min(me, other) + ":" + Math.max(me, other);
            }
            List<JsonObject> all = st.where("im_messages", "chat", key);
            mark(st, "im_deleted", me, key, all.isEmpty() ? 0 : integer(all.get(all.size() - 1), "id", 0));
            mark(st, "im_reads", me, key, all.isEmpty() ? 0 : integer(all.get(all.size() - 1), "id", 0));
            return DONE;
        });
        s.post("im/api/v2/getgroupsinfo", r -> {
            imSigned(st, r);
            List<Object> out = new ArrayList<>();
            for (String g : r.need("group_ids").split(",")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("group_id", g);
                // Each group comes back with only its id and member count, where the IM SDK's
                // group info also carries the group's name, type and other profile fields.
                m.put("member_count", groupMembers(st, g).size());
                out.add(m);
            }
            return out;
        });
        s.post("im/api/v2/getgroupmemberlist", r -> {
            imSigned(st, r);
            List<Object> out = new ArrayList<>();
            for (int id : groupMembers(st, r.need("group_id"))) {
                JsonObject u = st.user(id);
                if (u == null) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("user_id", imAccount(u));
                m.put("nick_name", str(u, "nickname", ""));
                m.put("face_url", str(u, "avatar", ""));
                // The name card is always empty in this stub. The IM SDK returns whatever card the
                // member set in the group.
                m.put("name_card", "");
                out.add(m);
            }
            return out;
        });
        s.post("im/api/v2/getgrouponlinemembercount", r -> {
            imSigned(st, r);
            String g = r.need("group_id");
            JsonObject l = st.find("lives", "room_id", g);
            // For a live room this counts the anchor plus every id in viewer_ids, and nothing here
            // removes a viewer once added. So departed viewers still count, whereas the IM SDK's
            // call counts only members online now.
            return l == null ? groupMembers(st, g).size() : array(l, "viewer_ids").size() + 1;
        });
        s.post("im/api/v2/joingroup", r -> {
            joinGroup(st, r.need("group_id"), integer(imSigned(st, r), "id", 0));
            return DONE;
        });
        s.post("im/api/v2/addfriend", r -> {
            JsonObject u = imSigned(st, r);
            int me = integer(u, "id", 0), to = uidOfAccount(r.need("to_user"));
            if (to == me || st.user(to) == null) throw new ApiError(ERROR, "用户不存在");
            Map<String, Object> m = new LinkedHashMap<>();
            boolean friends = st.where("im_friends", "user", me).stream().anyMatch(f -> integer(f, "friend", 0) == to);
            if (friends) {
                m.put("result_code", 30001);
                m.put("result_info", "Err_SNS_FriendAdd_Friend_Exist");
                return m;
            }
            boolean asked = st.where("im_friend_requests", "from", me).stream().anyMatch(f -> integer(f, "to", 0) == to);
            if (!asked) {
                JsonObject q = new JsonObject();
                q.addProperty("from", me);
                q.addProperty("to", to);
                q.addProperty("wording", r.str("add_wording", ""));
                q.addProperty("source", r.str("add_source", ""));
                st.insert("im_friend_requests", q);
            }
            m.put("result_code", 30539); // sent; waits for the other side to agree
            m.put("result_info", "Err_SNS_FriendAdd_Wait_Agree");
            return m;
        });

        s.post("im/api/v2/getfriendlist", r -> {
            int me = integer(imSigned(st, r), "id", 0);
            List<Object> out = new ArrayList<>();
            for (JsonObject f : st.where("im_friends", "user", me)) {
                JsonObject u = st.user(integer(f, "friend", 0));
                if (u != null) out.add(imUser(u, false));
            }
            return out;
        });
        s.post("im/api/v2/getfriendapplicationlist", r -> {
            int me = integer(imSigned(st, r), "id", 0);
            List<Object> out = new ArrayList<>();
            for (JsonObject q : st.where("im_friend_requests", "to", me)) {
                JsonObject u = st.user(integer(q, "from", 0));
                if (u == null) continue;
                JsonObject o = imUser(u, false);
                o.addProperty("add_wording", str(q, "wording", ""));
                out.add(o);
            }
            return out;
        });
        s.post("im/api/v2/acceptfriendapplication", r -> {
            int me = integer(imSigned(st, r), "id", 0), from = uidOfAccount(r.need("from_user"));
            JsonObject q = st.where("im_friend_requests", "to", me).stream().filter(x -> integer(x, "from", 0) == from).findFirst().orElse(null);
            if (q == null) throw new ApiError(ERROR, "申请不存在");
            synchronized (st) { st.table("im_friend_requests").remove(q); }
            for (int[] p : new int[][]{{me, from}, {from, me}}) {
                if (st.where("im_friends", "user", p[0]).stream().anyMatch(f -> integer(f, "friend", 0) == p[1])) continue;
                JsonObject f = new JsonObject();
                f.addProperty("user", p[0]);
                f.addProperty("friend", p[1]);
                st.insert("im_friends", f);
            }
            return DONE;
        });
        s.post("im/api/v2/getblacklist", r -> {
            int me = integer(imSigned(st, r), "id", 0);
            List<Object> out = new ArrayList<>();
            for (JsonObject b : st.where("im_blacklist", "user", me)) {
                JsonObject u = st.user(integer(b, "blocked", 0));
                if (u != null) out.add(imUser(u, false));
            }
            return out;
        });
        s.post("im/api/v2/addtoblacklist", r -> {
            int me = integer(imSigned(st, r), "id", 0), to = uidOfAccount(r.need("to_user"));
            if (st.user(to) == null) throw new ApiError(ERROR, "用户不存在");
            if (st.where("im_blacklist", "user", me).stream().noneMatch(b -> integer(b, "blocked", 0) == to)) {
                JsonObject b = new JsonObject();
                b.addProperty("user", me);
                b.addProperty("blocked", to);
                st.insert("im_blacklist", b);
            }
            return DONE;
        });
        s.post("im/api/v2/deletefromblacklist", r -> {
            int me = integer(imSigned(st, r), "id", 0), to = uidOfAccount(r.need("to_user"));
            List<JsonObject> rows = st.where("im_blacklist", "user", me).stream().filter(b -> integer(b, "blocked", 0) == to).collect(Collectors.toList());
            synchronized (st) { st.table("im_blacklist").removeAll(rows); }
            return DONE;
        });
        s.post("im/api/v2/getjoinedgrouplist", r -> {
            int me = integer(imSigned(st, r), "id", 0);
            Set<String> groups = new LinkedHashSet<>();
            for (JsonObject m : st.table("im_group_members")) if (integer(m, "user", 0) == me) groups.add(str(m, "group", ""));
            List<Object> out = new ArrayList<>();
            for (String g : groups) {
                Map<String, Object> m = new LinkedHashMap<>();
                JsonObject live = st.find("lives", "room_id", g);
                m.put("group_id", g);
                m.put("group_name", live != null ? str(live, "name", g) : g);
                m.put("member_count", groupMembers(st, g).size());
                out.add(m);
            }
            return out;
        });
        // ---- IM id by phone, recommended friends
        s.post("dynamic/api/getimidbyphone", r -> {
            r.needUser();
            JsonObject u = st.find("users", "phone", r.need("phone"));
            if (u == null) throw new ApiError(ERROR, "用户不存在");
            return imUser(u, true);
        });
        s.post("advert/api/geyou/getrecommendfriendslist", r -> {
            int me = r.uid();
            return st.table("users").stream().filter(u -> integer(u, "id", 0) != me).map(u -> imUser(u, false)).collect(Collectors.toList());
        });

        // ---- pay password
        s.post("advert/api/geyou/modifypaypwdbeforegetinfo", r -> {
            JsonObject u = r.needUser();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("is_need_set_pay_pwd", u.has("pay_password_hash") ? 0 : 1);
            String phone = str(u, "phone", "");
            m.put("phone", phone.length() >= 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone);
            return m;
        });
        s.post("advert/api/geyou/setpaypwd", r -> {
            JsonObject u = r.needUser();
            if (u.has("pay_password_hash")) throw new ApiError(ERROR, "已设置支付密码");
            u.addProperty("pay_password_hash", hash(pwd6(r)));
            return DONE;
        });
        s.post("advert/api/geyou/modifypaypwdgetcode", r -> {
            JsonObject u = r.needUser();
            st.sendCode("paypwd:" + str(u, "phone", ""), 6);
            return DONE;
        });
        s.post("advert/api/geyou/validatecode", r -> {
            JsonObject u = r.needUser();
            String phone = str(u, "phone", "");
            st.checkCode("paypwd:" + phone, r.need("code"));
            // the same code stays good for modifypaypwd
            u.addProperty("paypwd_code", r.need("code"));
            return imUser(u, true);
        });
        s.post("advert/api/geyou/modifypaypwd", r -> {
            JsonObject u = r.needUser();
            if (!r.need("code").equals(str(u, "paypwd_code", null))) throw new ApiError(ERROR, "验证码错误");
            u.remove("paypwd_code");
            u.addProperty("pay_password_hash", hash(pwd6(r)));
            return DONE;
        });
        s.post("advert/api/geyou/beforeredenvelopescheckpwd", r -> {
            JsonObject u = r.needUser();
            if (!u.has("pay_password_hash")) throw new ApiError(ERROR, "请先设置支付密码");
            return DONE;
        });

        // ---- red envelopes
        s.post("advert/api/geyou/getredenvelopesassettransferinfo", r -> {
            JsonObject u = r.needUser();
            List<Object> list = new ArrayList<>();
            for (Object[] a : ASSETS) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("amount", balance(u, (String) a[0]));
                m.put("asset_type", a[0]);
                m.put("image_url", "{base}img/asset_" + a[0] + ".png");
                m.put("unselected_image_url", "{base}img/asset_" + a[0] + "_off.png");
                m.put("min_num", a[2]);
                m.put("service_charge", 0);
                m.put("title", a[1]);
                m.put("is_input_int", a[3]);
                list.add(m);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("asset_type", list);
            m.put("describe", "贝包24小时内未被领取将退回");
            return m;
        });
        s.post("advert/api/geyou/setsinglechatredenvelope", r -> {
            JsonObject u = r.needUser();
            checkPwd(u, r.str("passwd"));
            int to = uidOfAccount(r.need("to_user_id"));
            if (to == 0) to = r.integer("to_user_id", 0);
            if (st.user(to) == null) throw new ApiError(ERROR, "领取人不存在");
            String type = r.need("asset_type");
            double amount = amountOf(r, type, 1);
            pay(u, type, amount);
            JsonObject e = envelope(st, "single", u, type, amount, 1, r.str("describe", "恭喜发财，大吉大利"));
            e.addProperty("to_user", to);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("group_red_envelopes_id", null);
            m.put("single_red_envelopes_id", str(e, "id", ""));
            m.put("describe", str(e, "describe", ""));
            return m;
        });
        s.post("advert/api/geyou/setgroupchatredenvelope", r -> {
            JsonObject u = r.needUser();
            checkPwd(u, r.str("passwd"));
            int kind = r.integer("type", 1);          // 1 lucky, 2 exclusive
            int number = kind == 2 ? 1 : r.integer("number", 0);
            if (number < 1) throw new ApiError(ERROR, "请输入贝包个数");
            String type = r.need("asset_type");
            double amount = amountOf(r, type, number);
            pay(u, type, amount);
            JsonObject e = envelope(st, "group", u, type, amount, number, r.str("describe", "恭喜发财，大吉大利"));
            e.addProperty("type", kind);
            if (kind == 2) e.addProperty("exclusive_user", uidOfAccount(r.need("exclusive_user_id")) == 0 ? r.integer("exclusive_user_id", 0) : uidOfAccount(r.need("exclusive_user_id")));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("group_red_envelopes_id", str(e, "id", ""));
            m.put("single_red_envelopes_id", null);
            m.put("describe", str(e, "describe", ""));
            return m;
        });
        s.post("advert/api/geyou/receivesinglechatredenvelope", r -> {
            JsonObject u = r.needUser();
            JsonObject e = envelopeById(st, r.need("single_red_envelopes_id"));
            settle(st, e);
            if (integer(e, "to_user", 0) != r.uid()) throw new ApiError(ERROR, "不能领取该贝包");
            if (integer(e, "status", 1) != 1) throw new ApiError(ERROR, integer(e, "status", 1) == 2 ? "贝包已领取" : "贝包已过期");
            grab(st, e, u, num(e, "amount", 0));
            e.addProperty("status", 2);
            return DONE;
        });
        s.post("advert/api/geyou/receivegroupchatredenvelope", r -> {
            JsonObject u = r.needUser();
            JsonObject e = envelopeById(st, r.need("group_red_envelopes_id"));
            settle(st, e);
            if (integer(e, "status", 1) != 1) throw new ApiError(ERROR, integer(e, "status", 1) == 2 ? "贝包已领完" : "贝包已过期");
            if (integer(e, "type", 1) == 2 && integer(e, "exclusive_user", 0) != r.uid()) throw new ApiError(ERROR, "这是专属贝包");
            List<JsonObject> got = st.where("envelope_grabs", "envelope", str(e, "id", ""));
            if (got.stream().anyMatch(g -> integer(g, "user", 0) == r.uid())) throw new ApiError(ERROR, "已领取过该贝包");
            int left = integer(e, "number", 1) - got.size();
            double rest = round2(num(e, "amount", 0) - got.stream().mapToDouble(g -> num(g, "amount", 0)).sum());
            Object[] a = asset(str(e, "asset_type", "money"));
            double share = left == 1 ? rest : luckyShare(rest, left, (double) a[2], (int) a[3] == 1);
            grab(st, e, u, share);
            if (left == 1) {
                e.addProperty("status", 2);
                e.addProperty("finished_at", now());
            }
            return DONE;
        });
        s.post("advert/api/geyou/getsinglechatredenvelopeinfo", r -> {
            r.needUser();
            JsonObject e = envelopeById(st, r.need("single_red_envelopes_id"));
            settle(st, e);
            Map<String, Object> m = envelopeHead(st, e);
            m.put("receive_user_list", grabs(st, e));
            return m;
        });
        s.post("advert/api/geyou/getgroupchatredenvelopeinfo", r -> {
            int me = r.uid();
            JsonObject e = envelopeById(st, r.need("group_red_envelopes_id"));
            settle(st, e);
            List<Map<String, Object>> all = grabs(st, e);
            Map<String, Object> m = envelopeHead(st, e);
            Map<String, Object> pg = pageNo(all, r);
            JsonObject mine = st.where("envelope_grabs", "envelope", str(e, "id", "")).stream().filter(g -> integer(g, "user", 0) == me).findFirst().orElse(null);
            m.put("me_is_receive", mine == null ? 0 : 1);
            m.put("me_receive_amount", mine == null ? "0" : String.valueOf(num(mine, "amount", 0)));
            m.put("type", integer(e, "type", 1));
            int ex = integer(e, "exclusive_user", 0);
            JsonObject exu = st.user(ex);
            m.put("exclusive_name", exu == null ? "" : str(exu, "nickname", ""));
            m.put("exclusive_is_receive", ex != 0 && st.where("envelope_grabs", "envelope", str(e, "id", "")).stream().anyMatch(g -> integer(g, "user", 0) == ex) ? 1 : 0);
            m.put("is_me_exclusive", ex == me ? 1 : 0);
            m.put("collection_completion_time", e.has("finished_at") ? (e.get("finished_at").getAsLong() - e.get("created").getAsLong()) / 1000 : 0);
            m.put("page_no", pg.get("page_no"));
            m.put("page_size", pg.get("page_size"));
            m.put("total_count", pg.get("total_count"));
            m.put("total_page", pg.get("total_page"));
            m.put("receive_user_list", pg.get("data"));
            return m;
        });

        // ---- live notices and rooms
        s.post("dynamic/api/livelist", r -> page(lives(st, r, null), r));
        s.post("advert/api/geyou/getuserlivelist", r -> page(lives(st, r, r.integer("his_user_id", 0)), r));
        s.post("dynamic/api/getlivenotice", r -> liveOut(st, r, liveById(st, r.str("live_id", r.str("id")))));
        s.post("dynamic/api/subscriptionnotice", r -> {
            JsonObject l = liveById(st, r.str("live_id", r.str("id")));
            int me = r.uid();
            JsonArray subs = array(l, "subscriber_ids");
            if (!subs.contains(new JsonPrimitive(me))) subs.add(me);
            l.add("subscriber_ids", subs);
            return DONE;
        });
        s.post("dynamic/api/cancelsubscriptionnotice", r -> {
            JsonObject l = liveById(st, r.str("live_id", r.str("id")));
            JsonArray subs = array(l, "subscriber_ids");
            subs.remove(new JsonPrimitive(r.uid()));
            l.add("subscriber_ids", subs);
            return DONE;
        });
        s.post("dynamic/api/deletelivenotice", r -> {
            JsonObject l = liveById(st, r.need("live_id"));
            if (integer(l, "user_id", 0) != r.uid()) throw new ApiError(ERROR, "只能删除自己的直播");
            st.table("lives").remove(l);
            return DONE;
        });
        s.post("dynamic/api/livestreamingstatus", r -> { r.needUser(); return DONE; });
        // a new live notice (CreateLiveActivity), or the owner's edit of one: cover, title, start time (seconds), goods and routes
        s.post("dynamic/api/setliveinformation", r -> {
            JsonObject l = new JsonObject();
            l.addProperty("live_id", String.valueOf(st.table("lives").stream().mapToInt(x -> integer(x, "live_id", 0)).max().orElse(0) + 1));
            l.addProperty("user_id", r.uid());
            l.addProperty("status", 1);
            for (String f : new String[]{"room_id", "live_player_url", "player_back_url"}) l.addProperty(f, "");   // until the anchor starts it
            fillLive(l, r);
            st.table("lives").add(l);
            return Collections.singletonMap("live_id", str(l, "live_id", ""));
        });
        s.post("dynamic/api/editliveinformation", r -> {
            JsonObject l = liveById(st, r.need("live_id"));
            if (integer(l, "user_id", 0) != r.uid()) throw new ApiError(ERROR, "只能编辑自己的直播");
            fillLive(l, r);
            return Collections.singletonMap("live_id", str(l, "live_id", ""));
        });

        s.post("dynamic/api/getlivenotifypic", r -> {
            JsonObject l = liveById(st, r.need("live_id"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("notify_pic_url", str(l, "cover_pic_url", "{base}img/live_cover.png"));
            return m;
        });
        s.post("dynamic/api/joinroomgetbaseinfo", r -> {
            int me = r.uid();
            JsonObject l = liveById(st, r.need("live_id"));
            JsonObject owner = st.user(integer(l, "user_id", 0));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("is_mutual_relations", owner != null && array(owner, "fans_ids").contains(new JsonPrimitive(me)) ? 1 : 0);
            m.put("order_no_amount", 0);
            m.put("pay_price", 0);
            m.put("recommend_info", null);
            m.put("user_id", integer(l, "user_id", 0));
            m.put("announcement", str(l, "content", ""));
            m.put("is_recommend", 0);
            return m;
        });
        s.post("dynamic/api/setuserjoinliveroominfo", r -> {
            JsonObject l = liveById(st, r.need("live_id"));
            JsonArray v = array(l, "viewer_ids");
            if (!v.contains(new JsonPrimitive(r.uid()))) v.add(r.uid());
            l.add("viewer_ids", v);
            return DONE;
        });
        s.post("dynamic/api/getliveaudiencelist", r -> {
            JsonObject l = liveById(st, r.need("live_id"));
            List<Object> list = new ArrayList<>();
            for (JsonElement id : array(l, "viewer_ids")) {
                JsonObject u = st.user(id.getAsInt());
                if (u == null) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("avatar", str(u, "avatar", ""));
                m.put("name", str(u, "nickname", ""));
                m.put("user_id", integer(u, "id", 0));
                m.put("amount", 0);
                m.put("order_sum", 0);
                list.add(m);
            }
            return page(list, r);
        });
        s.post("dynamic/api/setliveroomgroupid", r -> {
            JsonObject l = liveById(st, r.need("live_id"));
            if (integer(l, "user_id", 0) != r.uid()) throw new ApiError(ERROR, "只能设置自己的直播");
            l.addProperty("room_id", r.need("room_id"));
            l.addProperty("status", 2);
            return DONE;
        });
        // the goods (type 1) and routes (type 2) a room brings: lives.goods [{type, id, is_delivery}]
        // is_delivery 0 not explained yet, 1 being explained, 2 explained; a replay's list holds the explained ones with their time
        s.post("dynamic/api/getrecommendlist", r -> roomGoods(st, r, false));
        s.post("dynamic/api/getdeliveryexplaintimelist", r -> roomGoods(st, r, true));
        s.post("dynamic/api/setdeliveryexplaintime", r -> {
            JsonObject g = ownRoomGoods(st, r);
            g.addProperty("is_delivery", 1);
            g.addProperty("explain_time", Long.parseLong(r.need("explain_time")));
            return DONE;
        });
        s.post("dynamic/api/enddeliveryexplaintime", r -> {
            ownRoomGoods(st, r).addProperty("is_delivery", 2);
            return DONE;
        });
        // ---- goods to bring into a live (SelectTelbeRenActivity): status shop = goods on sale, travel = routes;
        // type 2/3 with a store_id keeps that store's goods; sort_name sold/price/share_percent, sort asc/desc
        s.post("dynamic/api/getmerchantlist", r -> st.table("stores").stream().filter(x -> integer(x, "status", 1) == 1).map(x -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("store_id", integer(x, "id", 0));
            m.put("store_name", str(x, "name", ""));
            return m;
        }).collect(Collectors.toList()));
        s.post("dynamic/api/getbringgoodslist", r -> {
            r.needUser();
            boolean goods = "shop".equals(r.str("status"));
            String store = r.str("store_id", "");
            boolean oneStore = goods && r.integer("type", 1) != 1 && !store.isEmpty();
            Comparator<Map<String, Object>> by = Comparator.comparingDouble(m -> Double.parseDouble(String.valueOf(m.get(
                    "price".equals(r.str("sort_name")) ? "price" : "share_percent".equals(r.str("sort_name")) ? "share_percent" : "sold"))));
            return page(st.table(goods ? "goods" : "routes").stream()
                    .filter(x -> !goods || integer(x, "on_sale", 1) == 1)
                    .filter(x -> !oneStore || String.valueOf(integer(x, "store_id", 0)).equals(store))
                    .map(x -> bringItem(x, goods))
                    .sorted("asc".equals(r.str("sort")) ? by : by.reversed()).collect(Collectors.toList()), r);
        });
        // ---- role video feed (VideoListFragment): users holding the plate's role, and likes of them
        s.post("travel/api/getroledatalist", r -> {
            int plate = r.integer("plate_type", 2);
            String flag = plate == 2 ? "is_guide" : plate == 3 ? "is_travel_agency" : "is_housekeeper";
            int me = r.user == null ? 0 : integer(r.user, "id", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject u : st.table("users")) {
                if (integer(u, flag, 0) != 1) continue;
                int id = integer(u, "id", 0);
                List<JsonObject> likes = st.where("role_likes", "role", id);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("avatar", str(u, "avatar", ""));
                m.put("role_id", id);
                m.put("is_me_like", likes.stream().anyMatch(l -> integer(l, "user", 0) == me && integer(l, "plate", 0) == plate) ? 1 : 0);
                m.put("like_amount", (int) likes.stream().filter(l -> integer(l, "plate", 0) == plate).count());
                m.put("name", str(u, "nickname", ""));
                List<String> photos = new ArrayList<>();   // the pictures of the role's posts, newest first: the first is the cover
                st.where("posts", "user_id", id).stream().sorted(Comparator.comparingDouble((JsonObject p) -> -num(p, "create_time", 0)))
                        .forEach(p -> array(p, "images").forEach(e -> photos.add(e.getAsString())));
                m.put("photo", photos);
                m.put("profile", str(u, "profile", ""));
                m.put("service_area", str(u, "service_area", ""));
                m.put("sex", integer(u, "sex", 0));
                m.put("star", "5.0");
                m.put("user_id", id);
                m.put("video", str(u, "video", ""));
                m.put("plate_type", plate);
                list.add(m);
            }
            if ("likeMost".equals(r.str("status"))) list.sort((a, b) -> (Integer) b.get("like_amount") - (Integer) a.get("like_amount"));
            return page(list, r);
        });
        s.post("travel/api/setrolelike", r -> roleLike(st, r, true));
        s.post("travel/api/cancelrolelike", r -> roleLike(st, r, false));
        // ---- a user's works (VideoUserFragment): their posts, newest first, with the caller's like
        s.post("advert/api/geyou/getuserdynamiclist", r -> {
            int his = Integer.parseInt(r.need("his_user_id"));
            int me = r.user == null ? 0 : integer(r.user, "id", 0);
            return page(st.where("posts", "user_id", his).stream()      // works are posts with pictures or a video
                    .filter(p -> array(p, "images").size() > 0 || !str(p, "video", "").isEmpty()).sorted(Comparator.comparingDouble((JsonObject p) -> -num(p, "create_time", 0))).map(p -> {
                        List<JsonObject> likes = st.where("post_likes", "post_id", integer(p, "id", 0));
                        JsonObject u = st.user(his);
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("dynamic_id", integer(p, "id", 0));
                        m.put("is_me_like", likes.stream().anyMatch(l -> integer(l, "user_id", 0) == me) ? 1 : 0);
                        m.put("like_amount", integer(p, "like_count", 0) + likes.size());
                        m.put("photo", array(p, "images"));
                        m.put("status", 1);
                        m.put("time", (int) num(p, "create_time", 0));
                        m.put("title", str(p, "content", ""));
                        m.put("type", str(p, "video", "").isEmpty() ? 1 : 2);
                        m.put("video", str(p, "video", ""));
                        Map<String, Object> ui = new LinkedHashMap<>();
                        ui.put("avatar", u == null ? "" : str(u, "avatar", ""));
                        ui.put("name", u == null ? "" : str(u, "nickname", ""));
                        ui.put("user_id", his);
                        m.put("user_info", ui);
                        return m;
                    }).collect(Collectors.toList()), r);
        });
        // ---- publishing (PublishBlogActivity): the roles whose plates a post may go to, then the post itself (JSON body)
        s.post("dynamic/api/getpostdynamicrole", r -> {
            JsonObject u = r.needUser();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("is_guide", integer(u, "is_guide", 0));
            m.put("is_travel_agency", integer(u, "is_travel_agency", 0));
            m.put("is_butler", integer(u, "is_housekeeper", 0));
            return m;
        });
        s.post("dynamic/api/setdynamicinfo", r -> {
            JsonObject p = new JsonObject();
            p.addProperty("user_id", r.uid());
            p.addProperty("like_count", 0);
            fillPost(p, r);
            st.insert("posts", p);
            return Collections.singletonMap("dynamic_id", String.valueOf(integer(p, "id", 0)));
        });
        s.post("dynamic/api/editdynamicinfo", r -> {
            JsonObject p = st.find("posts", "id", r.integer("dynamic_id", 0));
            if (p == null || integer(p, "user_id", 0) != r.uid()) throw new ApiError(ERROR, "动态不存在");
            JsonArray images = array(p, "images");
            String video = str(p, "video", "");
            fillPost(p, r);
            // an edit that sends no media keeps the post's media
            if (array(p, "images").size() == 0 && str(p, "video", "").isEmpty()) {
                p.add("images", images);
                p.addProperty("video", video);
            }
            return Collections.singletonMap("dynamic_id", String.valueOf(integer(p, "id", 0)));
        });
        s.post("dynamic/api/attentionother", r -> follow(st, r, true));
        s.post("dynamic/api/cancelattention", r -> follow(st, r, false));
        // the signed-in user's follows and fans, from the follows rows
        s.post("advert/api/geyou/getuserfocuslist", r -> page(attention(st, r, "user_id", "target_id"), r));
        s.post("advert/api/geyou/getuserfanslist", r -> page(attention(st, r, "target_id", "user_id"), r));
    }

    // ---------------------------------------------------------------- helpers

    /** A goods or route row as a TelbeRenListResponse; no commission is kept, so the reward is 0. */
    static Map<String, Object> bringItem(JsonObject x, boolean goods) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", goods ? 1 : 2);
        m.put("article_id", String.valueOf(integer(x, "id", 0)));
        m.put("article_name", str(x, goods ? "name" : "route_title", ""));
        m.put("img", str(x, "img", ""));
        m.put("price", goods ? String.valueOf(num(x, "price", 0)) : str(x, "selling_price", "0"));
        m.put("share_money", "0");
        m.put("share_percent", "0");
        m.put("sold", integer(x, "sales", 0));
        m.put("destination", str(x, "destination", ""));
        m.put("can_be_purchased", "");
        return m;
    }

    /** A post's fields from the publish form: title, photos or video, topic, place, goods and routes, sync plates. */
    static void fillPost(JsonObject p, Request r) {
        String title = r.need("title").trim();
        if (title.isEmpty()) throw new ApiError(ERROR, "请输入标题");
        JsonObject b = r.json != null ? r.json : new JsonObject();
        p.addProperty("content", title);
        p.add("images", array(b, "photo"));
        p.addProperty("video", r.str("video", ""));
        for (String f : new String[]{"topic_id", "customize_topic_name", "province", "city", "area", "address", "longitude", "latitude", "goods_ids", "line_ids"})
            p.addProperty(f, r.str(f, ""));
        JsonArray plates = new JsonArray();
        for (JsonElement e : array(b, "plate_type")) plates.add(e.getAsString());
        p.add("plate_type", plates);
    }

    /** A room's goods (type 1) and routes (type 2) as LiveGoodsAndNoticeBean: lives.goods [{type, id, is_delivery, explain_time}]. */
    static Map<String, Object> roomGoods(Store st, Request r, boolean explainedOnly) {
        JsonObject l = liveById(st, r.need("live_id"));
        List<Object> list = new ArrayList<>();
        for (JsonElement e : array(l, "goods")) {
            JsonObject g = e.getAsJsonObject();
            if (explainedOnly && integer(g, "is_delivery", 0) == 0) continue;
            boolean goods = integer(g, "type", 1) == 1;
            JsonObject x = st.find(goods ? "goods" : "routes", "id", integer(g, "id", 0));
            if (x == null) continue;
            Map<String, Object> m = bringItem(x, goods);
            m.put("index", list.size() + 1);
            m.put("is_delivery", integer(g, "is_delivery", 0));
            m.put("explain_time", integer(g, "explain_time", 0));
            list.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cover_pic_url", str(l, "cover_pic_url", ""));
        m.put("data", list);
        m.put("live_id", integer(l, "live_id", 0));
        m.put("name", str(l, "name", ""));
        m.put("player_time", (long) num(l, "player_time", 0));
        return m;
    }

    /** The goods entry (type, article_id) of the caller's own room. */
    static JsonObject ownRoomGoods(Store st, Request r) {
        JsonObject l = liveById(st, r.need("live_id"));
        if (integer(l, "user_id", 0) != r.uid()) throw new ApiError(ERROR, "只能操作自己的直播");
        for (JsonElement e : array(l, "goods")) {
            JsonObject g = e.getAsJsonObject();
            if (integer(g, "type", 1) == r.integer("type", 1) && integer(g, "id", 0) == r.integer("article_id", 0)) return g;
        }
        throw new ApiError(ERROR, "直播间没有该商品");
    }

    /** A live notice's fields from the create form; goods_ids and line_ids ("1,2,") become the room's goods (type 1) and routes (type 2). */
    static void fillLive(JsonObject l, Request r) {
        l.addProperty("name", r.need("name").trim());
        l.addProperty("cover_pic_url", r.need("cover_pic_url"));
        l.addProperty("player_time", Long.parseLong(r.need("player_time").trim()));
        JsonArray goods = new JsonArray();
        for (int type = 1; type <= 2; type++)
            for (String id : r.str(type == 1 ? "goods_ids" : "line_ids", "").split(",")) {
                if (id.trim().isEmpty()) continue;
                JsonObject g = new JsonObject();
                g.addProperty("type", type);
                g.addProperty("id", Integer.parseInt(id.trim()));
                goods.add(g);
            }
        l.add("goods", goods);
    }

    static String pwd6(Request r) {
        String p = r.need("passwd");
        if (!p.matches("\\d{6}")) throw new ApiError(ERROR, "请输入6位数字密码");
        return p;
    }

    /** Codes of the IM SDK: a signature that was never issued, and one that a later login replaced. */
    static final int IM_SIG_INVALID = 6206, IM_KICKED_OFFLINE = 6208;

    /** The user whose current IM signature the call carries. */
    static JsonObject imSigned(Store st, Request r) {
        JsonObject u = st.find("users", "im_sig", r.need("user_sig"));
        if (u == null || !imAccount(u).equals(r.need("user_id"))) throw new ApiError(IM_KICKED_OFFLINE, "您的帐号已在其它终端登录");
        return u;
    }

    /** Members of a group: a live room's anchor and viewers, or whoever has opened or written in the group chat. */
    static Set<Integer> groupMembers(Store st, String group) {
        Set<Integer> ids = new LinkedHashSet<>();
        JsonObject l = st.find("lives", "room_id", group);
        if (l != null) {
            ids.add(integer(l, "user_id", 0));
            for (JsonElement e : array(l, "viewer_ids")) ids.add(e.getAsInt());
        }
        for (JsonObject m : st.where("im_group_members", "group", group)) ids.add(integer(m, "user", 0));
        return ids;
    }

    /** A per-user, per-chat message id kept in table (last read, or last deleted). */
    static int marked(Store st, String table, int uid, String chat) {
        return st.where(table, "chat", chat).stream().filter(m -> integer(m, "user", 0) == uid)
                .mapToInt(m -> integer(m, "msg_id", 0)).max().orElse(0);
    }

    static void mark(Store st, String table, int uid, String chat, int msgId) {
        JsonObject m = st.where(table, "chat", chat).stream().filter(x -> integer(x, "user", 0) == uid).findFirst().orElse(null);
        if (m == null) {
            m = new JsonObject();
            m.addProperty("user", uid);
            m.addProperty("chat", chat);
            st.insert(table, m);
        }
        m.addProperty("msg_id", msgId);
    }

    static void joinGroup(Store st, String group, int uid) {
        if (st.where("im_group_members", "group", group).stream().anyMatch(m -> integer(m, "user", 0) == uid)) return;
        JsonObject m = new JsonObject();
        m.addProperty("group", group);
        m.addProperty("user", uid);
        st.insert("im_group_members", m);
    }

    static String chatKey(Request r) { return chatKey(r, r.uid()); }

    static String chatKey(Request r, int me) {
        String id = r.need("chat_id");
        if (r.integer("chat_type", 1) == 2) return "group:" + id;
        int other = uidOf(r.server.store, id);
        if (other == 0) other = r.integer("chat_id", 0);
        return "c2c:" + Math.min(me, other) + ":" + Math.max(me, other);
    }

    static List<Object> messages(Store st, Request r, String key) {
        String me = imAccount(r.user);
        List<Object> out = new ArrayList<>();
        for (JsonObject m : st.where("im_messages", "chat", key)) {
            JsonObject o = pick(m, "id", "from_user", "from_name", "text", "time");
            o.addProperty("is_self", me.equals(str(m, "from_user", "")) ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    static JsonObject imUser(JsonObject u, boolean withPhone) {
        JsonObject o = new JsonObject();
        o.addProperty("avatar", str(u, "avatar", ""));
        o.addProperty("im_account", imAccount(u));
        o.addProperty("name", str(u, "nickname", ""));
        if (withPhone) o.addProperty("phone", str(u, "phone", ""));
        else o.add("phone", JsonNull.INSTANCE);
        return o;
    }

    static double amountOf(Request r, String type, int number) {
        Object[] a = asset(type);
        double amount;
        try { amount = Double.parseDouble(r.need("amount")); } catch (NumberFormatException e) { throw new ApiError(ERROR, "金额格式错误"); }
        if ((int) a[3] == 1 && amount != Math.floor(amount)) throw new ApiError(ERROR, "请输入整数");
        if (amount / number < (double) a[2]) throw new ApiError(ERROR, "单个贝包金额过低");
        return round2(amount);
    }

    static void pay(JsonObject u, String type, double amount) {
        double b = balance(u, type);
        if (b < amount) throw new ApiError(ERROR, "余额不足");
        u.addProperty(type, round2(b - amount));
    }

    static JsonObject envelope(Store st, String kind, JsonObject u, String type, double amount, int number, String describe) {
        JsonObject e = new JsonObject();
        e.addProperty("id", kind.charAt(0) + String.valueOf(st.nextId("envelopes")));
        e.addProperty("kind", kind);
        e.addProperty("from_user", integer(u, "id", 0));
        e.addProperty("asset_type", type);
        e.addProperty("amount", amount);
        e.addProperty("number", number);
        e.addProperty("describe", describe);
        e.addProperty("status", 1);
        e.addProperty("created", now());
        st.table("envelopes").add(e);
        return e;
    }

    static JsonObject envelopeById(Store st, String id) {
        JsonObject e = st.find("envelopes", "id", id);
        if (e == null) throw new ApiError(ERROR, "贝包不存在");
        return e;
    }

    /** An envelope past its time: its rest goes back to the sender (status 3 when some were claimed, else 4 for single / 3 for group). */
    static void settle(Store st, JsonObject e) {
        if (integer(e, "status", 1) != 1 || now() - e.get("created").getAsLong() < ENVELOPE_TTL) return;
        List<JsonObject> got = st.where("envelope_grabs", "envelope", str(e, "id", ""));
        double rest = round2(num(e, "amount", 0) - got.stream().mapToDouble(g -> num(g, "amount", 0)).sum());
        JsonObject from = st.user(integer(e, "from_user", 0));
        String type = str(e, "asset_type", "money");
        if (from != null && rest > 0) from.addProperty(type, round2(balance(from, type) + rest));
        e.addProperty("status", "single".equals(str(e, "kind", "")) ? 4 : 3);
    }

    static double luckyShare(double rest, int left, double min, boolean whole) {
        double max = rest - min * (left - 1);
        double avg2 = rest / left * 2;
        double v = min + Math.random() * (Math.min(max, avg2) - min);
        return Math.max(min, whole ? Math.floor(v) : round2(v));
    }

    static void grab(Store st, JsonObject e, JsonObject u, double amount) {
        String type = str(e, "asset_type", "money");
        u.addProperty(type, round2(balance(u, type) + amount));
        JsonObject g = new JsonObject();
        g.addProperty("envelope", str(e, "id", ""));
        g.addProperty("user", integer(u, "id", 0));
        g.addProperty("amount", round2(amount));
        g.addProperty("time", new java.text.SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
        st.insert("envelope_grabs", g);
    }

    static Map<String, Object> envelopeHead(Store st, JsonObject e) {
        JsonObject from = st.user(integer(e, "from_user", 0));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("amount", String.valueOf(num(e, "amount", 0)));
        m.put("avatar", from == null ? "" : str(from, "avatar", ""));
        m.put("name", from == null ? "" : str(from, "nickname", ""));
        m.put("describe", str(e, "describe", ""));
        m.put("number", String.valueOf(integer(e, "number", 1)));
        m.put("status", integer(e, "status", 1));
        m.put("title", (String) asset(str(e, "asset_type", "money"))[1]);
        return m;
    }

    static List<Map<String, Object>> grabs(Store st, JsonObject e) {
        List<JsonObject> got = st.where("envelope_grabs", "envelope", str(e, "id", ""));
        double best = got.stream().mapToDouble(g -> num(g, "amount", 0)).max().orElse(0);
        boolean done = integer(e, "status", 1) == 2 && got.size() > 1;
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject g : got) {
            JsonObject u = st.user(integer(g, "user", 0));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("amount", num(g, "amount", 0));
            m.put("avatar", u == null ? "" : str(u, "avatar", ""));
            m.put("is_optimum", done && num(g, "amount", 0) == best ? 1 : 0);
            m.put("name", u == null ? "" : str(u, "nickname", ""));
            m.put("time", str(g, "time", ""));
            out.add(m);
        }
        return out;
    }

    static JsonObject liveById(Store st, String id) {
        JsonObject l = id == null ? null : st.find("lives", "live_id", id);
        if (l == null) throw new ApiError(ERROR, "直播不存在");
        return l;
    }

    static List<Object> lives(Store st, Request r, Integer userId) {
        return st.table("lives").stream()
                .filter(l -> userId == null || integer(l, "user_id", 0) == userId)
                .sorted(Comparator.comparingDouble(l -> -num(l, "player_time", 0)))
                .map(l -> liveOut(st, r, l)).collect(Collectors.toList());
    }

    static JsonObject liveOut(Store st, Request r, JsonObject l) {
        JsonObject o = pick(l, "live_id", "name", "cover_pic_url", "player_time", "status", "user_id", "room_id", "live_player_url",
                "player_back_url", "content");
        JsonObject u = st.user(integer(l, "user_id", 0));
        o.addProperty("avatar", u == null ? "" : str(u, "avatar", ""));
        o.addProperty("user_name", u == null ? "" : str(u, "nickname", ""));
        o.addProperty("live_user_name", u == null ? "" : str(u, "nickname", ""));
        JsonArray subs = array(l, "subscriber_ids");
        o.addProperty("subscribers", subs.size());
        o.addProperty("is_subscribers", r.user != null && subs.contains(new JsonPrimitive(integer(r.user, "id", 0))) ? 1 : 0);
        for (String f : new String[]{"room_id", "live_player_url", "player_back_url", "name", "cover_pic_url"}) if (!o.has(f)) o.addProperty(f, "");
        if (!o.has("status")) o.addProperty("status", 1);
        return o;
    }

    static Object roleLike(Store st, Request r, boolean on) {
        int me = integer(r.needUser(), "id", 0), role = r.integer("role_id", 0), plate = r.integer("plate_type", 0);
        if (st.user(role) == null) throw new ApiError(ERROR, "用户不存在");
        synchronized (st) {
            List<JsonObject> mine = st.table("role_likes").stream()
                    .filter(l -> integer(l, "user", 0) == me && integer(l, "role", 0) == role && integer(l, "plate", 0) == plate)
                    .collect(Collectors.toList());
            if (on && mine.isEmpty()) {
                JsonObject l = new JsonObject();
                l.addProperty("user", me);
                l.addProperty("role", role);
                l.addProperty("plate", plate);
                st.insert("role_likes", l);
            }
            if (!on) st.table("role_likes").removeAll(mine);
        }
        return DONE;
    }

    /** The users on the other side of the signed-in user's follows rows, as AttentionListResponse. */
    static List<Object> attention(Store st, Request r, String mine, String other) {
        List<Object> out = new ArrayList<>();
        for (JsonObject f : st.where("follows", mine, r.uid())) {
            JsonObject u = st.user(integer(f, other, 0));
            if (u == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", integer(u, "id", 0));
            m.put("name", str(u, "nickname", ""));
            m.put("avatar", str(u, "avatar", ""));
            out.add(m);
        }
        return out;
    }

    static Object follow(Store st, Request r, boolean on) {
        JsonObject me = r.needUser();
        JsonObject other = st.user(r.integer("focus_user_id", 0));
        if (other == null) throw new ApiError(ERROR, "用户不存在");
        JsonArray fans = array(other, "fans_ids");
        JsonPrimitive mine = new JsonPrimitive(integer(me, "id", 0));
        if (on && !fans.contains(mine)) fans.add(mine);
        if (!on) fans.remove(mine);
        other.add("fans_ids", fans);
        return DONE;
    }
}
