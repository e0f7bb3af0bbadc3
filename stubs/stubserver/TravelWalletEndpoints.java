// Server stand-in: travel — the wallet (balances, exchanges, withdrawals), consumption points (medals, tasks,
// prizes, gifting), green and yellow scallops (lucky draw), data packages, and the route owners' / guides' route
// management, agent applications and orders. Everything is computed from the store.
package stubserver;

import com.google.gson.*;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Store.*;
import static stubserver.StubServer.*;

/** advert/api/geyou/{scallop…, exchange…, expense…, green…, yellow…, quota…}, shop/api/{greengoods, …}, travel/api/{route…, agent…, guide…, resources…}. */
public class TravelWalletEndpoints implements Endpoints {

    /** Balances a user holds, by wallet type: [type, title, user-row field]. */
    static final String[][] ASSETS = {
            {"yellow_scallop", "黄扇贝", "yellow_scallop"}, {"blue_scallop", "蓝扇贝", "blue_scallop"},
            {"green_scallop", "绿扇贝", "green_scallop"}, {"point", "积分", "point"},
            {"stock", "股权", "stock"}, {"red_rice", "红米", "red_rice"}, {"black_rice", "黑米", "black_rice"}};

    /** Exchanges: type -> [subject field, subject title, object field, object title, rate (object per subject), minimum]. */
    static final Map<String, Object[]> EXCHANGES = new LinkedHashMap<>();
    static {
        EXCHANGES.put("point_exchange_yscallop", new Object[]{"point", "积分", "yellow_scallop", "黄扇贝", 1.0, 1.0});
        EXCHANGES.put("bscallop_exchange_stock", new Object[]{"blue_scallop", "蓝扇贝", "stock", "股权", 0.1, 10.0});
        EXCHANGES.put("bscallop_exchange_redrice", new Object[]{"blue_scallop", "蓝扇贝", "red_rice", "红米", 1.0, 1.0});
        EXCHANGES.put("bscallop_exchange_blackrice", new Object[]{"blue_scallop", "蓝扇贝", "black_rice", "黑米", 1.0, 1.0});
    }

    /** Consumption-point medals: the points needed for each of the 21 map points. */
    static int medalNeed(int medal) { return medal * 100; }

    static final Random RANDOM = new Random();

    @Override
    public void register(StubServer s) {
        Store st = s.store;

        // ================================================================ wallet
        s.post("advert/api/geyou/scallopexchangeindex", r -> {
            JsonObject u = r.needUser();
            List<Object> props = new ArrayList<>();
            for (String[] a : ASSETS) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("type", a[0]);
                m.put("title", a[1]);
                m.put("num", num(u, a[2], 0));
                m.put("url", "wallet/" + a[0]);
                props.add(m);
            }
            List<Object> centre = new ArrayList<>();
            for (Map.Entry<String, Object[]> e : EXCHANGES.entrySet()) {
                Object[] x = e.getValue();
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("icon", "{base}img/" + e.getKey() + ".png");
                m.put("title", x[1] + "兑换" + x[3]);
                m.put("rule", "1" + x[1] + "可兑换" + fmt((Double) x[4]) + x[3]);
                m.put("type", e.getKey());
                centre.add(m);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("property_list", props);
            m.put("blue_scallop_detail", num(u, "blue_scallop", 0) > 0 ? "您的蓝扇贝将在每月最后一天过期，请及时兑换" : "");
            m.put("exchange_center", centre);
            return m;
        });

        s.post("advert/api/geyou/exchangelist", r -> {
            JsonObject u = r.needUser();
            String type = r.need("type");
            Object[] x = exchange(type);
            double have = num(u, (String) x[0], 0), rate = (Double) x[4], min = (Double) x[5];
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("exchange_subject", x[1]);
            m.put("echange_object", x[3]);
            List<Object> cond = new ArrayList<>();
            cond.add(condition(have >= min ? 1 : 0, "持有" + x[1] + "不少于" + fmt(min)));
            m.put("condition", cond);
            List<Object> opts = new ArrayList<>();
            int id = 1;
            for (double n : new double[]{min, min * 10, min * 100}) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("id", id++);
                o.put("subject_num", n);
                o.put("object_num", n * rate);
                opts.add(o);
            }
            m.put("exchange_list", opts);
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("status", 1);
            status.put("start_time", 0);
            status.put("end_time", 0);
            m.put("exchange_status", status);
            m.put("content", "1" + x[1] + "可兑换" + fmt(rate) + x[3]);
            // the app reads max_num in the object's units, and a custom amount as a multiple of
            // exchange_base × exchange_base_virtual subjects that buys one object
            m.put("max_num", have * rate);
            m.put("exchange_base", min);
            m.put("exchange_base_virtual", 1 / (rate * min));
            m.put("num", have);
            m.put("type", type);
            m.put("icon", "{base}img/" + type + ".png");
            m.put("icon_disable", "{base}img/" + type + "_disable.png");
            return m;
        });

        s.post("advert/api/geyou/subjectexchangeobject", r -> {
            JsonObject u = r.needUser();
            String type = r.need("type");
            Object[] x = exchange(type);
            double n = r.number("num", 0), have = num(u, (String) x[0], 0), min = (Double) x[5];
            if (n <= 0) throw new ApiError(ERROR, "请输入兑换数量");
            if (n < min) throw new ApiError(ERROR, "最少兑换" + fmt(min) + x[1]);
            if (n % (1 / (Double) x[4]) > 1e-9) throw new ApiError(ERROR, "请输入" + fmt(1 / (Double) x[4]) + "的倍数兑换");
            if (n > have) throw new ApiError(ERROR, x[1] + "不足");
            double got = n * (Double) x[4];
            u.addProperty((String) x[0], have - n);
            u.addProperty((String) x[2], num(u, (String) x[2], 0) + got);
            JsonObject e = new JsonObject();
            e.addProperty("user_id", integer(u, "id", 0));
            e.addProperty("type", type);
            e.addProperty("subject_num", n);
            e.addProperty("object_num", got);
            st.insert("exchanges", e);
            return null;
        });

        // ================================================================ consumption points
        s.post("advert/api/geyou/getexpensepointindex", r -> {
            JsonObject u = r.needUser();
            int uid = integer(u, "id", 0), points = expensePoints(st, u), medal = medal(points);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("avatar", Store.str(u, "avatar", ""));
            int next = medalNeed(Math.min(21, medal + 1));
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("content", "再消费" + Math.max(0, next - points) + "点可解锁下一枚勋章");
            c.put("num", next);
            c.put("percent", next == 0 ? 1.0 : Math.min(1.0, points / (double) next));
            c.put("sub_title", "已消费" + points + "点");
            c.put("title", "解锁任务");
            c.put("pass_content", "已达标，可领取奖励");
            m.put("condition", c);
            m.put("is_has_new", medal > integer(u, "expense_medal_seen", 0) ? 1 : 0);
            m.put("medal_title", "第" + medal + "枚勋章");
            m.put("nickname", Store.str(u, "nickname", ""));
            m.put("real_expense_point", points - integer(u, "expense_point_pending", 0));
            m.put("total_expense_point", points);
            m.put("next_expense_point", next);
            m.put("total_month_expense_point", monthPoints(st, uid));
            m.put("expense_point_of_friend", String.valueOf(friends(st, uid).stream().mapToInt(f -> expensePoints(st, f)).sum()));
            m.put("total_today_expense_point", integer(u, "expense_point_today", 0));
            m.put("user_id", uid);
            m.put("medal_icon", "{base}img/medal_" + medal + ".png");
            m.put("big_medal_icon", "{base}img/medal_big_" + medal + ".png");
            m.put("medal_id", medal);
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("count", String.valueOf(friends(st, uid).size()));
            f.put("title", "邀请好友");
            f.put("type", 1);
            f.put("url", "invite");
            m.put("function", f);
            boolean unlocked = st.where("expense_unlocks", "user_id", uid).stream().anyMatch(x -> integer(x, "medal_id", -1) == medal);
            m.put("is_unlock", unlocked ? 1 : 2);
            m.put("is_can_unlock", !unlocked && medal > 0 ? 1 : 0);
            m.put("friend_list", friends(st, uid).stream().limit(4).map(x -> {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("avatar", Store.str(x, "avatar", ""));
                o.put("nickname", Store.str(x, "nickname", ""));
                o.put("user_id", integer(x, "id", 0));
                return o;
            }).collect(Collectors.toList()));
            m.put("is_pass_all", medal >= 21 ? 1 : 0);
            u.addProperty("expense_medal_seen", medal);
            return m;
        });

