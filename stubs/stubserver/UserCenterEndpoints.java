// Server stand-in: the user centre — wallet, withdrawal, bank card, real name, friends and merchants, asset transfer,
// recommender, service centres, feedback and third-party log-in approval.
package stubserver;

import com.google.gson.*;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Store.*;
import static stubserver.StubServer.*;

/**
 * Tables (all optional in seed.json): bank_cards, real_names, banks, card_types, money_records (user_id, title, money
 * signed, source_user_id), unsettled_records, withdrawals, transfers, centers, user_centers, feedback_types, feedbacks,
 * auth_apps, auth_codes. Settings: money_to_bscallop_base, withdraw_month_limit, withdraw_tip, tanke_target,
 * pre_tanke_target, transfer_service_charge.
 */
public class UserCenterEndpoints implements Endpoints {

    static final Map<String, Object> DONE = CoreEndpoints.DONE;

    @Override
    public void register(StubServer s) {
        Store st = s.store;

        // ------------------------------------------------------------ wallet

        s.post("advert/api/geyou/walletindex", r -> {
            JsonObject u = r.needUser();
            JsonObject card = st.find("bank_cards", "user_id", r.uid());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("money", money(num(u, "money", 0)));
            m.put("blue_scallop", money(num(u, "blue_scallop", 0)));
            m.put("unsettled_money", money(num(u, "unsettled_money", 0)));
            m.put("money_to_bscallop_base", String.valueOf(num(st.settings, "money_to_bscallop_base", 1.1)));
            m.put("card_check_status", card == null ? 0 : integer(card, "status", 0));
            m.put("bind_alipay_account_status", integer(u, "alipay_status", 0));
            return m;
        });

        // IncomeAndExpenditureBean: a page of records (newest first), grouped by month; type 1 income, 2 expense.
        s.post("advert/api/geyou/getmoneyrecord", r -> {
            String type = r.str("type", "0");
            List<JsonObject> all = newestFirst(st.where("money_records", "user_id", r.uid())).stream()
                    .filter(o -> "1".equals(type) ? num(o, "money", 0) > 0 : !"2".equals(type) || num(o, "money", 0) < 0)
                    .collect(Collectors.toList());
            return grouped(all, r, "yyyy-MM", "list");
        });

        // EstimatedBean: unsettled income, grouped by day.
        s.post("advert/api/geyou/getunsettledmoneyrecord", r ->
                grouped(newestFirst(st.where("unsettled_records", "user_id", r.uid())), r, "yyyy-MM-dd", "list"));

        s.post("advert/api/geyou/withdrawindex", r -> {
            JsonObject u = r.needUser();
            JsonObject card = st.find("bank_cards", "user_id", r.uid());
            List<JsonObject> mine = newestFirst(st.where("withdrawals", "user_id", r.uid()));
            double used = usedThisMonth(mine);
            double limit = num(st.settings, "withdraw_month_limit", 5000);
            Map<String, Object> m = new LinkedHashMap<>();
            if (card != null) {
                Map<String, Object> c = new LinkedHashMap<>();
                String no = str(card, "bank_card_num", "");
                c.put("bank_card_num", "**** " + no.substring(Math.max(0, no.length() - 4)));
                c.put("bank_card_status", integer(card, "status", 0));
                c.put("bank_name", str(card, "bank_name", ""));
                m.put("bank_card_info", c);
            } else m.put("bank_card_info", null);
            m.put("total_money", num(u, "money", 0));
            m.put("used_withdraw_money", used);
            JsonObject last = mine.isEmpty() ? null : mine.get(0);
            m.put("is_exist_withdraw", last == null ? 0 : integer(last, "status", 0));
            m.put("last_withdraw_money", last == null ? null : money(num(last, "money", 0)));
            m.put("is_can_withdraw", used >= limit ? 2 : 1);
            m.put("content", str(st.settings, "withdraw_tip", "每月可提现额度 " + money(limit) + " 元，1-3 个工作日到账"));
            return m;
        });

        s.post("advert/api/geyou/withdraw", r -> {
            JsonObject u = r.needUser();
            double amount = r.number("money", 0);
            JsonObject card = st.find("bank_cards", "user_id", r.uid());
            if (card == null || integer(card, "status", 0) != 2) throw new ApiError(ERROR, "请先绑定银行卡");
            List<JsonObject> mine = newestFirst(st.where("withdrawals", "user_id", r.uid()));
            if (!mine.isEmpty() && integer(mine.get(0), "status", 0) == 1) throw new ApiError(ERROR, "已有提现申请在审核中");
            if (amount <= 0) throw new ApiError(ERROR, "请输入提现金额");
            if (amount > num(u, "money", 0)) throw new ApiError(ERROR, "余额不足");
            if (usedThisMonth(mine) + amount > num(st.settings, "withdraw_month_limit", 5000)) throw new ApiError(ERROR, "超出本月提现额度");
            u.addProperty("money", round2(num(u, "money", 0) - amount));
            JsonObject w = new JsonObject();
            w.addProperty("user_id", r.uid()); w.addProperty("money", amount); w.addProperty("status", 1);
            st.insert("withdrawals", w);
            record(st, "money_records", r.uid(), "提现", -amount, 0);
            return DONE;
        });

        // Balance to blue scallops: whole units, 1..balance; 4052 when the balance has changed meanwhile.
        s.post("advert/api/geyou/moneyexchangebluescallop", r -> {
            JsonObject u = r.needUser();
            int amount = r.integer("money", 0);
            if (amount < 1) throw new ApiError(ERROR, "请输入兑换金额");
            if (amount > num(u, "money", 0)) throw new ApiError(4052, "余额不足，请刷新后重试", Map.of("money", num(u, "money", 0)));
            double base = num(st.settings, "money_to_bscallop_base", 1.1);
            u.addProperty("money", round2(num(u, "money", 0) - amount));
            u.addProperty("blue_scallop", round2(num(u, "blue_scallop", 0) + amount * base));
            record(st, "money_records", r.uid(), "兑换蓝贝壳", -amount, 0);
            return Map.of("money", num(u, "money", 0));
        });

        // ------------------------------------------------------------ bank card and real name

        s.post("advert/api/geyou/getuserbankinfo", r -> {
            r.needUser();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("bank_card_info", cardBean(st.find("bank_cards", "user_id", r.uid())));
            m.put("user_info", realNameBean(st, st.find("real_names", "user_id", r.uid())));
            return m;
        });

        s.post("advert/api/geyou/getbanklist", r -> st.table("banks").stream()
                .map(b -> pick(b, "bank_id", "bank_name")).collect(Collectors.toList()));

        s.post("advert/api/geyou/addbankcardinfo", r -> {
            r.needUser();
            if (st.find("bank_cards", "user_id", r.uid()) != null) throw new ApiError(ERROR, "已绑定银行卡");
            JsonObject c = new JsonObject();
            c.addProperty("user_id", r.uid());
            fillCard(st, c, r);
            st.insert("bank_cards", c);
            return DONE;
        });

        s.post("advert/api/geyou/updatebankcardinfo", r -> {
            r.needUser();
            JsonObject c = mine(st, "bank_cards", r);
            fillCard(st, c, r);
            return DONE;
        });

        s.post("advert/api/geyou/delbankcardinfo", r -> {
            JsonObject c = mine(st, "bank_cards", r);
            st.table("bank_cards").remove(c);
            return DONE;
        });

        s.post("advert/api/geyou/getcardtypelist", r -> st.table("card_types").stream()
                .map(c -> pick(c, "card_type", "card_name")).collect(Collectors.toList()));

        s.post("advert/api/geyou/getuserinfo", r -> { r.needUser(); return realNameBean(st, st.find("real_names", "user_id", r.uid())); });

        s.post("advert/api/geyou/adduserinfo", r -> {
            r.needUser();
            if (st.find("real_names", "user_id", r.uid()) != null) throw new ApiError(ERROR, "已提交实名信息");
            JsonObject o = new JsonObject();
            o.addProperty("user_id", r.uid());
            fillRealName(st, o, r);
            st.insert("real_names", o);
            return DONE;
        });

        s.post("advert/api/geyou/updateuserinfo", r -> {
            r.needUser();
            fillRealName(st, mine(st, "real_names", r), r);
            return DONE;
        });

        // ------------------------------------------------------------ friends and merchants

        s.post("advert/api/geyou/getnumsbyinvite", r -> {
            List<JsonObject> friends = st.where("users", "parent_id", r.uid());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("identity_user_nums", friends.stream().filter(f -> integer(f, "identity_type", 0) > 0).count());
            m.put("normal_user_nums", friends.stream().filter(f -> integer(f, "identity_type", 0) == 0).count());
            m.put("open_store_nums", invitedStores(st, r.uid()).size());
            m.put("unopen_store_nums", unopenedMerchants(st, r.uid()).size());
            return m;
        });

        // user_type 1: ordinary friends, 2: exclusive (with an identity).
        s.post("advert/api/geyou/myinviteuser", r -> {
            int type = r.integer("user_type", 1);
            List<Object> list = newestFirst(st.where("users", "parent_id", r.uid())).stream()
                    .filter(f -> (integer(f, "identity_type", 0) > 0) == (type == 2))
                    .map(f -> friendBean(st, f)).collect(Collectors.toList());
            return pageNo(list, r);
        });

        s.post("advert/api/geyou/searchmyinviteuser", r -> {
            String q = r.str("name", "");
            return pageNo(newestFirst(st.where("users", "parent_id", r.uid())).stream()
                    .filter(f -> str(f, "nickname", "").contains(q) || str(f, "phone", "").contains(q))
                    .map(f -> friendBean(st, f)).collect(Collectors.toList()), r);
        });

        s.post("advert/api/geyou/incomebysourceidentityid", r -> {
            r.needUser();
            int source = r.integer("source_identity_id", 0);
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            double todayMoney = 0, total = 0, todayScallop = 0, totalScallop = 0;
            for (JsonObject o : st.where("money_records", "user_id", r.uid())) {
                if (integer(o, "source_user_id", -1) != source) continue;
                boolean isToday = day(o, "yyyy-MM-dd").equals(today);
                total += num(o, "money", 0); if (isToday) todayMoney += num(o, "money", 0);
                totalScallop += num(o, "blue_scallop", 0); if (isToday) todayScallop += num(o, "blue_scallop", 0);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("source_identity_id", source);
            m.put("today_blue_scallop", money(todayScallop));
            m.put("today_money", money(todayMoney));
            m.put("total_blue_scallop", money(totalScallop));
            m.put("total_money", money(total));
            m.put("position", 0);
            return m;
        });

        s.post("advert/api/geyou/getmytankeperformance", r -> performance(st, r.needUser()));

        // "Package two": claimable once the sales target is reached; gives identity_type 2.
        s.post("advert/api/geyou/obtaintanke", r -> {
            JsonObject u = r.needUser();
            if (!Integer.valueOf(1).equals(performance(st, u).get("is_can_obtain"))) throw new ApiError(ERROR, "暂未达到领取条件");
            u.addProperty("obtained_tanke", 1);
            u.addProperty("identity_type", 2);
            return performance(st, u);
        });

        // merchant_type 1: shop opened, 2: not yet open.
        s.post("advert/api/geyou/mymerchant", r -> {
            r.needUser();
            List<Object> out = new ArrayList<>();
            if (r.integer("merchant_type", 1) == 1) {
                for (JsonObject store : invitedStores(st, r.uid())) {
                    JsonObject owner = st.user(integer(store, "owner_id", 0));
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("charge_phone", str(owner, "phone", ""));
                    m.put("merchant_id", integer(store, "owner_id", 0));
                    m.put("store_address", str(store, "address", ""));
                    m.put("store_area", str(store, "area", ""));
                    m.put("store_id", integer(store, "id", 0));
                    m.put("store_logo", str(store, "logo", ""));
                    m.put("store_name", str(store, "name", ""));
                    m.put("settle_time", day(store, "yyyy-MM-dd"));
                    m.put("phone", str(store, "phone", ""));
                    out.add(m);
                }
            } else {
                for (JsonObject u : unopenedMerchants(st, r.uid())) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("charge_phone", str(u, "phone", ""));
                    m.put("merchant_id", integer(u, "id", 0));
                    m.put("store_address", ""); m.put("store_area", ""); m.put("store_id", 0); m.put("store_logo", "");
                    m.put("store_name", str(u, "nickname", ""));
                    m.put("settle_time", day(u, "yyyy-MM-dd"));
                    m.put("phone", str(u, "phone", ""));
                    out.add(m);
                }
            }
            return pageNo(out, r);
        });

        s.post("advert/api/geyou/searchmystoredmerchant", r -> {
            String q = r.str("name", "");
            return pageNo(invitedStores(st, r.uid()).stream().filter(x -> str(x, "name", "").contains(q)).map(x -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("address", str(x, "address", "")); m.put("area", str(x, "area", ""));
                m.put("merchant_id", integer(x, "owner_id", 0)); m.put("phone", str(x, "phone", ""));
                m.put("store_id", integer(x, "id", 0)); m.put("store_logo", str(x, "logo", "")); m.put("store_name", str(x, "name", ""));
                return m;
            }).collect(Collectors.toList()), r);
        });

        // ------------------------------------------------------------ asset transfer

        s.post("advert/api/geyou/getrecenttransferrecords", r -> {
            JsonObject me = r.needUser();
            LinkedHashSet<Integer> ids = new LinkedHashSet<>();
            for (JsonObject t : newestFirst(st.where("transfers", "from_user_id", r.uid()))) ids.add(integer(t, "to_user_id", 0));
            return ids.stream().limit(10).map(st::user).filter(Objects::nonNull).map(u -> searchBean(me, u)).collect(Collectors.toList());
        });

        s.post("advert/api/geyou/transfersearchuser", r -> {
            JsonObject me = r.needUser();
            JsonObject u = byAccount(st, r.need("account"));
            if (u == null) throw new ApiError(4201, "该账号不存在");
            if (u == me) throw new ApiError(ERROR, "不能转赠给自己");
            return searchBean(me, u);
        });

        s.post("advert/api/geyou/assettransferinfo", r -> {
            JsonObject me = r.needUser();
            JsonObject u = st.user(r.integer("opposite_user_id", 0));
            if (u == null) throw new ApiError(4201, "该账号不存在");
            Map<String, Object> m = new LinkedHashMap<>(searchBean(me, u));
            m.put("opposite_user_id", String.valueOf(integer(u, "id", 0)));
            m.put("asset_type", assetTypes(st, me));
            return m;
        });