        s.post("shop/api/getexpensepointgivengoodlist", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("list", st.table("goods").stream().map(g -> {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("expense_point", num(g, "price", 0));
                o.put("express_ways", Collections.singletonList("快递"));
                o.put("id", integer(g, "id", 0));
                o.put("img", Store.str(g, "img", ""));
                o.put("name", Store.str(g, "name", ""));
                o.put("origin_price", num(g, "origin_price", 0));
                o.put("price", num(g, "price", 0));
                o.put("stock", String.valueOf(integer(g, "stock", 0)));
                o.put("type", integer(g, "type", 0));
                return o;
            }).collect(Collectors.toList()));
            return m;
        });

        s.post("advert/api/geyou/unlockexpensetask", r -> {
            JsonObject u = r.needUser();
            int uid = integer(u, "id", 0), medal = medal(expensePoints(st, u));
            if (medal == 0) throw new ApiError(ERROR, "消费点不足，暂不能解锁");
            if (st.where("expense_unlocks", "user_id", uid).stream().anyMatch(x -> integer(x, "medal_id", -1) == medal))
                throw new ApiError(ERROR, "已解锁");
            JsonObject x = new JsonObject();
            x.addProperty("user_id", uid);
            x.addProperty("medal_id", medal);
            st.insert("expense_unlocks", x);
            return null;
        });

        s.post("advert/api/geyou/getusertasklist", r -> {
            JsonObject u = r.needUser();
            int uid = integer(u, "id", 0), points = expensePoints(st, u);
            List<Object> list = new ArrayList<>();
            for (int i = 1; i <= 21; i++) {
                final int medal = i;
                int need = medalNeed(i);
                boolean done = points >= need;
                boolean claimed = st.where("expense_gifts", "user_id", uid).stream().anyMatch(x -> integer(x, "medal_id", -1) == medal);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("current_expense_point", Math.min(points, need));
                m.put("expire_time", "");
                m.put("expire_time_content", "");
                m.put("gift_list", Collections.singletonList(gift(i)));
                m.put("icon", "{base}img/medal_" + i + ".png");
                m.put("icon_gift", "{base}img/gift_" + i + ".png");
                m.put("medal_id", i);
                m.put("next_expense_point", String.valueOf(need));
                // status: 1 in progress, 2 done, 3 missed, 4 locked; state: 1 reward claimed, 2 not yet
                int status = done ? 2 : (i == medal(points) + 1 ? 1 : 4);
                m.put("status", status);
                m.put("state", claimed ? 1 : 2);
                m.put("total_expense_point", need);
                m.put("status_content", done ? "已完成" : status == 1 ? "进行中" : "未解锁");
                m.put("title", "第" + i + "关");
                m.put("percent", need == 0 ? 1.0 : Math.min(1.0, points / (double) need));
                m.put("gift_num", "1");
                list.add(m);
            }
            return list;
        });

        s.post("advert/api/geyou/addexpensegiftbackpack", r -> {
            JsonObject u = r.needUser();
            int uid = integer(u, "id", 0), medal = r.integer("medal_id", 0);
            if (medal < 1 || medal > 21) throw new ApiError(ERROR, "没有这个勋章");
            if (expensePoints(st, u) < medalNeed(medal)) throw new ApiError(ERROR, "任务未完成");
            if (st.where("expense_gifts", "user_id", uid).stream().anyMatch(x -> integer(x, "medal_id", -1) == medal))
                throw new ApiError(ERROR, "奖励已领取");
            JsonObject x = new JsonObject();
            x.addProperty("user_id", uid);
            x.addProperty("medal_id", medal);
            st.insert("expense_gifts", x);
            addPrize(st, uid, "money_" + medal, "现金红包", medal);
            return null;
        });

        s.post("advert/api/geyou/getexpensegiftbackpackbyuserid", r -> prizes(st, r.uid()));

        s.post("advert/api/geyou/addprofitbytypeofexpensepoint", r -> {
            JsonObject u = r.needUser();
            String field = r.need("gift_field");
            int n = r.integer("num", 0);
            JsonObject p = prize(st, integer(u, "id", 0), field);
            if (p == null || n <= 0 || n > integer(p, "sum", 0)) throw new ApiError(ERROR, "奖品数量不足");
            p.addProperty("sum", integer(p, "sum", 0) - n);
            u.addProperty("money", num(u, "money", 0) + n);
            return Map.of("money", num(u, "money", 0));
        });

        s.post("advert/api/geyou/getfriendlistofexpensepoint", r -> {
            int uid = r.uid(), type = r.integer("type", 1);
            List<Object> list = friends(st, uid).stream()
                    .filter(f -> type != 2 || expensePoints(st, f) > 0)
                    .sorted(Comparator.comparingInt((JsonObject f) -> -expensePoints(st, f)))
                    .map(f -> {
                        Map<String, Object> o = new LinkedHashMap<>();
                        o.put("avatar", Store.str(f, "avatar", ""));
                        o.put("expense_point", expensePoints(st, f));
                        o.put("nickname", Store.str(f, "nickname", ""));
                        o.put("user_id", integer(f, "id", 0));
                        return o;
                    }).collect(Collectors.toList());
            return pageNo(list, r);
        });

        s.post("advert/api/geyou/getcantranstergiftlist", r -> prizes(st, r.uid()).stream().map(p -> {
            Map<String, Object> m = new LinkedHashMap<>(p);
            m.put("content", "可转赠给好友");
            return m;
        }).collect(Collectors.toList()));

        s.post("advert/api/geyou/gifttransfer", r -> {
            int uid = r.uid();
            int to = r.json != null && r.json.has("his_user_id") ? r.json.get("his_user_id").getAsInt() : r.integer("his_user_id", 0);
            if (st.user(to) == null) throw new ApiError(ERROR, "好友不存在");
            JsonArray data = r.json != null ? array(r.json, "data") : new JsonArray();
            if (data.size() == 0) throw new ApiError(ERROR, "请选择礼物");
            for (JsonElement e : data) {
                JsonObject d = e.getAsJsonObject();
                JsonObject p = prize(st, uid, Store.str(d, "gift_field", ""));
                if (p == null || integer(d, "num", 0) > integer(p, "sum", 0)) throw new ApiError(ERROR, "礼物数量不足");
            }
            for (JsonElement e : data) {
                JsonObject d = e.getAsJsonObject();
                JsonObject p = prize(st, uid, Store.str(d, "gift_field", ""));
                p.addProperty("sum", integer(p, "sum", 0) - integer(d, "num", 0));
                addPrize(st, to, Store.str(p, "gift_field", ""), Store.str(p, "gift_title", ""), integer(d, "num", 0));
            }
            return null;
        });

        // ================================================================ green scallops
        s.post("advert/api/geyou/yanxuanspecialzoneinfov2", r -> {
            JsonObject u = r.needUser();
            int uid = integer(u, "id", 0), grouped = friends(st, uid).size();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("background_image_url", "{base}img/green_bg.png");
            m.put("banner", HomeEndpoints.banners(st, "green", u).stream().map(b -> pick(b, "app_id", "function", "icon", "id", "title", "type", "url")).collect(Collectors.toList()));
            m.put("cumulative_green_scallop", integer(u, "green_scallop_total", (int) num(u, "green_scallop", 0)));
            m.put("green_scallop", (int) num(u, "green_scallop", 0));
            m.put("grouped_amount", grouped);
            List<Object> tasks = new ArrayList<>();
            int[] need = {1, 3, 10};
            for (int i = 0; i < 3; i++) {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("grouped_amount", Math.min(grouped, need[i]));
                t.put("identity_type", i + 1);
                t.put("need_grouped_amount", need[i]);
                t.put("title", "邀请" + need[i] + "位好友");
                t.put("ungrouped_people_amount", Math.max(0, need[i] - grouped));
                tasks.add(t);
            }
            m.put("task_list", tasks);
            return m;
        });

        s.post("shop/api/greengoods", r -> page(st.table("goods").stream().map(g -> {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("gift_point", (int) num(g, "price", 0));
            o.put("good_id", integer(g, "id", 0));
            o.put("identity_type", 0);
            o.put("identity_type_img", "");
            o.put("img", Store.str(g, "img", ""));
            o.put("name", Store.str(g, "name", ""));
            o.put("origin_price", (int) num(g, "origin_price", 0));
            o.put("price", num(g, "price", 0));
            o.put("share_profit", "0");
            o.put("stock", String.valueOf(integer(g, "stock", 0)));
            o.put("type", integer(g, "type", 0));
            o.put("views_count", integer(g, "sales", 0));
            return o;
        }).collect(Collectors.toList()), r));

        s.post("advert/api/geyou/getgreenscallopinfov2", r -> {
            JsonObject u = r.needUser();
            double green = num(u, "green_scallop", 0);
            int need = 100;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("banner", Collections.emptyList());
            m.put("completion_green_scallop", fmt(Math.min(green, need)));
            m.put("completion_percentage", fmt(Math.min(100.0, green * 100 / need)));
            m.put("green_scallop", fmt(green));
            m.put("is_withdrawal", green >= need ? 1 : 0);
            m.put("little_rice", fmt(num(u, "red_rice", 0)));
            m.put("little_rice_tips", "小米可赠送给好友");
            List<Object> rows = new ArrayList<>();
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("amount", fmt(green));
            w.put("button", "提现");
            w.put("function", "scallop_withdrawal_money");
            w.put("title", "绿扇贝提现");
            rows.add(w);
            m.put("lock_privilege", rows);
            m.put("need_green_scallop", need);
            m.put("withdrawal_tips", "满" + need + "绿扇贝可提现");
            return m;
        });

        s.post("advert/api/geyou/scallopwithdrawaltype", r -> {
            List<Object> l = new ArrayList<>();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("image_url", "{base}img/green_scallop.png");
            m.put("rule", "绿扇贝按1:1提现到钱包");
            m.put("scallop_type", "green_scallop");
            m.put("title", "绿扇贝提现");
            l.add(m);
            return l;
        });

        s.post("advert/api/geyou/getscallopwithdrawalinfo", r -> withdrawInfo(r.needUser(), r.str("scallop_type", "green_scallop")));

        s.post("advert/api/geyou/scallopwithdrawaltomoney", r -> {
            JsonObject u = r.needUser();
            String type = r.str("scallop_type", "green_scallop");
            int amount = r.integer("amount", 0);
            if (!"green_scallop".equals(type) && !"yellow_scallop".equals(type)) throw new ApiError(ERROR, "不支持的提现类型");
            if (amount <= 0) throw new ApiError(ERROR, "请输入提现数量");
            if (amount > num(u, type, 0)) throw new ApiError(ERROR, "可提现数量不足");
            u.addProperty(type, num(u, type, 0) - amount);
            u.addProperty("money", num(u, "money", 0) + amount);
            JsonObject w = new JsonObject();
            w.addProperty("user_id", integer(u, "id", 0));
            w.addProperty("scallop_type", type);
            w.addProperty("amount", amount);
            st.insert("withdrawals", w);
            return withdrawInfo(u, type);
        });

        s.post("advert/api/geyou/getpromotionrecord", r -> {
            int uid = r.uid();
            SimpleDateFormat month = new SimpleDateFormat("yyyy-MM"), day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Map<String, List<Object>> byMonth = new LinkedHashMap<>();
            st.table("users").stream().filter(x -> integer(x, "parent_id", 0) == uid)
                    .sorted(Comparator.comparingLong((JsonObject x) -> -(long) num(x, "create_time", 0))).forEach(x -> {
                        Date d = new Date((long) num(x, "create_time", 0) * 1000);
                        Map<String, Object> o = new LinkedHashMap<>();
                        o.put("goods_title", "");
                        o.put("identity_type_info", "");
                        o.put("is_valid", 1);
                        o.put("name", Store.str(x, "nickname", ""));
                        o.put("time", day.format(d));
                        o.put("itemType", 2);
                        byMonth.computeIfAbsent(month.format(d), k -> new ArrayList<>()).add(o);
                    });
            List<Object> all = new ArrayList<>();
            byMonth.forEach((k, v) -> {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("date", k);
                o.put("list", v);
                o.put("itemType", 1);
                all.add(o);
            });
            return pageNo(all, r);
        });

        // ================================================================ yellow scallops and the lucky draw
        s.post("advert/api/geyou/getyellowscallopgradeinfo", r -> {
            JsonObject u = r.needUser();
            int yellow = (int) num(u, "yellow_scallop", 0), grade = yellowGrade(yellow);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("avatar", Store.str(u, "avatar", ""));
            m.put("extension_info", Collections.emptyList());
            m.put("grade", grade);
            m.put("is_invite", friends(st, integer(u, "id", 0)).isEmpty() ? 1 : 0);
            m.put("payment_date", "每月1日");
            m.put("pre_deduction", "0");
            m.put("pre_deduction_info", null);
            m.put("pre_income", "0");
            List<Object> ladder = new ArrayList<>();
            int[] from = {0, 100, 1000, 10000};
            for (int g = 1; g <= 4; g++) {
                Map<String, Object> l = new LinkedHashMap<>();
                l.put("grade", g);
                l.put("image_url", "{base}img/yellow_" + g + ".png");
                l.put("is_lock", g > grade ? 1 : 0);
                l.put("privilege", "收益加成" + g * 5 + "%");
                l.put("section", Arrays.asList((double) from[g - 1], g < 4 ? (double) from[g] : 1e9));
                l.put("title", "V" + g);
                l.put("unlock_image_url", "{base}img/yellow_" + g + "_on.png");
                l.put("upgrade_tips", g < 4 ? "持有" + from[g] + "黄扇贝升级" : "已是最高等级");
                l.put("rate", g * 0.05);
                l.put("upgrade_yellow_scallop_tips", g < 4 ? "还差" + Math.max(0, from[g] - yellow) + "黄扇贝" : "");
                l.put("privilege_info", "等级越高收益加成越多");
                ladder.add(l);
            }
            m.put("upgrade_ladder", ladder);
            m.put("yellow_scallop", yellow);
            m.put("pre_income_info", null);
            m.put("jump_url", "");
            Map<String, Object> draw = new LinkedHashMap<>();
            draw.put("draw_activity_button", "抽奖");
            draw.put("draw_consume_yellow_scallop", DRAW_COST);
            draw.put("is_lock_draw_activity", 0);
            draw.put("partial_award_list", st.table("yellow_draws").stream().skip(Math.max(0, st.table("yellow_draws").size() - 10)).map(d -> {
                Map<String, Object> a = new LinkedHashMap<>();
                JsonObject w = st.user(integer(d, "user_id", 0));
                a.put("avatar", Store.str(w, "avatar", ""));
                a.put("prize", Store.str(d, "asset_title", "") + " x" + integer(d, "amount", 0));
                return a;
            }).collect(Collectors.toList()));
            draw.put("participate_amount", (int) st.table("yellow_draws").stream().map(d -> integer(d, "user_id", 0)).distinct().count());
            draw.put("remaining_available_yellow_scallop", yellow);
            m.put("draw_activity_info", draw);
            return m;
        });

        s.post("advert/api/geyou/yellowscallopactivitydraw", r -> {
            JsonObject u = r.needUser();
            int yellow = (int) num(u, "yellow_scallop", 0);
            if (yellow < DRAW_COST) throw new ApiError(ERROR, "黄扇贝不足");
            // a fresh random prize on every draw
            String[][] prizes = {{"blue_scallop", "蓝扇贝"}, {"point", "积分"}, {"yellow_scallop", "黄扇贝"}};
            String[] p = prizes[RANDOM.nextInt(prizes.length)];
            int amount = 1 + RANDOM.nextInt(DRAW_COST * 2);
            u.addProperty("yellow_scallop", yellow - DRAW_COST);
            u.addProperty(p[0], num(u, p[0], 0) + amount);
            JsonObject d = new JsonObject();
            d.addProperty("user_id", integer(u, "id", 0));
            d.addProperty("asset_title", p[1]);
            d.addProperty("amount", amount);
            d.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            st.insert("yellow_draws", d);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("amount", amount);
            m.put("asset_title", p[1]);
            m.put("prize_pic_url", "{base}img/" + p[0] + ".png");
            m.put("remaining_available_yellow_scallop", (int) num(u, "yellow_scallop", 0));
            return m;
        });

        s.post("advert/api/geyou/getyellowscallopactivitylotteryrecord", r -> pageNo(st.where("yellow_draws", "user_id", r.uid()).stream()
                .sorted(Comparator.comparingInt((JsonObject d) -> -integer(d, "id", 0)))
                .map(d -> pick(d, "amount", "asset_title", "time")).collect(Collectors.toList()), r));

        // ================================================================ data packages
        s.post("advert/api/geyou/getquotalist", r -> {
            int uid = r.uid();
            List<JsonObject> mine = st.where("quota_packages", "user_id", uid);
            int p = Math.max(1, r.integer("page", 1)), n = Math.max(1, r.integer("size", 10));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("function", function("做任务得流量", "{base}quota/rule"));
            data.put("quota_package", Store.slice(mine.stream().map(TravelWalletEndpoints::quota).collect(Collectors.toList()), p, n));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("data", data);
            m.put("page", String.valueOf(p));
            m.put("size", String.valueOf(n));
            m.put("total_count", mine.size());
            m.put("total_page", (mine.size() + n - 1) / n);
            return m;
        });

        s.post("advert/api/geyou/getquotadetailbyid", r -> {
            JsonObject q = st.find("quota_packages", "id", r.integer("id", 0));
            if (q == null || integer(q, "user_id", 0) != r.uid()) throw new ApiError(ERROR, "套餐不存在");
            List<Object> goods = matchGoods(st);
            int p = Math.max(1, r.integer("page", 1)), n = Math.max(1, r.integer("size", 10));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("goods_img", Store.str(q, "goods_img", ""));
            data.put("goods_title", Store.str(q, "goods_title", ""));
            data.put("identity_type_img", "");
            data.put("match_goods_list", Store.slice(goods, p, n));
            data.put("match_type", Store.str(q, "match_type", "1"));
            data.put("package_type_title", "1".equals(Store.str(q, "match_type", "1")) ? "自由搭配" : "指定搭配");
            data.put("percent", percent(q));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("current_page", p);
            m.put("data", data);
            m.put("size", n);
            m.put("total_page", (goods.size() + n - 1) / n);
            return m;
        });

        s.post("shop/api/getrengougiftgoods", r -> {
            JsonObject g = st.find("goods", "id", r.integer("good_id", 0));
            if (g == null) throw new ApiError(ERROR, "商品不存在");
            List<Object> goods = matchGoods(st);
            int p = Math.max(1, r.integer("page_no", 1)), n = Math.max(1, r.integer("page_size", 10));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("good_id", integer(g, "id", 0));
            data.put("img", Store.str(g, "img", ""));
            data.put("intro", "认购本商品可获赠以下商品额度");
            data.put("match_goods_list", Store.slice(goods, p, n));
            data.put("name", Store.str(g, "name", ""));
            data.put("package_type", integer(g, "package_type", 1));
            data.put("package_type_title", integer(g, "package_type", 1) == 1 ? "自由搭配" : "指定搭配");
            data.put("total_quota_nums", goods.size());
            data.put("function", function("搭配说明", "{base}quota/collocation"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("total_page", (goods.size() + n - 1) / n);
            m.put("current_page", p);
            m.put("size", n);
            m.put("data", data);
            return m;
        });

        registerRoutes(s, st);
    }

    static final int DRAW_COST = 10;

    // ---------------------------------------------------------------- wallet helpers

    static Object[] exchange(String type) {
        Object[] x = EXCHANGES.get(type);
        if (x == null) throw new ApiError(ERROR, "不支持的兑换类型");
        return x;
    }

    static String fmt(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.ROOT, "%.2f", d); }

    static Map<String, Object> condition(int status, String detail) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("detail", detail);
        return m;
    }

    static Map<String, Object> function(String title, String url) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("count", "0");
        f.put("title", title);
        f.put("type", 1);
        f.put("url", url);
        return f;
    }

    /** Consumption points: the user's own field plus what they spent on travel orders. */
    static int expensePoints(Store st, JsonObject u) {
        int uid = integer(u, "id", 0);
        double orders = st.where("travel_orders", "user_id", uid).stream().filter(o -> integer(o, "status", 0) >= 2).mapToDouble(o -> num(o, "total_price", 0)).sum();
        return integer(u, "expense_point", 0) + (int) orders;
    }

    static int monthPoints(Store st, int uid) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        long from = c.getTimeInMillis() / 1000;
        return (int) st.where("travel_orders", "user_id", uid).stream()
                .filter(o -> integer(o, "status", 0) >= 2 && num(o, "create_time", 0) >= from).mapToDouble(o -> num(o, "total_price", 0)).sum();
    }

    static int medal(int points) { return Math.min(21, points / 100); }

    static List<JsonObject> friends(Store st, int uid) {
        return st.table("users").stream().filter(x -> integer(x, "parent_id", 0) == uid).collect(Collectors.toList());
    }

    static Map<String, Object> gift(int medal) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("create_time", 0);
        g.put("gift_field", "money_" + medal);
        g.put("gift_title", "现金红包");
        g.put("icon", "{base}img/gift_" + medal + ".png");
        g.put("id", medal);
        g.put("num", medal);
        g.put("status", 1);
        g.put("type", 1);
        g.put("update_time", 0);
        return g;
    }

    static JsonObject prize(Store st, int uid, String field) {
        return st.where("expense_prizes", "user_id", uid).stream().filter(p -> field.equals(Store.str(p, "gift_field", ""))).findFirst().orElse(null);
    }

    static void addPrize(Store st, int uid, String field, String title, int n) {
        JsonObject p = prize(st, uid, field);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("user_id", uid);
            p.addProperty("gift_field", field);
            p.addProperty("gift_title", title);
            p.addProperty("sum", 0);
            p.addProperty("type", 1);
            st.insert("expense_prizes", p);
        }
        p.addProperty("sum", integer(p, "sum", 0) + n);
    }

    static List<Map<String, Object>> prizes(Store st, int uid) {
        return st.where("expense_prizes", "user_id", uid).stream().filter(p -> integer(p, "sum", 0) > 0).map(p -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("gift_field", Store.str(p, "gift_field", ""));
            m.put("gift_title", Store.str(p, "gift_title", ""));
            m.put("id", integer(p, "id", 0));
            m.put("sum", integer(p, "sum", 0));
            m.put("type", integer(p, "type", 1));
            return m;
        }).collect(Collectors.toList());
    }

    static Map<String, Object> withdrawInfo(JsonObject u, String type) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("can_withdrawal_amount", (int) num(u, type, 0));
        m.put("header_title", "可提现数量");
        m.put("scallop_type", type);
        m.put("withdrawal_scallop_rule", "1扇贝提现1元，提现后到账钱包余额");
        m.put("withdrawal_scallop_rule_title", "提现规则");
        return m;
    }

    static int yellowGrade(int yellow) { return yellow >= 10000 ? 4 : yellow >= 1000 ? 3 : yellow >= 100 ? 2 : 1; }

    static Map<String, Object> quota(JsonObject q) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : new String[]{"create_time", "id", "identity_type", "in_nums", "out_nums", "parent_goods_id", "parent_id", "status", "update_time", "user_id"})
            m.put(f, integer(q, f, 0));
        for (String f : new String[]{"goods_ids", "goods_img", "goods_title", "identity_type_img", "match_type", "params"})
            m.put(f, Store.str(q, f, ""));
        m.put("percent", percent(q));
        return m;
    }

    static String percent(JsonObject q) {
        int in = integer(q, "in_nums", 0), out = integer(q, "out_nums", 0);
        return in == 0 ? "0%" : (out * 100 / in) + "%";
    }

    /** A goods detail's package_info (SetMealBean): a goods whose row has a package_type is sold with gift goods; else null. */
    static Map<String, Object> packageInfo(Store st, JsonObject g) {
        int type = integer(g, "package_type", 0);
        if (type <= 0) return null;
        List<Object> goods = matchGoods(st);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("goods_id", integer(g, "id", 0));
        m.put("goods_amount", goods.size());
        m.put("match_goods_list", goods.subList(0, Math.min(3, goods.size())));   // a preview; the gift page lists them all
        m.put("package_type", type);
        m.put("package_type_title", type == 1 ? "自由搭配" : "指定搭配");
        m.put("total_quota_nums", goods.size());
        return m;
    }

    static List<Object> matchGoods(Store st) {
        return st.table("goods").stream().map(g -> {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("good_id", integer(g, "id", 0));
            o.put("identity_type_img", "");
            o.put("img", Store.str(g, "img", ""));
            o.put("name", Store.str(g, "name", ""));
            o.put("price", num(g, "price", 0));
            o.put("quota_nums", 1);
            o.put("type", integer(g, "type", 0));
            o.put("percent", "0%");
            return o;
        }).collect(Collectors.toList());
    }

    // ================================================================ routes

    static void registerRoutes(StubServer s, Store st) {
        // ---- categories and destinations
        s.post("travel/api/getallroutecategory", r -> categories(st).stream().map(c -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("category_name", Store.str(c, "category_name", ""));
            m.put("id", integer(c, "id", 0));
            m.put("isSelect", false);
            return m;
        }).collect(Collectors.toList()));

        s.post("travel/api/getdestinationinformation", r -> {
            // each province: its own hot cities ("当前省份热门") and its other cities
            Map<String, List<Object>> byProvince = new LinkedHashMap<>(), hot = new LinkedHashMap<>();
            for (JsonObject d : destinations(st)) {
                Map<String, Object> c = city(d);
                byProvince.computeIfAbsent(Store.str(d, "province", ""), k -> new ArrayList<>());
                (bool(d, "hot") ? hot : byProvince).computeIfAbsent(Store.str(d, "province", ""), k -> new ArrayList<>()).add(c);
            }
            List<Object> out = new ArrayList<>();
            byProvince.forEach((prov, cities) -> {
                Map<String, Object> m = new LinkedHashMap<>();
                Map<String, Object> h = new LinkedHashMap<>();
                h.put("hot_city", hot.getOrDefault(prov, new ArrayList<>()));
                h.put("title", "热门城市");
                m.put("hot_list", h);
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("city_list", cities);
                o.put("province_name", prov);
                m.put("other_list", Collections.singletonList(o));
                m.put("province_name", prov);
                m.put("isSelect", false);
                out.add(m);
            });
            return out;
        });

        // ---- route publishing: step 1 (information), step 2 (itinerary), step 3 (refund rules)
        s.post("travel/api/setrouteinformation", r -> {
            int uid = r.uid();
            JsonObject x = new JsonObject();
            x.addProperty("owner_id", uid);
            x.addProperty("guide_user_id", uid);
            x.addProperty("status", "review");
            x.addProperty("guide_amount", 0);
            routeInfo(st, x, r);
            st.insert("routes", x);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("route_service_id", integer(x, "id", 0));
            return m;
        });
        s.post("travel/api/editrouteinformation", r -> {
            JsonObject x = ownRoute(st, r, r.need("route_service_id"));
            routeInfo(st, x, r);
            x.addProperty("status", "review");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("route_service_id", integer(x, "id", 0));
            return m;
        });
        s.post("travel/api/setroutedetails", r -> {
            JsonObject x = ownRoute(st, r, r.need("route_service_id"));
            x.add("service_details", r.json != null ? array(r.json, "route_service_details_list") : new JsonArray());
            // a picture block (type 2) is its thumb_url: it has no text
            for (JsonElement d : array(x, "service_details"))
                if ("2".equals(Store.str(d.getAsJsonObject(), "type", ""))) d.getAsJsonObject().addProperty("content", "");
            return Collections.singletonMap("route_service_id", integer(x, "id", 0));   // the app goes on to step 3 only on an object
        });
        s.post("travel/api/setrouteapply", r -> {
            JsonObject x = ownRoute(st, r, r.need("route_service_id"));
            for (String f : new String[]{"one_refund_scale", "second_refund_scale", "three_refund_scale", "fourth_refund_scale", "expense_description", "precautions"})
                x.addProperty(f, r.str(f, ""));
            if (Store.str(x, "route_title", "").isEmpty()) throw new ApiError(ERROR, "请先填写线路信息");
            // the stand-in reviews at once: a complete route waits on the shelf list
            x.addProperty("status", "notOperation");
            return Collections.singletonMap("route_service_id", integer(x, "id", 0));   // the app closes the three steps only on an object
        });
        s.post("travel/api/routedetails", r -> ownerDetail(st, route(st, r.need("route_service_id"))));

        // ---- the owner's route management
        s.post("travel/api/routemanagement", r -> {
            int uid = r.uid();
            String status = r.str("status", "inOperation");
            return page(st.table("routes").stream().filter(x -> integer(x, "owner_id", integer(x, "guide_user_id", 0)) == uid && status.equals(status(x)))
                    .sorted(Comparator.comparingInt((JsonObject x) -> -integer(x, "id", 0))).map(x -> {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("route_service_id", String.valueOf(integer(x, "id", 0)));
                        m.put("route_title", Store.str(x, "route_title", ""));
                        m.put("agency_price", num(x, "agency_price", num(x, "selling_price", 0)));
                        m.put("img", cover(x));
                        m.put("category", categoryName(st, integer(x, "category_id", 0)));
                        m.put("destination", Store.str(x, "destination", ""));
                        m.put("can_be_purchased", "");
                        m.put("agents_amount", String.valueOf(agents(st, x, "inOperation").size()));
                        m.put("review_amount", String.valueOf(agents(st, x, "review").size()));
                        m.put("status", status(x));
                        m.put("self_operated", selfOperated(st, x) ? 1 : 0);
                        m.put("days", String.valueOf(integer(x, "days", 1)));
                        m.put("error_msg", Store.str(x, "error_msg", ""));
                        m.put("status_text", statusText(status(x)));
                        return m;
                    }).collect(Collectors.toList()), r);
        });
        s.post("travel/api/routeOnTheShelves", r -> {
            JsonObject x = ownRoute(st, r, r.need("route_service_id"));
            if (!"notOperation".equals(status(x))) throw new ApiError(ERROR, "当前状态无法上架");
            x.addProperty("status", "inOperation");
            return null;
        });
        s.post("travel/api/routeofftheshelves", r -> {
            JsonObject x = ownRoute(st, r, r.need("route_service_id"));
            if (!"inOperation".equals(status(x))) throw new ApiError(ERROR, "线路未上架");
            x.addProperty("status", "notOperation");
            for (JsonObject a : agents(st, x, "inOperation")) a.addProperty("status", "notOperation");
            return Collections.singletonMap("status", statusCode(status(x)));
        });
        s.post("travel/api/routedeleted", r -> {
            JsonObject x = ownRoute(st, r, r.need("route_service_id"));
            if ("inOperation".equals(status(x))) throw new ApiError(ERROR, "请先下架线路");
            st.table("route_agents").removeIf(a -> integer(a, "route_id", 0) == integer(x, "id", 0));
            st.table("routes").remove(x);
            return null;
        });

        // ---- guides: routes they can take on, and applying
        s.post("travel/api/getrouteresourceslist", r -> {
            int cat = r.integer("route_category_id", 0), dest = r.integer("destination_id", 0);
            String kw = r.str("key_word", "");
            List<Object> l = st.table("routes").stream().filter(x -> "inOperation".equals(status(x)))
                    .filter(x -> cat == 0 || integer(x, "category_id", 0) == cat)
                    .filter(x -> dest == 0 || integer(x, "destination_id", 0) == dest)
                    .filter(x -> kw.isEmpty() || Store.str(x, "route_title", "").contains(kw) || Store.str(x, "destination", "").contains(kw))
                    .map(x -> resourceItem(st, r, x)).collect(Collectors.toList());
            return page(l, r);
        });
        s.post("travel/api/getrouteresourcesdetails", r -> resourceDetail(st, r, route(st, r.need("route_service_id"))));
        Handler apply = r -> {
            int uid = r.uid();
            JsonObject body = r.json != null ? r.json : new JsonObject();
            JsonObject a = null;
            String aid = Store.str(body, "route_service_agent_id", "");
            if (!aid.isEmpty()) a = st.find("route_agents", "id", Integer.parseInt(aid));
            // an edit names the application only: its route is the application's
            JsonObject x = route(st, a != null ? String.valueOf(integer(a, "route_id", 0)) : Store.str(body, "route_service_id", r.str("route_service_id", "0")));
            if (a == null) a = st.where("route_agents", "guide_user_id", uid).stream().filter(y -> integer(y, "route_id", 0) == integer(x, "id", 0)).findFirst().orElse(null);
            if (a == null) {
                a = new JsonObject();
                a.addProperty("route_id", integer(x, "id", 0));
                a.addProperty("guide_user_id", uid);
                st.insert("route_agents", a);
            } else if (integer(a, "guide_user_id", 0) != uid) throw new ApiError(ERROR, "无权修改");
            a.addProperty("agent_price", Store.str(body, "agent_price", "0"));
            a.add("agent_service_specification", array(body, "agent_service_specification"));
            a.addProperty("other_service_description", Store.str(body, "other_service_description", ""));
            // the owner running their own route needs no review
            a.addProperty("status", integer(x, "owner_id", integer(x, "guide_user_id", 0)) == uid ? "notOperation" : "review");
            return null;
        };
        s.post("travel/api/guideapplicationagentroute", apply);
        s.post("travel/api/applicationagentroute", apply);
        s.post("travel/api/editguideagentrouteandsubmitforreview", apply);

        // ---- guides: their agented routes
        s.post("travel/api/guideagentroutemanagement", r -> {
            int uid = r.uid();
            String status = r.str("status", "inOperation");
            return page(st.where("route_agents", "guide_user_id", uid).stream().filter(a -> status.equals(Store.str(a, "status", "")))
                    .map(a -> agentItem(st, a)).filter(Objects::nonNull).collect(Collectors.toList()), r);
        });
        s.post("travel/api/getguideagentroutefillininformation", r -> {
            JsonObject a = ownAgent(st, r);
            if ("review".equals(Store.str(a, "status", ""))) throw new ApiError(4506, "审核中的线路不能编辑");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("agent_price", num(a, "agent_price", 0));
            m.put("agent_service_specification", array(a, "agent_service_specification"));
            m.put("other_service_description", Store.str(a, "other_service_description", ""));
            return m;
        });
        s.post("travel/api/agentrouteontheshelves", r -> {
            JsonObject a = ownAgent(st, r);
            if (!"notOperation".equals(Store.str(a, "status", ""))) throw new ApiError(ERROR, "当前状态无法上架");
            JsonObject x = st.find("routes", "id", integer(a, "route_id", 0));
            if (x == null || !"inOperation".equals(status(x))) throw new ApiError(ERROR, "该线路已下架，暂不能上架");
            a.addProperty("status", "inOperation");
            return null;
        });
        s.post("travel/api/agentrouteofftheshelves", r -> {
            JsonObject a = ownAgent(st, r);
            if (!"inOperation".equals(Store.str(a, "status", ""))) throw new ApiError(ERROR, "线路未上架");
            a.addProperty("status", "notOperation");
            return null;
        });
        s.post("travel/api/agentroutedeleted", r -> {
            JsonObject a = ownAgent(st, r);
            st.table("route_agents").remove(a);
            return null;
        });

        // ---- owners: guides cooperating with their routes, and reviewing applications
        s.post("travel/api/resourcecooperationlistofguide", r -> {
            int uid = r.uid();
            Map<Integer, List<JsonObject>> byGuide = new LinkedHashMap<>();
            for (JsonObject a : st.table("route_agents")) {
                JsonObject x = st.find("routes", "id", integer(a, "route_id", 0));
                if (x != null && integer(x, "owner_id", integer(x, "guide_user_id", 0)) == uid && integer(a, "guide_user_id", 0) != uid)
                    byGuide.computeIfAbsent(integer(a, "guide_user_id", 0), k -> new ArrayList<>()).add(a);
            }
            List<Object> l = new ArrayList<>();
            byGuide.forEach((gid, list) -> {
                JsonObject g = st.user(gid);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("guide_id", gid);
                m.put("name", Store.str(g, "nickname", ""));
                m.put("avatar", Store.str(g, "avatar", ""));
                m.put("review_agent_route_amount", (int) list.stream().filter(a -> "review".equals(Store.str(a, "status", ""))).count());
                m.put("service_people", (int) st.table("travel_orders").stream().filter(o -> integer(o, "guide_user_id", 0) == gid).count());
                l.add(m);
            });
            return page(l, r);
        });
        s.post("travel/api/resourcesreviewrouteagent", r -> {
            int uid = r.uid();
            JsonObject a = st.find("route_agents", "id", r.integer("route_service_agent_id", 0));
            JsonObject x = a == null ? null : st.find("routes", "id", integer(a, "route_id", 0));
            if (x == null || integer(x, "owner_id", integer(x, "guide_user_id", 0)) != uid) throw new ApiError(ERROR, "申请不存在");
            if (!"review".equals(Store.str(a, "status", ""))) throw new ApiError(ERROR, "该申请已处理");
            a.addProperty("status", "1".equals(r.str("status", "")) ? "notOperation" : "failure");
            return Collections.singletonMap("status", statusCode(Store.str(a, "status", "")));
        });

        // ---- guides' orders: travel orders on routes the guide runs. order_status 1 paid (process_status 0 waits for the
        // guide, 1 accepted), 2 done/cancelled, 3 refunded; unpaid orders (status 1 in the consumer's table) are not shown.
        s.post("travel/api/getguideorderlist", r -> {
            int uid = r.uid();
            String state = r.str("status", "all");
            return page(st.table("travel_orders").stream().filter(o -> integer(o, "status", 1) >= 2 && guideOf(st, o) == uid)
                    .filter(o -> "all".equals(state) || ("toBeConfirmed".equals(state) && integer(o, "process_status", 0) == 0 && integer(o, "status", 0) == 2)
                            || ("toTravel".equals(state) && integer(o, "process_status", 0) == 1 && integer(o, "status", 0) == 2))
                    .sorted(Comparator.comparingInt((JsonObject o) -> -integer(o, "id", 0)))
                    .map(o -> guideOrder(st, o, uid)).collect(Collectors.toList()), r);
        });
        s.post("travel/api/guideorderdetails", r -> guideOrderDetail(st, guideOrderOf(st, r), r.uid()));
        s.post("travel/api/guideconfirmuserorder", r -> {
            JsonObject o = guideOrderOf(st, r);
            if (integer(o, "status", 0) != 2 || integer(o, "process_status", 0) != 0) throw new ApiError(ERROR, "订单已处理");
            if (r.integer("status", 0) == 1) o.addProperty("process_status", 1);
            else { o.addProperty("status", 5); o.addProperty("refund_total", Store.str(o, "total_price", "0")); }
            return null;
        });
        s.post("travel/api/guidedeletedorder", r -> {
            JsonObject o = guideOrderOf(st, r);
            if (integer(o, "status", 0) == 2) throw new ApiError(ERROR, "进行中的订单不能删除");
            o.addProperty("guide_deleted", 1);
            return null;
        });

        // ---- owners' orders: travel orders on their routes
        s.post("travel/api/getresourcesorderlist", r -> {
            int uid = r.uid();
            String state = r.str("status", "toTravel");
            return page(st.table("travel_orders").stream().filter(o -> integer(o, "status", 1) >= 2 && ownerOf(st, o) == uid)
                    .filter(o -> ("toTravel".equals(state) && integer(o, "status", 0) == 2) || ("toEnd".equals(state) && integer(o, "status", 0) == 3)
                            || ("toFailure".equals(state) && integer(o, "status", 0) >= 4))
                    .sorted(Comparator.comparingInt((JsonObject o) -> -integer(o, "id", 0))).map(o -> {
                        JsonObject x = st.find("routes", "id", integer(o, "route_id", 0));
                        JsonObject u = st.user(integer(o, "user_id", 0));
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("img", Store.str(x, "img", ""));
                        m.put("is_myself", guideOf(st, o) == uid ? 1 : 0);
                        m.put("name", Store.str(u, "nickname", ""));
                        m.put("order_no", Store.str(o, "order_no", ""));
                        m.put("phone", Store.str(o, "contact_number", Store.str(u, "phone", "")));
                        m.put("route_title", Store.str(x, "route_title", ""));
                        m.put("specification", specRows(st, x, o).stream().map(sp -> {
                            Map<String, Object> q = new LinkedHashMap<>();
                            q.put("booking_status", integer(sp, "booking_status", 0));
                            q.put("package_type", Store.str(sp, "package_type", ""));
                            q.put("specification_num", integer(sp, "specification_num", 0));
                            return q;
                        }).collect(Collectors.toList()));
                        m.put("travel_time", Store.str(o, "travel_date", ""));
                        return m;
                    }).collect(Collectors.toList()), r);
        });
        s.post("travel/api/resourcesorderdetails", r -> {
            int uid = r.uid();
            JsonObject o = st.find("travel_orders", "order_no", r.need("order_no"));
            if (o == null || ownerOf(st, o) != uid) throw new ApiError(ERROR, "订单不存在");
            JsonObject x = st.find("routes", "id", integer(o, "route_id", 0));
            JsonObject u = st.user(integer(o, "user_id", 0));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("avatar", Store.str(u, "avatar", ""));
            m.put("create_time", fmtTime(o));
            m.put("days", integer(x, "days", 1));
            m.put("destination", Store.str(x, "destination", ""));
            m.put("img", Store.str(x, "img", ""));
            double total = num(o, "total_price", 0);
            m.put("income_money", total);
            m.put("name", Store.str(u, "nickname", ""));
            m.put("order_no", Store.str(o, "order_no", ""));
            m.put("order_status", Math.min(3, integer(o, "status", 2) - 1));
            m.put("order_time", fmtTime(o));
            m.put("people_of_number", toNum(Store.str(o, "people_of_number", "1")) > 0 ? (int) toNum(Store.str(o, "people_of_number", "1")) : 1);
            m.put("phone", Store.str(u, "phone", ""));
            m.put("resource_total_price", total);
            m.put("route_title", Store.str(x, "route_title", ""));
            m.put("service_total_price", 0.0);
            Map<String, List<Object>> groups = new LinkedHashMap<>();
            for (JsonObject sp : specRows(st, x, o)) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("booking_status", String.valueOf(integer(sp, "booking_status", 0)));
                d.put("specification_id", integer(sp, "id", 0));
                d.put("specification_name", Store.str(sp, "specification_name", ""));
                d.put("specification_num", integer(sp, "specification_num", 0));
                d.put("specification_price", Store.str(sp, "specification_price", "0"));
                groups.computeIfAbsent(Store.str(sp, "package_type", ""), k -> new ArrayList<>()).add(d);
            }
            m.put("specification", groups.entrySet().stream().map(e -> {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("package_type", e.getKey());
                g.put("specification_list", e.getValue());
                return g;
            }).collect(Collectors.toList()));
            m.put("status_text", statusTextOfOrder(o));
            m.put("travel_people_name", Store.str(o, "contact_name", ""));
            m.put("travel_people_phone", Store.str(o, "contact_number", ""));
            m.put("travel_time", Store.str(o, "travel_date", ""));
            m.put("is_myself", guideOf(st, o) == uid ? 1 : 0);
            return m;
        });
        s.post("travel/api/setspecificationbookingstatus", r -> {
            int uid = r.uid();
            JsonObject o = st.find("travel_orders", "order_no", r.need("order_no"));
            if (o == null || ownerOf(st, o) != uid) throw new ApiError(ERROR, "订单不存在");
            JsonObject x = st.find("routes", "id", integer(o, "route_id", 0));
            int id = r.integer("specification_id", 0);
            JsonObject sp = specRows(st, x, o).stream().filter(y -> integer(y, "id", 0) == id).findFirst().orElse(null);
            if (sp == null) throw new ApiError(ERROR, "规格不存在");
            sp.addProperty("booking_status", r.integer("booking_status", 0));
            return null;
        });

        // ---- earnings (guide / owner): paid orders grouped by month within the chosen range
        s.post("travel/api/guideviewdata", r -> earnings(st, r, o -> guideOf(st, o) == r.uid(), false));
        s.post("travel/api/resourcesviewdata", r -> earnings(st, r, o -> ownerOf(st, o) == r.uid(), true));

        // ---- owners: one guide's profile and their applications on the owner's routes
        s.post("travel/api/getguideinformation", r -> {
            JsonObject g = st.user(r.integer("guide_id", 0));
            if (g == null) throw new ApiError(ERROR, "导游不存在");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("avatar", Store.str(g, "avatar", ""));
            List<String> labels = new ArrayList<>();
            for (JsonElement e : array(g, "label_name")) labels.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
            m.put("label_list", labels);
            m.put("name", Store.str(g, "nickname", ""));
            m.put("phone", Store.str(g, "phone", ""));
            m.put("video", Store.str(g, "video", ""));
            List<String> photos = new ArrayList<>();
            for (JsonElement e : array(g, "photo")) photos.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
            m.put("photo", photos);
            m.put("profile", Store.str(g, "profile", ""));
            m.put("service_label", st.table("service_labels").stream().map(l -> {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("create_time", 0);
                o.put("deleted", 0);
                o.put("id", integer(l, "id", 0));
                o.put("service_name", Store.str(l, "service_name", ""));
                return o;
            }).collect(Collectors.toList()));
            int gid = integer(g, "id", 0);
            m.put("service_people_number", (int) st.table("travel_orders").stream().filter(o -> guideOf(st, o) == gid).count());
            m.put("sex", integer(g, "sex", 0));
            m.put("sign", Store.str(g, "autograph", ""));
            return m;
        });
        s.post("travel/api/resourcesgetguiderouteagentlist", r -> {
            int uid = r.uid(), gid = r.integer("guide_id", 0);
            List<JsonObject> mine = st.where("route_agents", "guide_user_id", gid).stream().filter(a -> {
                JsonObject x = st.find("routes", "id", integer(a, "route_id", 0));
                return x != null && integer(x, "owner_id", integer(x, "guide_user_id", 0)) == uid;
            }).collect(Collectors.toList());
            Map<String, Object> m = page(mine.stream().map(a -> {
                JsonObject x = st.find("routes", "id", integer(a, "route_id", 0));
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("agency_price", fmt(num(x, "agency_price", 0)));
                o.put("apply_time", fmtTime(a));
                o.put("destination", Store.str(x, "destination", ""));
                o.put("img", cover(x));
                o.put("route_service_agent_id", integer(a, "id", 0));
                o.put("route_service_id", integer(x, "id", 0));
                o.put("route_title", Store.str(x, "route_title", ""));
                o.put("status", statusCode(Store.str(a, "status", "")));
                o.put("days", integer(x, "days", 1));
                return o;
            }).collect(Collectors.toList()), r);
            m.put("pass_amount", (int) mine.stream().filter(a -> !"review".equals(Store.str(a, "status", "")) && !"failure".equals(Store.str(a, "status", ""))).count());
            return m;
        });
        s.post("travel/api/resourcesgetrouteagentdetails", r -> {
            int uid = r.uid();
            JsonObject a = st.find("route_agents", "id", r.integer("route_service_agent_id", 0));
            JsonObject x = a == null ? null : st.find("routes", "id", integer(a, "route_id", 0));
            if (x == null || integer(x, "owner_id", integer(x, "guide_user_id", 0)) != uid) throw new ApiError(ERROR, "申请不存在");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("agency_price", fmt(num(x, "agency_price", 0)));
            m.put("agent_specification_list", array(a, "agent_service_specification"));
            m.put("category", categoryName(st, integer(x, "category_id", 0)));
            m.put("destination", Store.str(x, "destination", ""));
            m.put("other_service_description", Store.str(a, "other_service_description", ""));
            m.put("route_title", Store.str(x, "route_title", ""));
            JsonArray cov = new JsonArray();
            for (JsonElement e : covers(x)) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("type", (int) toNum(Store.str(c, "type", "1")));
                cov.add(c);
            }
            m.put("service_cover", cov);
            m.put("service_details", array(x, "service_details"));
            m.put("service_requirements", Store.str(x, "service_requirements", ""));
            m.put("specification_list", array(x, "specification_list"));
            m.put("status", statusCode(Store.str(a, "status", "")));
            m.put("days", integer(x, "days", 1));
            m.put("agents_amount", agents(st, x, "inOperation").size());
            m.put("can_be_purchased", "");
            Map<String, Object> od = otherDescription(x);
            for (String f : new String[]{"one_refund_scale", "fourth_refund_scale"}) od.put(f, (int) toNum(od.get(f)));
            od.put("deleted", 0);
            m.put("other_description", od);
            return m;
        });

        // ---- browsing: routes on sale, guides, hot cities, search
        s.post("travel/api/getrouteservicelistv2", r -> {
            int dest = r.integer("destination_id", 0);
            String sort = r.str("sort", r.str("status", "composite"));
            List<JsonObject> l = st.table("routes").stream().filter(x -> "inOperation".equals(status(x)))
                    .filter(x -> dest == 0 || integer(x, "destination_id", 0) == dest).collect(Collectors.toList());
            if ("newest".equals(sort)) l.sort(Comparator.comparingInt((JsonObject x) -> -integer(x, "id", 0)));
            else if ("priceAsc".equals(sort)) l.sort(Comparator.comparingDouble((JsonObject x) -> toNum(Store.str(x, "selling_price", "0"))));
            else if ("priceDesc".equals(sort)) l.sort(Comparator.comparingDouble((JsonObject x) -> -toNum(Store.str(x, "selling_price", "0"))));
            return page(l.stream().map(x -> routeItem(st, x)).collect(Collectors.toList()), r);
        });
        s.post("travel/api/getguidelist", r -> {
            boolean video = r.integer("has_video", 0) == 1;
            List<JsonObject> l = st.table("users").stream().filter(u -> integer(u, "is_guide", 0) == 1 || st.table("routes").stream().anyMatch(x -> integer(x, "guide_user_id", 0) == integer(u, "id", 0)))
                    .filter(u -> !video || !Store.str(u, "video", "").isEmpty()).collect(Collectors.toList());
            return page(l.stream().map(u -> guideItem(st, u)).collect(Collectors.toList()), r);
        });
        s.post("travel/api/gethotcity", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("data", destinations(st).stream().filter(d -> bool(d, "hot")).map(d -> {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("destination_name", Store.str(d, "destination_name", ""));
                o.put("file_url", "");
                o.put("id", integer(d, "id", 0));
                return o;
            }).collect(Collectors.toList()));
            return m;
        });
        s.post("travel/api/searchcontentv2", r -> {
            String kw = r.str("keyword", ""), what = r.str("status", "route");
            if ("guide".equals(what))
                return page(st.table("users").stream().filter(u -> integer(u, "is_guide", 0) == 1 && Store.str(u, "nickname", "").contains(kw))
                        .map(u -> guideItem(st, u)).collect(Collectors.toList()), r);
            return page(st.table("routes").stream().filter(x -> "inOperation".equals(status(x)))
                    .filter(x -> Store.str(x, "route_title", "").contains(kw) || Store.str(x, "destination", "").contains(kw))
                    .map(x -> routeItem(st, x)).collect(Collectors.toList()), r);
        });

        // ---- guides: travel-agency routes they can take on (routes owned by users flagged is_travel_agency), applying and editing
        s.post("travel/api/gettravelagencyundertakeroutelist", r -> {
            int cat = r.integer("route_category_id", 0), dest = r.integer("destination_id", 0);
            String kw = r.str("key_word", "");
            return page(st.table("routes").stream().filter(x -> "inOperation".equals(status(x)) && integer(st.user(integer(x, "owner_id", 0)), "is_travel_agency", 0) == 1)
                    .filter(x -> cat == 0 || integer(x, "category_id", 0) == cat)
                    .filter(x -> dest == 0 || integer(x, "destination_id", 0) == dest)
                    .filter(x -> kw.isEmpty() || Store.str(x, "route_title", "").contains(kw) || Store.str(x, "destination", "").contains(kw))
                    .map(x -> agencyRoute(st, x)).collect(Collectors.toList()), r);
        });
        s.post("travel/api/guideapplicationagenttravelagencyroute", r -> {
            int uid = r.uid();
            JsonObject x = route(st, r.need("route_service_id"));
            if (st.where("route_agents", "guide_user_id", uid).stream().anyMatch(a -> integer(a, "route_id", 0) == integer(x, "id", 0))) throw new ApiError(ERROR, "您已申请过该线路");
            JsonObject a = new JsonObject();
            a.addProperty("id", st.nextId("route_agents"));
            a.addProperty("route_id", integer(x, "id", 0));
            a.addProperty("guide_user_id", uid);
            agencyApplication(a, r);
            st.insert("route_agents", a);
            return null;
        });
        s.post("travel/api/getguideagenttravelagencyroutefillininformation", r -> {
            JsonObject a = ownAgent(st, r);
            Map<String, Object> m = new LinkedHashMap<>();
            for (String f : new String[]{"working_time", "good_at_line", "reason_for_application"}) m.put(f, Store.str(a, f, ""));
            m.put("route_info", agencyRoute(st, st.find("routes", "id", integer(a, "route_id", 0))));
            return m;
        });
        s.post("travel/api/editguideagenttravelagencyrouteandsubmitforreview", r -> {
            agencyApplication(ownAgent(st, r), r);
            return null;
        });

        // ---- a travel agency's home page (users flagged is_travel_agency): header and the routes it owns on sale
        s.post("travel/api/gettravelagencyinfo", r -> {
            JsonObject a = st.user(r.integer("travel_agency_user_id", 0));
            if (a == null) throw new ApiError(ERROR, "旅行社不存在");
            int id = integer(a, "id", 0);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("route_amount", (int) st.table("routes").stream().filter(x -> integer(x, "owner_id", 0) == id && "inOperation".equals(status(x))).count());
            m.put("service_people_amount", (int) st.table("travel_orders").stream().filter(o -> ownerOf(st, o) == id).count());
            m.put("travel_agency_name", Store.str(a, "nickname", ""));
            m.put("travel_agency_phone", Store.str(a, "phone", ""));
            m.put("travel_agency_pic", Store.str(a, "avatar", ""));
            return m;
        });
        s.post("travel/api/gettravelagencyroutelist", r -> {
            int id = r.integer("travel_agency_user_id", 0);
            return page(st.table("routes").stream().filter(x -> integer(x, "owner_id", 0) == id && "inOperation".equals(status(x)))
                    .map(x -> routeItem(st, x)).collect(Collectors.toList()), r);
        });
    }

    /** A guide's application for a travel agency's route: it waits for review. */
    static void agencyApplication(JsonObject a, Request r) {
        for (String f : new String[]{"working_time", "good_at_line", "reason_for_application"}) a.addProperty(f, r.str(f, ""));
        a.addProperty("status", "review");
    }

    /** HotelTakeBean. */
    static Map<String, Object> agencyRoute(Store st, JsonObject x) {
        JsonObject o = st.user(integer(x, "owner_id", 0));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("agency_price", fmt(num(x, "agency_price", num(x, "selling_price", 0))));
        m.put("agents_amount", agents(st, x, "inOperation").size());
        m.put("days", integer(x, "days", 1));
        m.put("destination", Store.str(x, "destination", ""));
        Map<String, Object> img = new LinkedHashMap<>();
        img.put("file_url", Store.str(x, "img", ""));
        img.put("thumb_url", Store.str(x, "img", ""));
        img.put("type", "1");
        m.put("img", img);
        m.put("other_guide_service_fee", fmt(num(x, "guide_amount", 0)));
        m.put("travel_agency_phone", Store.str(o, "phone", ""));
        m.put("route_service_id", String.valueOf(integer(x, "id", 0)));
        m.put("route_title", Store.str(x, "route_title", ""));
        m.put("travel_agency_name", Store.str(o, "nickname", ""));
        m.put("travel_agency_pic", Store.str(o, "avatar", ""));
        m.put("travel_agency_user_id", String.valueOf(integer(o, "id", 0)));
        return m;
    }

    /** RouteBeanItem. */
    static Map<String, Object> routeItem(Store st, JsonObject x) {
        JsonObject o = st.user(integer(x, "owner_id", integer(x, "guide_user_id", 0)));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("days", integer(x, "days", 1));
        m.put("destination", Store.str(x, "destination", ""));
        List<Object> guides = new ArrayList<>();
        for (JsonObject a : agents(st, x, "inOperation")) {
            JsonObject g = st.user(integer(a, "guide_user_id", 0));
            Map<String, Object> gm = new LinkedHashMap<>();
            gm.put("avatar", Store.str(g, "avatar", ""));
            gm.put("guide_id", String.valueOf(integer(g, "id", 0)));
            gm.put("user_id", String.valueOf(integer(g, "id", 0)));
            guides.add(gm);
        }
        m.put("guide_amount", guides.size() + integer(x, "guide_amount", 0));
        m.put("guide_list", guides);
        Map<String, Object> img = new LinkedHashMap<>();
        img.put("file_url", Store.str(x, "img", ""));
        img.put("thumb_url", Store.str(x, "img", ""));
        img.put("type", "1");
        m.put("img", img);
        m.put("route_service_id", String.valueOf(integer(x, "id", 0)));
        m.put("route_title", Store.str(x, "route_title", ""));
        m.put("selling_price", Store.str(x, "selling_price", "0"));
        m.put("is_has_video", 0);
        m.put("owner_type", 1);
        m.put("resources_name", Store.str(o, "nickname", ""));
        m.put("resources_avatar", Store.str(o, "avatar", ""));
        m.put("travel_agency_name", "");
        m.put("travel_agency_pic", "");
        m.put("resources_user_id", String.valueOf(integer(o, "id", 0)));
        m.put("travel_agency_user_id", null);
        return m;
    }

    /** GuideListBean. */
    static Map<String, Object> guideItem(Store st, JsonObject u) {
        int id = integer(u, "id", 0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatar", Store.str(u, "avatar", ""));
        m.put("guide_id", id);
        m.put("guide_route_amount", (int) st.table("route_agents").stream().filter(a -> integer(a, "guide_user_id", 0) == id && "inOperation".equals(Store.str(a, "status", ""))).count()
                + (int) st.table("routes").stream().filter(x -> !x.has("owner_id") && integer(x, "guide_user_id", 0) == id).count());
        m.put("name", Store.str(u, "nickname", ""));
        m.put("profile", Store.str(u, "profile", ""));
        m.put("service_area", Store.str(u, "service_area", ""));
        m.put("sex", integer(u, "sex", 0));
        m.put("star", 5.0);
        m.put("user_id", String.valueOf(id));
        m.put("is_has_video", Store.str(u, "video", "").isEmpty() ? 0 : 1);
        return m;
    }

    static int guideOf(Store st, JsonObject o) {
        if (o.has("guide_user_id")) return integer(o, "guide_user_id", 0);
        JsonObject x = st.find("routes", "id", integer(o, "route_id", 0));
        return integer(x, "guide_user_id", 0);
    }

    static int ownerOf(Store st, JsonObject o) {
        JsonObject x = st.find("routes", "id", integer(o, "route_id", 0));
        return integer(x, "owner_id", integer(x, "guide_user_id", 0));
    }

    static JsonObject guideOrderOf(Store st, Request r) {
        JsonObject o = st.find("travel_orders", "order_no", r.need("order_no"));
        if (o == null || guideOf(st, o) != r.uid() || bool(o, "guide_deleted")) throw new ApiError(ERROR, "订单不存在");
        return o;
    }

    static String fmtTime(JsonObject o) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((long) num(o, "create_time", 0) * 1000));
    }

    static String statusTextOfOrder(JsonObject o) {
        switch (integer(o, "status", 1)) {
            case 1: return "待付款";
            case 2: return integer(o, "process_status", 0) == 0 ? "待确认" : "待出行";
            case 3: return "已完成";
            default: return "已退款";
        }
    }

    /** The order's booked specifications (one row per specification of the route, kept on the order). */
    static List<JsonObject> specRows(Store st, JsonObject x, JsonObject o) {
        if (!o.has("spec_rows")) {
            JsonArray rows = new JsonArray();
            int id = 1;
            for (JsonElement g : array(x, "specification_list")) {
                if (!g.isJsonObject()) continue;
                for (JsonElement e : array(g.getAsJsonObject(), "specification_list")) {
                    if (!e.isJsonObject()) continue;
                    JsonObject sp = e.getAsJsonObject().deepCopy();
                    sp.addProperty("id", id++);
                    sp.addProperty("package_type", Store.str(g.getAsJsonObject(), "package_type", ""));
                    sp.addProperty("specification_num", (int) Math.max(1, toNum(Store.str(o, "people_of_number", "1"))));
                    sp.addProperty("booking_status", 0);
                    rows.add(sp);
                }
            }
            o.add("spec_rows", rows);
        }
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : array(o, "spec_rows")) l.add(e.getAsJsonObject());
        return l;
    }

    static Map<String, Object> guideOrder(Store st, JsonObject o, int uid) {
        JsonObject x = st.find("routes", "id", integer(o, "route_id", 0));
        JsonObject u = st.user(integer(o, "user_id", 0));
        JsonObject owner = st.user(ownerOf(st, o));
        int status = integer(o, "status", 2);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatar", Store.str(u, "avatar", ""));
        m.put("destination", Store.str(x, "destination", ""));
        m.put("img", Store.str(x, "img", ""));
        m.put("name", Store.str(u, "nickname", ""));
        m.put("order_no", Store.str(o, "order_no", ""));
        m.put("packages_purchased", "");
        m.put("pay_price", Store.str(o, "total_price", "0"));
        m.put("people_of_number", Store.str(o, "people_of_number", "1"));
        m.put("route_title", Store.str(x, "route_title", ""));
        m.put("seller_price", Store.str(x, "selling_price", "0"));
        m.put("total_price", Store.str(o, "total_price", "0"));
        m.put("travel_date", Store.str(o, "travel_date", ""));
        m.put("actual_price", Store.str(o, "total_price", "0"));
        m.put("status_text", statusTextOfOrder(o));
        m.put("process_status", integer(o, "process_status", 0));
        m.put("order_status", status == 2 ? 1 : status == 3 ? 2 : 3);
        m.put("resource_phone", Store.str(owner, "phone", ""));
        m.put("is_myself", integer(owner, "id", 0) == uid ? 1 : 0);
        m.put("days", String.valueOf(integer(x, "days", 1)));
        m.put("refund_total", Store.str(o, "refund_total", "0"));
        m.put("owner_type", 1);
        m.put("travel_agency_guide_fee", "0");
        return m;
    }

    static Map<String, Object> guideOrderDetail(Store st, JsonObject o, int uid) {
        Map<String, Object> m = guideOrder(st, o, uid);
        JsonObject x = st.find("routes", "id", integer(o, "route_id", 0));
        JsonObject u = st.user(integer(o, "user_id", 0));
        m.put("agent_specification", new JsonArray());
        m.put("butler_user_id", String.valueOf(uid));
        m.put("category", categoryName(st, integer(x, "category_id", 0)));
        m.put("create_time", fmtTime(o));
        m.put("income_money", Store.str(o, "total_price", "0"));
        m.put("leave_comments", Store.str(o, "leave_comments", ""));
        m.put("order_time", fmtTime(o));
        m.put("pay_time", fmtTime(o));
        m.put("people_of_number", (int) Math.max(1, toNum(Store.str(o, "people_of_number", "1"))));
        m.put("phone", Store.str(u, "phone", ""));
        m.put("specification", specs(array(x, "specification_list")));
        m.put("travel_time", Store.str(o, "travel_date", ""));
        m.put("user_id", String.valueOf(integer(u, "id", 0)));
        m.put("travel_agency_phone", "");
        m.put("traveler_list", new JsonArray());
        m.put("is_has_other_guide", 0);
        m.put("travel_agency_guide_user_id", "");
        m.put("travel_agency_guide_name", "");
        m.put("travel_agency_guide_avatar", "");
        m.put("travel_agency_guide_phone", "");
        m.put("contact_number", Store.str(o, "contact_number", ""));
        m.put("contact_name", Store.str(o, "contact_name", ""));
        return m;
    }

    /** LookDataBean / SeeDateListBean: income of paid orders in the last amount x unit (day/month/year), by month. */
    static Map<String, Object> earnings(Store st, Request r, java.util.function.Predicate<JsonObject> mine, boolean asStrings) {
        int amount = Math.max(1, r.integer("amount", 3));
        String unit = r.str("unit", "month");
        Calendar c = Calendar.getInstance();
        c.add("day".equals(unit) ? Calendar.DAY_OF_MONTH : "year".equals(unit) ? Calendar.YEAR : Calendar.MONTH, -amount);
        long from = c.getTimeInMillis() / 1000;
        List<JsonObject> orders = st.table("travel_orders").stream().filter(o -> integer(o, "status", 1) >= 2 && num(o, "create_time", 0) >= from)
                .filter(mine).sorted(Comparator.comparingInt((JsonObject o) -> -integer(o, "id", 0))).collect(Collectors.toList());
        Map<String, List<Object>> byMonth = new LinkedHashMap<>();
        SimpleDateFormat month = new SimpleDateFormat("yyyy年MM月");
        double income = 0;
        for (JsonObject o : orders) {
            income += num(o, "total_price", 0);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("description", "订单 " + Store.str(o, "order_no", ""));
            d.put("money", Store.str(o, "total_price", "0"));
            d.put("time", fmtTime(o));
            byMonth.computeIfAbsent(month.format(new Date((long) num(o, "create_time", 0) * 1000)), k -> new ArrayList<>()).add(d);
        }
        List<Object> list = new ArrayList<>();
        byMonth.forEach((k, v) -> {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("data", v);
            g.put("month", k);
            list.add(g);
        });
        Map<String, Object> m = page(list, r);
        m.put("income_money", fmt(income));
        m.put("order_amount", String.valueOf(orders.size()));
        if (asStrings) for (String f : new String[]{"current_page", "size", "total_page"}) m.put(f, String.valueOf(m.get(f)));
        return m;
    }

    // ---------------------------------------------------------------- route helpers

    static List<JsonObject> categories(Store st) {
        List<JsonObject> t = st.table("route_categories");
        if (t.isEmpty()) {
            String[] names = {"跟团游", "自由行", "定制游", "周边游"};
            for (String n : names) {
                JsonObject c = new JsonObject();
                c.addProperty("category_name", n);
                st.insert("route_categories", c);
            }
        }
        return t;
    }

    static String categoryName(Store st, int id) {
        categories(st);
        JsonObject c = st.find("route_categories", "id", id);
        return c == null ? "" : Store.str(c, "category_name", "");
    }

    static List<JsonObject> destinations(Store st) {
        List<JsonObject> t = st.table("destinations");
        if (t.isEmpty()) {
            String[][] d = {{"海南", "三亚", "1"}, {"海南", "海口", "0"}, {"云南", "丽江", "1"}, {"云南", "大理", "1"}, {"四川", "成都", "1"}, {"广东", "广州", "0"}};
            for (String[] x : d) {
                JsonObject c = new JsonObject();
                c.addProperty("province", x[0]);
                c.addProperty("destination_name", x[1]);
                c.addProperty("hot", x[2].equals("1"));
                st.insert("destinations", c);
            }
        }
        return t;
    }

    static Map<String, Object> city(JsonObject d) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("destination_name", Store.str(d, "destination_name", ""));
        c.put("p_name", Store.str(d, "province", ""));
        c.put("file_url", "");
        c.put("id", integer(d, "id", 0));
        c.put("isSelect", false);
        return c;
    }

    static void routeInfo(Store st, JsonObject x, Request r) {
        JsonObject b = r.json != null ? r.json : new JsonObject();
        String title = Store.str(b, "route_title", "");
        if (title.isEmpty()) throw new ApiError(ERROR, "请输入线路标题");
        x.addProperty("route_title", title);
        x.addProperty("category_id", integer(b, "category_id", 0));
        int dest = integer(b, "destination_id", 0);
        x.addProperty("destination_id", dest);
        destinations(st);
        JsonObject d = st.find("destinations", "id", dest);
        x.addProperty("destination", d == null ? Store.str(x, "destination", "") : Store.str(d, "destination_name", ""));   // a route of the seed names no destination id: its name stays
        x.addProperty("days", integer(b, "days", 1));
        x.addProperty("agency_price", num(b, "agency_price", 0));
        x.addProperty("selling_price", String.valueOf(num(b, "agency_price", 0)));
        x.addProperty("service_requirements", Store.str(b, "service_requirements", ""));
        x.add("service_cover", array(b, "service_cover"));
        JsonArray cover = array(b, "service_cover");
        for (JsonElement e : cover)
            if ("1".equals(Store.str(e.getAsJsonObject(), "type", ""))) { x.addProperty("img", Store.str(e.getAsJsonObject(), "file_url", "")); break; }
        x.add("specification_list", array(b, "specification_list"));
        x.add("agent_service_specification", array(b, "agent_service_specification"));
        x.addProperty("is_service_fee", Store.str(b, "is_service_fee", "0"));
        x.addProperty("service_fee", Store.str(b, "service_fee", ""));
        x.addProperty("other_service_description", Store.str(b, "other_service_description", ""));
    }

    static JsonObject route(Store st, String id) {
        JsonObject x;
        try { x = st.find("routes", "id", Integer.parseInt(id.trim())); } catch (NumberFormatException e) { x = null; }
        if (x == null) throw new ApiError(ERROR, "线路不存在");
        return x;
    }

    static JsonObject ownRoute(Store st, Request r, String id) {
        JsonObject x = route(st, id);
        if (integer(x, "owner_id", integer(x, "guide_user_id", 0)) != r.uid()) throw new ApiError(ERROR, "无权操作该线路");
        return x;
    }

    static JsonObject ownAgent(Store st, Request r) {
        JsonObject a = st.find("route_agents", "id", r.integer("route_service_agent_id", 0));
        if (a == null || integer(a, "guide_user_id", 0) != r.uid()) throw new ApiError(ERROR, "代理线路不存在");
        return a;
    }

    static String status(JsonObject x) { return Store.str(x, "status", "inOperation"); }

    static String statusText(String status) {
        switch (status) {
            case "inOperation": return "运营中";
            case "notOperation": return "待上架";
            case "review": return "审核中";
            default: return "已失效";
        }
    }

    static int statusCode(String status) {
        switch (status) {
            case "inOperation": return 3;
            case "notOperation": return 2;
            case "review": return 1;
            default: return 4;
        }
    }

    static List<JsonObject> agents(Store st, JsonObject x, String status) {
        return st.table("route_agents").stream().filter(a -> integer(a, "route_id", 0) == integer(x, "id", 0) && status.equals(Store.str(a, "status", ""))).collect(Collectors.toList());
    }

    static boolean selfOperated(Store st, JsonObject x) {
        int owner = integer(x, "owner_id", 0);
        return st.table("route_agents").stream().anyMatch(a -> integer(a, "route_id", 0) == integer(x, "id", 0) && integer(a, "guide_user_id", 0) == owner);
    }

    static Map<String, Object> cover(JsonObject x) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("file_url", Store.str(x, "img", ""));
        m.put("thumb_url", Store.str(x, "img", ""));
        m.put("type", 1);
        return m;
    }

    static JsonArray covers(JsonObject x) {
        JsonArray c = array(x, "service_cover");
        if (c.size() == 0 && !Store.str(x, "img", "").isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("file_url", Store.str(x, "img", ""));
            o.addProperty("thumb_url", Store.str(x, "img", ""));
            o.addProperty("type", "1");
            c.add(o);
        }
        return c;
    }

    static Map<String, Object> otherDescription(JsonObject x) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", integer(x, "id", 0));
        m.put("route_service_id", integer(x, "id", 0));
        m.put("one_refund_scale", Store.str(x, "one_refund_scale", "100"));
        m.put("second_refund_scale", Store.str(x, "second_refund_scale", "80"));
        m.put("three_refund_scale", Store.str(x, "three_refund_scale", "50"));
        m.put("fourth_refund_scale", Store.str(x, "fourth_refund_scale", "0"));
        m.put("expense_description", Store.str(x, "expense_description", ""));
        m.put("precautions", Store.str(x, "precautions", ""));
        m.put("deleted", "0");
        m.put("create_time", (int) num(x, "create_time", 0));
        m.put("update_time", (int) num(x, "create_time", 0));
        return m;
    }

    /** LLvGlDetailBean: the owner's view of a route. */
    static Map<String, Object> ownerDetail(Store st, JsonObject x) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("service_cover", covers(x));
        m.put("route_title", Store.str(x, "route_title", ""));
        m.put("service_requirements", Store.str(x, "service_requirements", ""));
        m.put("category_id", String.valueOf(integer(x, "category_id", 0)));
        m.put("category", categoryName(st, integer(x, "category_id", 0)));
        m.put("days", String.valueOf(integer(x, "days", 1)));
        m.put("self_operated", selfOperated(st, x) ? "1" : "0");
        m.put("destination_id", integer(x, "destination_id", 0));
        m.put("destination", Store.str(x, "destination", ""));
        m.put("agency_price", fmt(num(x, "agency_price", num(x, "selling_price", 0))));
        m.put("specification_list", array(x, "specification_list"));
        m.put("service_details", array(x, "service_details"));
        m.put("agents_amount", String.valueOf(agents(st, x, "inOperation").size()));
        m.put("review_amount", String.valueOf(agents(st, x, "review").size()));
        m.put("status", status(x));
        m.put("operated_price", fmt(num(x, "agency_price", 0)));
        m.put("agent_service_specification", array(x, "agent_service_specification"));
        m.put("other_description", otherDescription(x));
        m.put("other_service_description", Store.str(x, "other_service_description", ""));
        m.put("error_msg", Store.str(x, "error_msg", ""));
        m.put("can_be_purchased", "");
        m.put("status_text", statusText(status(x)));
        return m;
    }

    /** ServiceXLItem: a route a guide can take on. */
    static Map<String, Object> resourceItem(Store st, Request r, JsonObject x) {
        JsonObject o = st.user(integer(x, "owner_id", integer(x, "guide_user_id", 0)));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("agency_price", fmt(num(x, "agency_price", num(x, "selling_price", 0))));
        m.put("agents_amount", agents(st, x, "inOperation").size());
        m.put("avatar", Store.str(o, "avatar", ""));
        m.put("can_be_purchased", "");
        m.put("destination", Store.str(x, "destination", ""));
        m.put("img", cover(x));
        m.put("is_my_self", r.user != null && integer(o, "id", -1) == integer(r.user, "id", 0) ? 1 : 0);
        m.put("name", Store.str(o, "nickname", ""));
        m.put("route_service_id", String.valueOf(integer(x, "id", 0)));
        m.put("route_title", Store.str(x, "route_title", ""));
        m.put("butler_user_id", String.valueOf(integer(o, "id", 0)));
        m.put("days", String.valueOf(integer(x, "days", 1)));
        m.put("phone", Store.str(o, "phone", ""));
        m.put("user_id", String.valueOf(integer(o, "id", 0)));
        return m;
    }

    /** ServiceXLBase: a route resource's detail, with the caller's own agent record if any. */
    static Map<String, Object> resourceDetail(Store st, Request r, JsonObject x) {
        Map<String, Object> m = resourceItem(st, r, x);
        JsonObject o = st.user(integer(x, "owner_id", integer(x, "guide_user_id", 0)));
        int uid = r.user == null ? 0 : integer(r.user, "id", 0);
        JsonObject a = st.where("route_agents", "guide_user_id", uid).stream().filter(y -> integer(y, "route_id", 0) == integer(x, "id", 0)).findFirst().orElse(null);
        m.put("category", categoryName(st, integer(x, "category_id", 0)));
        m.put("route_service_agent_id", a == null ? null : String.valueOf(integer(a, "id", 0)));
        m.put("sex", integer(o, "sex", 0));
        m.put("service_cover", covers(x));
        m.put("service_details", array(x, "service_details"));
        m.put("service_requirements", Store.str(x, "service_requirements", ""));
        m.put("specification_list", specs(array(x, "specification_list")));
        m.put("agent_specification_list", a == null ? new JsonArray() : specs(array(a, "agent_service_specification")));
        m.put("butler_service_price", a == null ? "0" : Store.str(a, "agent_price", "0"));
        m.put("selling_price", fmt(num(x, "agency_price", num(x, "selling_price", 0)) + (a == null ? 0 : num(a, "agent_price", 0))));
        m.put("status_text", a == null ? "" : statusText(Store.str(a, "status", "")));
        m.put("other_service_description", a == null ? "" : Store.str(a, "other_service_description", ""));
        m.put("status", a == null ? 0 : statusCode(Store.str(a, "status", "")));
        Map<String, Object> od = otherDescription(x);
        for (String f : new String[]{"one_refund_scale", "fourth_refund_scale"}) od.put(f, (int) toNum(od.get(f)));
        for (String f : new String[]{"deleted"}) od.put(f, 0);
        m.put("other_description", od);
        m.put("self_operated", selfOperated(st, x) ? 1 : 0);
        m.put("owner_type", 1);
        m.put("resources_user_id", String.valueOf(integer(o, "id", 0)));
        m.put("resources_name", Store.str(o, "nickname", ""));
        m.put("resources_avatar", Store.str(o, "avatar", ""));
        m.put("resources_phone", Store.str(o, "phone", ""));
        m.put("travel_agency_user_id", "");
        m.put("travel_agency_name", "");
        m.put("travel_agency_pic", "");
        m.put("travel_agency_phone", "");
        m.put("other_guide_cost", "0");
        m.put("other_guide_service_fee", Store.str(x, "service_fee", "0"));
        m.put("route_amount", (int) st.table("routes").stream().filter(y -> integer(y, "owner_id", 0) == integer(o, "id", -1)).count());
        m.put("service_people_amount", (int) st.table("travel_orders").stream().filter(t -> integer(t, "route_id", 0) == integer(x, "id", 0)).count());
        m.put("route_base_price", fmt(num(x, "agency_price", 0)));
        m.put("guide_service_fee", a == null ? "0" : Store.str(a, "agent_price", "0"));
        return m;
    }

    static double toNum(Object o) {
        try { return Double.parseDouble(String.valueOf(o).trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** Specification groups {package_type, isSelect, specification_list:[{specification_name, specification_price, specification_num}]}. */
    static JsonArray specs(JsonArray groups) {
        JsonArray out = new JsonArray();
        for (JsonElement e : groups) {
            if (!e.isJsonObject()) continue;
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.addProperty("isSelect", false);
            for (JsonElement i : array(g, "specification_list"))
                if (i.isJsonObject() && !i.getAsJsonObject().has("specification_num")) i.getAsJsonObject().addProperty("specification_num", 0);
            out.add(g);
        }
        return out;
    }

    /** ServiceItem: one of a guide's agented routes. */
    static Map<String, Object> agentItem(Store st, JsonObject a) {
        JsonObject x = st.find("routes", "id", integer(a, "route_id", 0));
        if (x == null) return null;
        JsonObject o = st.user(integer(x, "owner_id", integer(x, "guide_user_id", 0)));
        String status = Store.str(a, "status", "");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("can_be_purchased", "");
        m.put("category", categoryName(st, integer(x, "category_id", 0)));
        m.put("destination", Store.str(x, "destination", ""));
        m.put("img", cover(x));
        m.put("route_service_agent_id", String.valueOf(integer(a, "id", 0)));
        m.put("route_service_id", String.valueOf(integer(x, "id", 0)));
        m.put("route_title", Store.str(x, "route_title", ""));
        m.put("avatar", Store.str(o, "avatar", ""));
        m.put("name", Store.str(o, "nickname", ""));
        m.put("status_text", statusText(status));
        m.put("selling_price", fmt(num(x, "agency_price", 0) + num(a, "agent_price", 0)));
        m.put("status", statusCode(status));
        m.put("is_display_contact", integer(o, "id", 0) == integer(a, "guide_user_id", 0) ? 0 : 1);
        m.put("phone", Store.str(o, "phone", ""));
        m.put("is_my_self", integer(o, "id", 0) == integer(a, "guide_user_id", 0) ? 1 : 0);
        m.put("days", String.valueOf(integer(x, "days", 1)));
        m.put("agency_price", fmt(num(x, "agency_price", 0)));
        m.put("user_id", String.valueOf(integer(o, "id", 0)));
        m.put("owner_type", 1);
        m.put("resources_user_id", integer(o, "id", 0));
        m.put("resources_name", Store.str(o, "nickname", ""));
        m.put("resources_avatar", Store.str(o, "avatar", ""));
        m.put("resources_phone", Store.str(o, "phone", ""));
        m.put("travel_agency_user_id", "");
        m.put("travel_agency_name", "");
        m.put("travel_agency_pic", "");
        m.put("travel_agency_phone", "");
        m.put("route_base_price", fmt(num(x, "agency_price", 0)));
        m.put("guide_service_fee", Store.str(a, "agent_price", "0"));
        m.put("other_guide_cost", "0");
        return m;
    }
}