        // At least 2; the fee (ceil(amount × service_charge)) comes off the sender on top of the amount.
        s.post("advert/api/geyou/assettransfer", r -> {
            JsonObject me = r.needUser();
            JsonObject to = st.user(r.integer("opposite_user_id", 0));
            if (to == null) throw new ApiError(4201, "该账号不存在");
            if (to == me) throw new ApiError(ERROR, "不能转赠给自己");
            String type = r.need("asset_type");
            int amount = r.integer("amount", 0);
            if (!"point".equals(type) && !"blue_scallop".equals(type)) throw new ApiError(ERROR, "不支持的资产类型");
            if (amount < 2) throw new ApiError(ERROR, "转赠数量需2个起");
            int fee = (int) Math.ceil(amount * charge(st, type));
            if (amount + fee > num(me, type, 0)) throw new ApiError(ERROR, "可转赠数量不足");
            me.addProperty(type, round2(num(me, type, 0) - amount - fee));
            to.addProperty(type, round2(num(to, type, 0) + amount));
            JsonObject t = new JsonObject();
            t.addProperty("from_user_id", r.uid()); t.addProperty("to_user_id", integer(to, "id", 0));
            t.addProperty("asset_type", type); t.addProperty("amount", amount); t.addProperty("fee", fee);
            st.insert("transfers", t);
            return DONE;
        });

        // ------------------------------------------------------------ recommender

        s.post("advert/api/geyou/myparentuser", r -> {
            JsonObject parent = st.user(integer(r.needUser(), "parent_id", 0));
            if (parent == null) return null;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("account", str(parent, "phone", "")); m.put("apple_union_id", ""); m.put("area", str(parent, "area", ""));
            m.put("avatar", str(parent, "avatar", "")); m.put("create_time", integer(parent, "create_time", 0));
            m.put("email", str(parent, "email", "")); m.put("id", integer(parent, "id", 0));
            m.put("invite_code", str(parent, "invite_code", "")); m.put("name", str(parent, "nickname", ""));
            m.put("open_id", str(parent, "open_id", "")); m.put("phone", str(parent, "phone", ""));
            m.put("status", 1); m.put("union_id", ""); m.put("vx_open_id", ""); m.put("vx_union_id", "");
            return m;
        });

        s.post("advert/api/geyou/updateparentidentity", r -> {
            JsonObject me = r.needUser();
            if (integer(me, "parent_id", 0) != 0) throw new ApiError(ERROR, "已绑定推荐人");
            JsonObject parent = st.find("users", "open_id", r.need("open_id"));
            if (parent == null) throw new ApiError(ERROR, "推荐人不存在");
            for (JsonObject p = parent; p != null; p = st.user(integer(p, "parent_id", 0)))
                if (p == me) throw new ApiError(ERROR, "不能绑定自己或自己邀请的好友");
            me.addProperty("parent_id", integer(parent, "id", 0));
            return DONE;
        });

        // ------------------------------------------------------------ service centres

        s.post("advert/api/geyou/getusercenterregionlistbyuserid", r -> {
            r.needUser();
            List<Object> list = st.where("user_centers", "user_id", r.uid()).stream().map(rec -> {
                JsonObject c = st.find("centers", "id", integer(rec, "center_id", 0));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("address", str(c, "address", "")); m.put("center_id", integer(rec, "center_id", 0));
                m.put("center_name", str(c, "name", "")); m.put("is_default", integer(rec, "is_default", 0));
                m.put("record_id", String.valueOf(integer(rec, "id", 0))); m.put("user_id", String.valueOf(r.uid()));
                return m;
            }).collect(Collectors.toList());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("center_list", list);
            m.put("operate_center", centerQuota(st, r.uid(), 2));
            m.put("service_center", centerQuota(st, r.uid(), 1));
            return m;
        });

        s.post("advert/api/geyou/updatedefaultcenterregion", r -> {
            JsonObject rec = mine(st, "user_centers", r, "record_id");
            for (JsonObject o : st.where("user_centers", "user_id", r.uid())) o.addProperty("is_default", o == rec ? 1 : 0);
            r.user.addProperty("center_id", integer(rec, "center_id", 0));
            return DONE;
        });

        s.post("advert/api/geyou/addusercenterrecord", r -> {
            r.needUser();
            int centerId = r.integer("center_id", 0);
            if (st.find("centers", "id", centerId) == null) throw new ApiError(ERROR, "服务中心不存在");
            for (JsonObject o : st.where("user_centers", "user_id", r.uid()))
                if (integer(o, "center_id", 0) == centerId) throw new ApiError(ERROR, "已添加该服务中心");
            JsonObject rec = new JsonObject();
            rec.addProperty("user_id", r.uid()); rec.addProperty("center_id", centerId);
            rec.addProperty("identity_type", r.integer("identity_type", 1)); rec.addProperty("add_type", r.integer("add_type", 0));
            rec.addProperty("is_inherit", r.integer("is_inherit", 0));
            rec.addProperty("is_default", st.where("user_centers", "user_id", r.uid()).isEmpty() ? 1 : 0);
            st.insert("user_centers", rec);
            return DONE;
        });

        // ------------------------------------------------------------ feedback

        s.post("advert/api/geyou/getfeedbacktype", r -> st.table("feedback_types"));

        s.post("advert/api/geyou/addfeedback", r -> {
            r.needUser();
            String content = r.str("content", "");
            if (content.isEmpty()) throw new ApiError(ERROR, "请输入反馈内容");
            if (content.length() > 200) throw new ApiError(ERROR, "反馈内容不能超过200字");
            if (st.find("feedback_types", "id", r.integer("type_id", 0)) == null) throw new ApiError(ERROR, "请选择反馈类型");
            JsonObject f = new JsonObject();
            f.addProperty("user_id", r.uid());
            for (String k : new String[]{"type_id", "content", "contact", "video", "photo"}) f.addProperty(k, r.str(k, ""));
            st.insert("feedbacks", f);
            return DONE;
        });

        // ------------------------------------------------------------ third-party log-in approval

        s.post("auth/api/auth/getauthappinfo", r -> {
            JsonObject u = r.needUser();
            JsonObject app = authApp(st, r);
            String code = st.hex(8);
            JsonObject c = new JsonObject();
            c.addProperty("user_id", r.uid()); c.addProperty("app_id", str(app, "app_id", "")); c.addProperty("temporary_code", code);
            c.addProperty("status", 0);
            st.insert("auth_codes", c);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("avatar", str(u, "avatar", ""));
            m.put("account", mask(str(u, "phone", "").isEmpty() ? str(u, "email", "") : str(u, "phone", "")));
            m.put("name", str(u, "nickname", ""));
            m.put("app_name", str(app, "app_name", ""));
            m.put("temporary_code", code);
            return m;
        });

        s.post("auth/api/auth/appagreeloginauth", r -> {
            JsonObject c = authCode(st, r);
            c.addProperty("status", 1);
            String code = st.hex(12);
            c.addProperty("auth_code", code);
            return Map.of("code", code);
        });

        s.post("auth/api/auth/apprejectloginauth", r -> {
            authCode(st, r).addProperty("status", 2);
            return DONE;
        });
    }

    // ---------------------------------------------------------------- helpers

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }
    static double round2(double v) { return Math.round(v * 100) / 100.0; }

    static String day(JsonObject o, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(integer(o, "create_time", 0) * 1000L));
    }

    static List<JsonObject> newestFirst(List<JsonObject> l) {
        List<JsonObject> out = new ArrayList<>(l);
        out.sort(Comparator.comparingLong((JsonObject o) -> (long) num(o, "create_time", 0)).thenComparingInt(o -> integer(o, "id", 0)).reversed());
        return out;
    }

    static void record(Store st, String table, int uid, String title, double amount, int sourceUser) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", uid); o.addProperty("title", title); o.addProperty("money", amount);
        if (sourceUser > 0) o.addProperty("source_user_id", sourceUser);
        st.insert(table, o);
    }

    /** {data:[{date, list:[{date, money, title, itemType}], money, itemType}], page_no, page_size, total_count, total_page}. */
    static Map<String, Object> grouped(List<JsonObject> rows, Request r, String groupBy, String listName) {
        Map<String, Object> page = pageNo(rows, r);
        @SuppressWarnings("unchecked") List<JsonObject> slice = (List<JsonObject>) page.get("data");
        LinkedHashMap<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject o : slice) groups.computeIfAbsent(day(o, groupBy), k -> new ArrayList<>()).add(o);
        List<Object> data = new ArrayList<>();
        groups.forEach((date, list) -> {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("date", date);
            g.put(listName, list.stream().map(o -> {
                Map<String, Object> e = new LinkedHashMap<>();
                double v = num(o, "money", 0);
                e.put("date", day(o, "yyyy-MM-dd HH:mm"));
                e.put("money", money(v));
                e.put("title", str(o, "title", ""));
                e.put("itemType", 2);
                return e;
            }).collect(Collectors.toList()));
            g.put("money", money(list.stream().mapToDouble(o -> num(o, "money", 0)).sum()));
            g.put("itemType", 1);
            data.add(g);
        });
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", data);
        m.put("page_no", String.valueOf(page.get("page_no")));
        m.put("page_size", String.valueOf(page.get("page_size")));
        m.put("total_count", String.valueOf(page.get("total_count")));
        m.put("total_page", String.valueOf(page.get("total_page")));
        m.put("itemType", 0);
        return m;
    }

    static double usedThisMonth(List<JsonObject> withdrawals) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        return withdrawals.stream().filter(w -> integer(w, "status", 0) != 3 && day(w, "yyyy-MM").equals(month))
                .mapToDouble(w -> num(w, "money", 0)).sum();
    }

    /** The user's own row of a table, by the id parameter (404-like error otherwise). */
    static JsonObject mine(Store st, String table, Request r) { return mine(st, table, r, "id"); }

    static JsonObject mine(Store st, String table, Request r, String param) {
        r.needUser();
        JsonObject o = st.find(table, "id", r.integer(param, -1));
        if (o == null || integer(o, "user_id", 0) != r.uid()) throw new ApiError(ERROR, "记录不存在");
        return o;
    }

    static void fillCard(Store st, JsonObject c, Request r) {
        String no = r.need("bank_card_num").replace(" ", "");
        if (!no.matches("\\d{15,19}")) throw new ApiError(ERROR, "请输入正确的银行卡号");
        JsonObject bank = st.find("banks", "bank_id", r.need("bank_id"));
        if (bank == null) throw new ApiError(ERROR, "请选择开户银行");
        c.addProperty("owner_name", r.need("owner_name"));
        c.addProperty("bank_id", str(bank, "bank_id", ""));
        c.addProperty("bank_name", str(bank, "bank_name", ""));
        c.addProperty("bank_sub_name", r.str("bank_sub_name", ""));
        c.addProperty("bank_card_num", no);
        c.addProperty("id_card", r.need("id_card"));
        c.addProperty("front_url", r.str("front_url", ""));
        c.addProperty("status", 1);   // 审核中
        c.addProperty("reason", "");
        c.addProperty("update_time", now() / 1000);
    }

    static Map<String, Object> cardBean(JsonObject c) {
        if (c == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"id", "user_id", "owner_name", "front_url", "bank_id", "bank_name", "bank_sub_name",
                "bank_card_num", "reason", "status", "create_time", "update_time"}) m.put(k, str(c, k, ""));
        return m;
    }

    static void fillRealName(Store st, JsonObject o, Request r) {
        JsonObject type = st.find("card_types", "card_type", r.need("card_type"));
        if (type == null) throw new ApiError(ERROR, "请选择证件类型");
        o.addProperty("real_name", r.need("real_name"));
        o.addProperty("card_type", str(type, "card_type", ""));
        o.addProperty("card_name", str(type, "card_name", ""));
        o.addProperty("id_card", r.need("id_card"));
        o.addProperty("face_url", r.need("face_url"));
        o.addProperty("face_hand_url", r.need("face_hand_url"));
        o.addProperty("status", 1);   // 审核中
        o.addProperty("reason", "");
        o.addProperty("update_time", now() / 1000);
    }

    static Map<String, Object> realNameBean(Store st, JsonObject o) {
        if (o == null) return null;
        JsonObject u = st.user(integer(o, "user_id", 0));
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"id", "user_id", "real_name", "birth", "address", "card_type", "id_card", "face_url",
                "face_hand_url", "reason", "status", "create_time", "update_time", "card_name"}) m.put(k, str(o, k, ""));
        m.put("open_id", str(u, "open_id", ""));
        m.put("sex", str(u, "sex", "0"));
        return m;
    }

    static Map<String, Object> friendBean(Store st, JsonObject f) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatar", str(f, "avatar", ""));
        m.put("bonus_money", 0);
        m.put("create_time", day(f, "yyyy-MM-dd"));
        m.put("identity_id", integer(f, "id", 0));
        m.put("identity_type", integer(f, "identity_type", 0));
        m.put("invite_count", st.where("users", "parent_id", integer(f, "id", 0)).size());
        m.put("nickname", str(f, "nickname", ""));
        m.put("phone", str(f, "phone", ""));
        long days = (now() / 1000 - integer(f, "create_time", 0)) / 86400;
        m.put("remain_invite_day", Math.max(0, 30 - days));
        m.put("remain_invite_content", days < 30 ? "还剩" + (30 - days) + "天" : "");
        m.put("is_near_time", days >= 23 && days < 30 ? 1 : 0);
        return m;
    }

    static Map<String, Object> performance(Store st, JsonObject u) {
        int uid = integer(u, "id", 0);
        List<JsonObject> friends = st.where("users", "parent_id", uid);
        int son = (int) friends.stream().filter(f -> integer(f, "identity_type", 0) > 0).count();
        int pre = 0;
        for (JsonObject f : friends)
            pre += (int) st.where("users", "parent_id", integer(f, "id", 0)).stream().filter(g -> integer(g, "identity_type", 0) > 0).count();
        int target = integer(st.settings, "tanke_target", 3), preTarget = integer(st.settings, "pre_tanke_target", 10);
        boolean obtained = integer(u, "obtained_tanke", 0) == 1;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("days", (int) ((now() / 1000 - integer(u, "create_time", 0)) / 86400));
        m.put("total_son_tanke", target);
        m.put("total_pre_son_tanke", preTarget);
        m.put("son_tanke_count", son);
        m.put("pre_son_tanke_count", pre);
        m.put("is_obtain_lvshang", obtained ? 1 : 0);
        m.put("is_can_obtain", !obtained && son >= target ? 1 : 0);
        m.put("is_display_chart", 0);
        m.put("chart_jump_html", "");
        return m;
    }

    static List<JsonObject> invitedStores(Store st, int uid) {
        return st.table("stores").stream().filter(x -> integer(x, "inviter_id", 0) == uid && integer(x, "status", 0) == 1)
                .collect(Collectors.toList());
    }

    /** Merchants the user invited who have no open store yet. */
    static List<JsonObject> unopenedMerchants(Store st, int uid) {
        Set<Integer> owners = st.table("stores").stream().filter(x -> integer(x, "status", 0) == 1)
                .map(x -> integer(x, "owner_id", 0)).collect(Collectors.toSet());
        return st.where("users", "parent_id", uid).stream()
                .filter(u -> integer(u, "is_merchant", 0) == 1 && !owners.contains(integer(u, "id", 0))).collect(Collectors.toList());
    }

    static JsonObject byAccount(Store st, String account) {
        String a = account.trim();
        for (JsonObject u : st.table("users"))
            if (a.equals(str(u, "phone", null)) || a.equalsIgnoreCase(str(u, "email", "-")) || a.equals(str(u, "user_id", null))) return u;
        return null;
    }

    static String mask(String account) {
        if (account.length() < 7) return account;
        return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
    }

    static Map<String, Object> searchBean(JsonObject me, JsonObject u) {
        String account = str(u, "phone", "").isEmpty() ? str(u, "email", "") : str(u, "phone", "");
        boolean related = integer(u, "parent_id", 0) == integer(me, "id", 0) || integer(me, "parent_id", 0) == integer(u, "id", 0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatar", str(u, "avatar", ""));
        m.put("name", str(u, "nickname", ""));
        m.put("opposite_account", account);
        m.put("opposite_user_id", integer(u, "id", 0));
        m.put("relation", related ? 1 : 0);
        m.put("opposite_account_hide", mask(account));
        return m;
    }

    static double charge(Store st, String type) {
        return "blue_scallop".equals(type) ? num(st.settings, "transfer_service_charge", 0.05) : 0;
    }

    static List<Object> assetTypes(Store st, JsonObject me) {
        List<Object> out = new ArrayList<>();
        String[][] types = {{"point", "积分"}, {"blue_scallop", "蓝贝壳"}};
        for (String[] t : types) {
            double c = charge(st, t[0]);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("amount", (int) num(me, t[0], 0));
            m.put("asset_type", t[0]);
            m.put("service_charge", c);
            m.put("service_charge_intro", c > 0 ? "手续费 " + Math.round(c * 100) + "%（向上取整）" : "免手续费");
            m.put("title", t[1]);
            out.add(m);
        }
        return out;
    }

    /** ServiceCenter {is_inherit, count}: how many records of that identity type the user added. */
    static Map<String, Object> centerQuota(Store st, int uid, int identityType) {
        List<JsonObject> recs = st.where("user_centers", "user_id", uid).stream()
                .filter(o -> integer(o, "identity_type", 1) == identityType).collect(Collectors.toList());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("is_inherit", recs.stream().anyMatch(o -> integer(o, "is_inherit", 0) == 1) ? 1 : 0);
        m.put("count", recs.size());
        return m;
    }

    static JsonObject authApp(Store st, Request r) {
        JsonObject app = st.find("auth_apps", "app_id", r.need("app_id"));
        if (app == null || !str(app, "package_name", "").equals(r.str("package_name", "")))
            throw new ApiError(ERROR, "应用未授权接入");
        return app;
    }

    static JsonObject authCode(Store st, Request r) {
        r.needUser();
        authApp(st, r);
        JsonObject c = st.find("auth_codes", "temporary_code", r.need("temporary_code"));
        if (c == null || integer(c, "user_id", 0) != r.uid() || integer(c, "status", 0) != 0
                || !str(c, "app_id", "").equals(r.str("app_id", ""))) throw new ApiError(ERROR, "授权已失效，请重新发起");
        return c;
    }
}
