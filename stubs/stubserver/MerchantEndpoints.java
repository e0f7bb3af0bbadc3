// Server stand-in: the merchant back office — my stores, store entry (fee payment never completes by itself), store
// application forms, store page and statistics, the store's orders (from the mall's orders table) and their actions,
// pick-up confirmation, goods management and publishing. Everything is computed from the store's tables.
package stubserver;

import com.google.gson.*;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Store.*;
import static stubserver.StubServer.*;

/**
 * shop/api/store* (StoreApi) and advert/api/geyou/{pickconfirm, getcenterregionname}.
 * Tables: stores, goods, categories, centers (seed); orders (written by the mall: status 1 unpaid, 2 to ship, 3 shipped,
 * 4 done, 5 closed); store_applies {apply_id, user_id, type "1" quality shop / "2" street stall, status "1" unfilled,
 * "2" rejected, "3" reviewing, "5" passed, "6" editing, form fields, store_id}; store_pays {order_no, user_id, type,
 * total, pay_status}; goods_details {good_id, content[]}.
 * Goods status (merchant side): 1 on sale, 2 waiting to go on sale, 3 waiting for review, 4 rejected, 0 editing.
 */
public class MerchantEndpoints implements Endpoints {

    @Override
    public void register(StubServer s) {
        Store st = s.store;

        // ---------------------------------------------------------------- my stores and entry

        s.post("shop/api/storelist", r -> {
            int uid = r.uid();
            List<Object> list = new ArrayList<>();
            for (JsonObject a : st.where("store_applies", "user_id", uid)) list.add(storeRow(st, a));
            for (JsonObject store : st.where("stores", "owner_id", uid)) {
                if (st.find("store_applies", "store_id", integer(store, "id", 0)) == null) list.add(storeRow(st, asApply(store)));
            }
            return list;
        });

        s.post("shop/api/getstorepayenv", r -> MallEndpoints.payEnv(st, r.needUser()));

        // Entry fee. A free entry (total 0, street stall) is settled at once and opens an application; a paid one
        // stays unpaid: no payment service completes it here.
        s.post("shop/api/storesettled", r -> {
            int uid = r.uid();
            double total = r.number("total", 0);
            if (total < 0) throw new ApiError(ERROR, "金额有误");
            String no = r.str("order_no", "S" + now());
            JsonObject pay = new JsonObject();
            pay.addProperty("order_no", no);
            pay.addProperty("user_id", uid);
            pay.addProperty("type", r.str("type", "1"));
            pay.addProperty("pay_way", r.integer("pay_way", 0));
            pay.addProperty("total", total);
            pay.addProperty("pay_status", 0);
            st.insert("store_pays", pay);
            if (total == 0) {
                pay.addProperty("pay_status", 1);
                newApply(st, uid, "2");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            // The WeChat Pay app fields come back with a fixed appid, an empty partnerid and an
            // empty sign, and with a prepayid made up from the order number, so WeChat Pay cannot
            // start a payment from them, unlike a real app payment request, which carries a signed
            // prepay order; a paid entry fee therefore keeps pay_status 0 in store_pays.
            m.put("appid", "wx-app-stand-in");
            m.put("noncestr", st.hex(8));
            m.put("package", "Sign=WXPay");
            m.put("partnerid", "");
            m.put("prepayid", total == 0 ? "" : "prepay-" + no);
            m.put("sign", "");
            m.put("timestamp", now() / 1000);
            m.put("body", total == 0 ? "" : "order_no=" + no + "&total_amount=" + total);
            m.put("paySignData", total == 0 ? "" : r.base + "pay/" + no);
            return m;
        });

        s.post("shop/api/getstoreorderstatusafterinitiatepayment", r -> {
            r.needUser();
            JsonObject pay = st.find("store_pays", "order_no", r.need("order_no"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pay_status", pay == null ? 0 : integer(pay, "pay_status", 0));
            return m;
        });

        s.post("shop/api/checkstoreinfo", r -> applyInfo(st, ownApply(st, r)));

        s.post("advert/api/geyou/getcenterregionname", r -> {
            JsonObject c = st.find("centers", "id", r.integer("center_id", 0));
            if (c == null) throw new ApiError(ERROR, "服务中心不存在");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("center_id", integer(c, "id", 0));
            m.put("center_name", Store.str(c, "name", ""));
            return m;
        });

        // The completed form goes to review.
        s.post("shop/api/applycomplete", r -> {
            JsonObject body = r.json == null ? new JsonObject() : r.json;
            JsonObject a = st.find("store_applies", "apply_id", Store.str(body, "apply_id", r.str("apply_id", "")));
            if (a == null || integer(a, "user_id", 0) != r.uid()) throw new ApiError(ERROR, "申请不存在");
            for (String part : new String[]{"store_info", "shop_info", "shop_img", "store", "info", "img", "seller", "pic"}) {
                if (body.has(part) && body.get(part).isJsonObject())
                    body.getAsJsonObject(part).entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
            }
            body.entrySet().stream().filter(e -> e.getValue().isJsonPrimitive()).forEach(e -> a.add(e.getKey(), e.getValue()));
            if (Store.str(a, "name", "").isEmpty()) throw new ApiError(ERROR, "请填写店铺名称");
            a.addProperty("status", "3");
            a.addProperty("reason", "");
            return CoreEndpoints.DONE;
        });

        s.post("shop/api/applyediting", r -> {
            JsonObject a = ownApply(st, r);
            if (!"3".equals(Store.str(a, "status", "")) && !"5".equals(Store.str(a, "status", ""))) a.addProperty("status", "6");
            return CoreEndpoints.DONE;
        });

        // ---------------------------------------------------------------- store page and statistics

        s.post("shop/api/storecheck", r -> {   // the store page, seen by its owner and by buyers alike
            JsonObject store = st.find("stores", "id", r.integer("store_id", 0));
            if (store == null) throw new ApiError(ERROR, "店铺不存在");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", Store.str(store, "name", ""));
            m.put("logo", Store.str(store, "logo", ""));
            m.put("pic", Store.str(store, "pic", Store.str(store, "logo", "")));
            m.put("desc", Store.str(store, "desc", ""));
            m.put("open_time", (long) num(store, "open_time", 0));
            m.put("area", Store.str(store, "area", ""));
            m.put("address", Store.str(store, "address", ""));
            m.put("star", integer(store, "star", 5));
            List<Object> types = new ArrayList<>();
            Set<Integer> seen = new TreeSet<>();
            for (JsonObject g : storeGoods(st, store)) seen.add(integer(g, "category_id", 0));
            for (int cid : seen) {
                JsonObject c = st.find("categories", "id", cid);
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("name", c == null ? "其他" : Store.str(c, "name", ""));
                t.put("type", cid);
                types.add(t);
            }
            m.put("types", types);
            m.put("tag", array(store, "tag"));
            return m;
        });

        s.post("shop/api/storeedit", r -> {
            JsonObject store = ownStore(st, r);
            String name = r.need("name");
            if (name.length() > 10) throw new ApiError(ERROR, "店铺名称不能超过10个字");
            store.addProperty("name", name);
            for (String f : new String[]{"area", "address", "desc", "logo", "pic"}) if (r.str(f) != null) store.addProperty(f, r.str(f));
            return CoreEndpoints.DONE;
        });

        s.post("shop/api/storetypegoods", r -> {
            JsonObject store = st.find("stores", "id", r.integer("store_id", 0));
            if (store == null) throw new ApiError(ERROR, "店铺不存在");
            int type = r.integer("type", 0);
            List<Object> list = storeGoods(st, store).stream()
                    .filter(g -> goodsStatus(g) == 1 && (type == 0 || integer(g, "category_id", 0) == type))
                    .map(MerchantEndpoints::commonGoods).collect(Collectors.toList());
            return page(list, r);
        });

        s.post("shop/api/storestatorder", r -> {
            JsonObject store = ownStore(st, r);
            List<JsonObject> orders = storeOrders(st, store);
            long dayStart = dayStart();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("onsale_good_count", storeGoods(st, store).stream().filter(g -> goodsStatus(g) == 1).count());
            m.put("store_id", String.valueOf(integer(store, "id", 0)));
            m.put("store_img", Store.str(store, "pic", Store.str(store, "logo", "")));
            m.put("store_logo", Store.str(store, "logo", ""));
            m.put("store_name", Store.str(store, "name", ""));
            stats(m, "today_", orders.stream().filter(o -> integer(o, "order_date", 0) * 1000L >= dayStart).collect(Collectors.toList()));
            stats(m, "", orders);
            return m;
        });

        s.post("shop/api/storestatproduct", r -> {
            JsonObject store = ownStore(st, r);
            Map<String, Object> m = new LinkedHashMap<>();
            List<JsonObject> goods = storeGoods(st, store);
            m.put("onsale_good_count", goods.stream().filter(g -> goodsStatus(g) == 1).count());
            m.put("total_good_count", goods.size());
            return m;
        });

        // Income of the month "yyyy/MM": paid orders grouped by day, newest first.
        s.post("shop/api/storestatprofit", r -> {
            JsonObject store = ownStore(st, r);
            String month = r.str("stat_date", new SimpleDateFormat("yyyy/MM", Locale.CHINA).format(new Date())).replace('-', '/');
            SimpleDateFormat monthFmt = new SimpleDateFormat("yyyy/MM", Locale.CHINA), dayFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Map<String, List<Object>> byDay = new TreeMap<>(Comparator.reverseOrder());
            Map<String, Double> totals = new HashMap<>();
            for (JsonObject o : storeOrders(st, store)) {
                int status = integer(o, "status", 0);
                if (status < 2 || status > 4) continue;
                Date d = new Date(integer(o, "order_date", 0) * 1000L);
                if (!monthFmt.format(d).equals(month)) continue;
                String day = dayFmt.format(d);
                for (JsonElement it : array(o, "items")) {
                    JsonObject line = it.getAsJsonObject();
                    JsonObject g = st.find("goods", "id", integer(line, "good_id", 0));
                    double money = round(num(g, "price", 0) * integer(line, "num", 1));
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("name", g == null ? "" : Store.str(g, "name", ""));
                    p.put("time", integer(o, "order_date", 0));
                    p.put("money", money);
                    byDay.computeIfAbsent(day, k -> new ArrayList<>()).add(p);
                    totals.merge(day, money, Double::sum);
                }
            }
            List<Object> list = new ArrayList<>();
            byDay.forEach((day, products) -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("date", day);
                m.put("products", products);
                m.put("total", round(totals.get(day)));
                m.put("itemType", 1);
                list.add(m);
            });
            return page(list, r);
        });

        // ---------------------------------------------------------------- orders

        s.post("shop/api/storeallorderlist", r -> {
            String key = r.str("key_words", "");
            return page(orderList(st, ownStore(st, r), o -> key.isEmpty() || Store.str(o, "order_no", "").contains(key)), r);
        });
        s.post("shop/api/storewaitpayorderlist", r -> page(orderList(st, ownStore(st, r), o -> integer(o, "status", 0) == 1), r));
        s.post("shop/api/storewaitexpressorderlist", r -> page(orderList(st, ownStore(st, r), o -> integer(o, "status", 0) == 2), r));
        s.post("shop/api/storewaitcollectorderlist", r -> page(orderList(st, ownStore(st, r), o -> integer(o, "status", 0) == 3), r));
        s.post("shop/api/storefinishorderlist", r -> page(orderList(st, ownStore(st, r), o -> integer(o, "status", 0) == 4), r));
        // An after-sale row carries its request's status (1 applying .. 5 closed), as storebackorderdetail does.
        s.post("shop/api/storebackorderlist", r -> page(orderList(st, ownStore(st, r), o -> !backNo(st, o).isEmpty()).stream().peek(m -> {
            @SuppressWarnings("unchecked") Map<String, Object> row = (Map<String, Object>) m;
            row.put("status", integer(st.find("order_backs", "back_no", (String) row.get("back_no")), "status", 1));
        }).collect(Collectors.toList()), r));

        s.post("shop/api/storeorderdetail", r -> orderDetail(st, ownOrder(st, r)));

        s.post("shop/api/storeordercancel", r -> {
            JsonObject o = ownOrder(st, r);
            if (integer(o, "status", 0) != 1) throw new ApiError(ERROR, "只能取消待付款的订单");
            o.addProperty("status", 5);
            return CoreEndpoints.DONE;
        });

        s.post("shop/api/storeorderdelay", r -> {
            JsonObject o = ownOrder(st, r);
            if (integer(o, "status", 0) != 2) throw new ApiError(ERROR, "只能延长待发货订单的发货时间");
            if (o.has("delayed")) throw new ApiError(ERROR, "该订单已延长过发货时间");
            o.addProperty("delayed", 1);
            o.addProperty("express_deadline", expressDeadline(o) + 3 * 24 * 3600L);
            return CoreEndpoints.DONE;
        });

        s.post("shop/api/storeorderdel", r -> {
            JsonObject o = ownOrder(st, r);
            if (integer(o, "status", 0) != 5) throw new ApiError(ERROR, "只能删除已关闭的订单");
            o.addProperty("store_deleted", 1);
            return CoreEndpoints.DONE;
        });

        s.post("shop/api/storeorderexpress", r -> {
            JsonObject o = ownOrder(st, r);
            if (integer(o, "status", 0) != 2) throw new ApiError(ERROR, "订单不是待发货状态");
            o.addProperty("express_company", r.need("express_company"));
            o.addProperty("express_no", r.need("express_no"));
            o.addProperty("status", 3);
            return CoreEndpoints.DONE;
        });

        s.post("shop/api/changeorderexpress", r -> {
            JsonObject o = ownOrder(st, r);
            if (integer(o, "status", 0) != 3 || integer(o, "express_way", 1) != 1) throw new ApiError(ERROR, "该订单不能修改运单");
            o.addProperty("express_company", r.need("express_company"));
            o.addProperty("express_no", r.need("express_no"));
            return CoreEndpoints.DONE;
        });

        // Pick-up at the store (scanned store code) and with a system pick-up code.
        s.post("shop/api/storepickconfirm", r -> { pickUp(ownOrder(st, r)); return CoreEndpoints.DONE; });
        s.post("advert/api/geyou/pickconfirm", r -> {
            r.needUser();
            JsonObject o = st.find("orders", "order_no", r.need("order_no"));
            if (o == null) throw new ApiError(ERROR, "订单不存在");
            pickUp(o);
            return CoreEndpoints.DONE;
        });

        // ---------------------------------------------------------------- goods

        s.post("shop/api/storeonsalegoodlist", r -> page(goodsList(st, r, 1), r));
        s.post("shop/api/storewaitupgoodlist", r -> page(goodsList(st, r, 2), r));
        s.post("shop/api/storewaitverifygoodlist", r -> page(goodsList(st, r, 3), r));
        s.post("shop/api/storeverifyrejectgoodlist", r -> page(goodsList(st, r, 4), r));
        s.post("shop/api/storeeditinggoodlist", r -> page(goodsList(st, r, 0), r));
        s.post("shop/api/storegoodeditlist", r -> page(goodsList(st, r, -1), r));

        s.post("shop/api/storedowngood", r -> { setGoodsStatus(ownGoods(st, r), 1, 2); return CoreEndpoints.DONE; });
        s.post("shop/api/storeupgood", r -> { setGoodsStatus(ownGoods(st, r), 2, 1); return CoreEndpoints.DONE; });
        s.post("shop/api/storedelgood", r -> {
            JsonObject g = ownGoods(st, r);
            if (goodsStatus(g) == 1) throw new ApiError(ERROR, "在售商品请先下架");
            st.table("goods").remove(g);
            return CoreEndpoints.DONE;
        });

        s.post("shop/api/importzerosale", r -> {
            JsonObject g = ownGoods(st, r);
            int stock = r.integer("stock", 0);
            if (stock < 0 || stock > 999 || stock > integer(g, "stock", 0)) throw new ApiError(ERROR, "数量有误");
            g.addProperty("is_zero", 1);
            g.addProperty("zero_stock", stock);
            g.addProperty("zero_onsale", r.integer("is_onsale", 0));
            return CoreEndpoints.DONE;
        });

        s.post("shop/api/storegoodblock", r -> {
            ownStore(st, r);
            List<Object> list = new ArrayList<>();
            list.add(module(1, "普通商品", "按售价销售", 1));
            list.add(module(5, "黄贝商品", "可用黄贝抵扣", 1));
            list.add(module(8, "新人专享", "新用户0元购", 1));
            list.add(module(9, "全民福利", "售价0到10元", 1));
            list.add(module(10, "砍价商品", "好友助力砍价", 1));
            list.add(module(12, "消费循环", "供货价结算", 1));
            return list;
        });

        s.post("shop/api/storegoodcategory", r -> MallEndpoints.categoriesUnder(st, 0).map(c -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", integer(c, "id", 0));
            m.put("name", Store.str(c, "name", ""));
            Map<String, Object> sub = new LinkedHashMap<>();
            sub.put("id", integer(c, "id", 0));
            sub.put("name", Store.str(c, "name", ""));
            m.put("sub", Collections.singletonList(sub));
            return m;
        }).collect(Collectors.toList()));

        s.post("shop/api/storegoodbase", r -> goodsInfo(st, ownGoods(st, r)));

        s.post("shop/api/storeinsertgoods", r -> page(storeGoods(st, ownStore(st, r)).stream().map(g -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("category_id", integer(g, "category_id", 0));
            m.put("category_name", categoryName(st, g));
            m.put("id", integer(g, "id", 0));
            m.put("img", Store.str(g, "img", ""));
            m.put("name", Store.str(g, "name", ""));
            m.put("origin_price", (int) num(g, "origin_price", 0));
            m.put("price", num(g, "price", 0));
            return m;
        }).collect(Collectors.toList()), r));

        // Create / edit: the JSON body of UploadGoodsBean (and its variants). New goods wait for review.
        for (String path : new String[]{"storeaddgood", "storeaddgoodzero", "addgoodconsumeloop", "addgoodbargaining"}) {
            s.post("shop/api/" + path, r -> saveGoods(st, r, null));
        }
        s.post("bargaining/addgoodbargaining", r -> saveGoods(st, r, null));
        for (String path : new String[]{"storeeditgood", "storeeditgoodzero", "editgoodconsumeloop", "editgoodbargaining"}) {
            s.post("shop/api/" + path, r -> {
                JsonObject body = r.json == null ? new JsonObject() : r.json;
                JsonObject g = st.find("goods", "id", Integer.parseInt(Store.str(body, "good_id", "0")));
                if (g == null || !owns(st, r, integer(g, "store_id", 0))) throw new ApiError(ERROR, "商品不存在");
                return saveGoods(st, r, g);
            });
        }

        s.post("shop/api/storegooddetail", r -> {
            JsonObject d = st.find("goods_details", "good_id", r.integer("good_id", 0));
            return d == null ? Collections.emptyList() : array(d, "content");
        });
        for (String path : new String[]{"storeaddgooddetail", "storeeditgooddetail"}) {
            s.post("shop/api/" + path, r -> {
                JsonObject body = r.json == null ? new JsonObject() : r.json;
                int id = Integer.parseInt(Store.str(body, "good_id", "0"));
                JsonObject g = st.find("goods", "id", id);
                if (g == null || !owns(st, r, integer(g, "store_id", 0))) throw new ApiError(ERROR, "商品不存在");
                JsonArray content = array(body, "content");
                if (content.size() == 0) throw new ApiError(ERROR, "请添加商品详情");
                st.table("goods_details").removeIf(d -> integer(d, "good_id", 0) == id);
                JsonObject d = new JsonObject();
                d.addProperty("good_id", id);
                d.add("content", content);
                st.insert("goods_details", d);
                return CoreEndpoints.DONE;
            });
        }

        s.post("shop/api/storegoodpreview", r -> {
            JsonObject g = ownGoods(st, r);
            Map<String, Object> m = goodsInfo(st, g);
            JsonObject d = st.find("goods_details", "good_id", integer(g, "id", 0));
            List<Object> detail = new ArrayList<>();
            if (d != null) for (JsonElement e : array(d, "content")) {
                Map<String, Object> it = new LinkedHashMap<>();
                it.put("content", Store.str(e.getAsJsonObject(), "content", ""));
                it.put("type", Store.str(e.getAsJsonObject(), "type", "1"));
                it.put("itemType", 0);
                detail.add(it);
            }
            m.put("detail", detail);
            m.put("sale_quantity", integer(g, "sales", 0));
            return m;
        });

        // Bargaining goods rules (settings may override): four equal ladder steps as running totals (the price step's caps
        // are the gaps between them), the helpers' commission and the floors.
        s.post("shop/api/bargaining/getaddbargaininggoodparameconfig", r -> {
            r.needUser();
            Map<String, Object> m = new LinkedHashMap<>();
            int steps = 4;
            List<Integer> ladder = new ArrayList<>();
            for (int i = 0; i < steps; i++) ladder.add(100 / steps * (i + 1));
            m.put("bargaining_ladder_percentage", ladder);
            m.put("help_percentage", Store.str(st.settings, "bargaining_help_percentage", "10"));
            m.put("low_price_percentage", Store.str(st.settings, "bargaining_low_price_percentage", "50"));
            m.put("not_low_good_origin_price", Store.str(st.settings, "bargaining_min_origin_price", "10"));
            return m;
        });

        // ---------------------------------------------------------------- after-sale requests (order_backs, written by the mall)
        // status 1 applying, 2 refunding (return agreed, waiting for the goods), 3 refunded, 4 rejected, 5 closed.

        s.post("shop/api/storebackorderdetail", r -> {
            JsonObject b = ownBack(st, r);
            JsonObject o = st.find("orders", "order_no", Store.str(b, "order_no", ""));
            Map<String, Object> m = orderDetail(st, o);
            List<Object> products = MallEndpoints.backProducts(st, b, o);
            m.put("back_no", Store.str(b, "back_no", ""));
            m.put("status", integer(b, "status", 1));
            m.put("products", products);
            m.put("refund", MallEndpoints.backTotal(products));
            m.put("remark", Store.str(b, "desc", ""));
            m.put("store_id", integer(o, "store_id", 0));
            Map<String, Object> apply = new LinkedHashMap<>();
            apply.put("desc", Store.str(b, "desc", ""));
            List<String> pics = new ArrayList<>();
            for (JsonElement e : array(b, "pics")) pics.add(e.getAsString());
            apply.put("img", pics);
            apply.put("reason", Store.str(b, "reason", ""));
            apply.put("type", integer(b, "type", 1));
            apply.put("itemType", 0);
            m.put("user_apply", apply);
            if (b.has("reject_reason")) {
                Map<String, Object> reject = new LinkedHashMap<>();
                reject.put("desc", Store.str(b, "reject_desc", ""));
                reject.put("img", "");
                reject.put("reason", Store.str(b, "reject_reason", ""));
                reject.put("type", integer(b, "type", 1));
                reject.put("itemType", 0);
                m.put("merchant_reject", reject);
            }
            return m;
        });
        // Agree: a refund-only request is refunded at once, a return waits for the goods (2).
        s.post("shop/api/storeagreerefund", r -> {
            JsonObject b = ownBack(st, r);
            if (integer(b, "status", 0) != 1) throw new ApiError(ERROR, "售后状态已变更");
            if (integer(b, "type", 1) == 1) refundBack(st, b);
            else b.addProperty("status", 2);
            return null;
        });
        // Confirm the refund once the returned goods have arrived.
        s.post("shop/api/storeconfirmrefund", r -> {
            JsonObject b = ownBack(st, r);
            if (integer(b, "status", 0) != 2) throw new ApiError(ERROR, "售后状态已变更");
            refundBack(st, b);
            return null;
        });
        s.post("shop/api/storebackorderreject", r -> {
            JsonObject b = ownBack(st, r);
            if (integer(b, "status", 0) != 1 && integer(b, "status", 0) != 2) throw new ApiError(ERROR, "售后状态已变更");
            b.addProperty("status", 4);
            b.addProperty("reject_reason", r.need("reason"));
            b.addProperty("reject_desc", r.str("desc", ""));
            return null;
        });
        // Only a finished request (refunded, rejected or closed) leaves the store's list.
        s.post("shop/api/storebackorderdel", r -> {
            JsonObject b = ownBack(st, r);
            if (integer(b, "status", 0) < 3) throw new ApiError(ERROR, "售后处理中，不能删除");
            b.addProperty("store_deleted", 1);
            return null;
        });

        // ---------------------------------------------------------------- self-pickup addresses of a store

        s.post("shop/api/selfpickaddresslist", r -> {
            int storeId = integer(ownStore(st, r), "id", 0);
            return st.where("self_pick_addresses", "store_id", storeId).stream().map(MerchantEndpoints::pickAddress)
                    .collect(Collectors.toList());
        });
        s.post("shop/api/selfpickaddressadd", r -> {
            int storeId = integer(ownStore(st, r), "id", 0);
            JsonObject a = new JsonObject();
            a.addProperty("address_id", st.nextId("self_pick_addresses"));
            a.addProperty("store_id", storeId);
            for (String f : new String[]{"name", "phone", "area", "address"}) a.addProperty(f, r.need(f));
            // The first address of a store becomes its default.
            a.addProperty("is_default", st.where("self_pick_addresses", "store_id", storeId).isEmpty() ? 1 : 0);
            st.insert("self_pick_addresses", a);
            return null;
        });
        s.post("shop/api/selfpickaddressedit", r -> {
            JsonObject a = ownPickAddress(st, r);
            for (String f : new String[]{"name", "phone", "area", "address"}) a.addProperty(f, r.need(f));
            return null;
        });
        s.post("shop/api/selfpickaddressdel", r -> {
            JsonObject a = ownPickAddress(st, r);
            st.table("self_pick_addresses").remove(a);
            return null;
        });
        s.post("shop/api/selfpickaddressdefaultset", r -> {
            JsonObject a = ownPickAddress(st, r);
            for (JsonObject o : st.where("self_pick_addresses", "store_id", integer(a, "store_id", 0))) o.addProperty("is_default", 0);
            a.addProperty("is_default", 1);
            return null;
        });
    }

    static Map<String, Object> pickAddress(JsonObject a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("address_id", integer(a, "address_id", 0));
        for (String f : new String[]{"name", "phone", "area", "address"}) m.put(f, Store.str(a, f, ""));
        m.put("is_default", integer(a, "is_default", 0));
        m.put("itemType", 0);
        return m;
    }

    static JsonObject ownBack(Store st, Request r) {
        JsonObject b = st.find("order_backs", "back_no", r.need("back_no"));
        JsonObject o = b == null ? null : st.find("orders", "order_no", Store.str(b, "order_no", ""));
        if (o == null || !owns(st, r, integer(o, "store_id", 0))) throw new ApiError(ERROR, "售后单不存在");
        return b;
    }

    /** Marks the request refunded and pays its goods' total back to the buyer's balance. */
    static void refundBack(Store st, JsonObject b) {
        JsonObject o = st.find("orders", "order_no", Store.str(b, "order_no", ""));
        double money = MallEndpoints.backTotal(MallEndpoints.backProducts(st, b, o));
        JsonObject u = st.user(integer(b, "user_id", 0));
        if (u != null) u.addProperty("money", round(num(u, "money", 0) + money));
        o.addProperty("refund", round(num(o, "refund", 0) + money));
        b.addProperty("status", 3);
        // Refunded as a whole (good_id 0) or goods by goods, the order is closed (5, as the order screens read it).
        List<Integer> refunded = st.where("order_backs", "order_no", Store.str(o, "order_no", "")).stream()
                .filter(x -> integer(x, "status", 0) == 3).map(x -> integer(x, "good_id", 0)).collect(Collectors.toList());
        boolean all = true;
        for (JsonElement e : array(o, "items")) all &= refunded.contains(integer(e.getAsJsonObject(), "good_id", 0));
        if (all || refunded.contains(0)) o.addProperty("status", 5);
    }

    static JsonObject ownPickAddress(Store st, Request r) {
        JsonObject a = st.find("self_pick_addresses", "address_id", r.integer("address_id", 0));
        if (a == null || !owns(st, r, integer(a, "store_id", 0))) throw new ApiError(ERROR, "地址不存在");
        return a;
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject newApply(Store st, int uid, String type) {
        JsonObject a = new JsonObject();
        a.addProperty("apply_id", "A" + st.nextId("store_applies"));
        a.addProperty("user_id", uid);
        a.addProperty("type", type);
        a.addProperty("status", "1");
        a.addProperty("created", now() / 1000);
        return st.insert("store_applies", a);
    }

    /** A seeded store that has no application counts as a passed quality shop. */
    static JsonObject asApply(JsonObject store) {
        JsonObject a = new JsonObject();
        a.addProperty("apply_id", "S" + integer(store, "id", 0));
        a.addProperty("store_id", integer(store, "id", 0));
        a.addProperty("type", "1");
        a.addProperty("status", "5");
        a.addProperty("name", Store.str(store, "name", ""));
        a.addProperty("logo", Store.str(store, "logo", ""));
        return a;
    }

    static Map<String, Object> storeRow(Store st, JsonObject a) {
        int storeId = integer(a, "store_id", 0);
        JsonObject store = storeId == 0 ? null : st.find("stores", "id", storeId);
        List<JsonObject> orders = store == null ? Collections.emptyList() : storeOrders(st, store);
        long dayStart = dayStart();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("apply_id", Store.str(a, "apply_id", ""));
        m.put("store_id", storeId);
        m.put("type", Store.str(a, "type", "1"));
        m.put("name", store == null ? Store.str(a, "name", "") : Store.str(store, "name", ""));
        m.put("logo", store == null ? Store.str(a, "logo", "") : Store.str(store, "logo", ""));
        m.put("status", Store.str(a, "status", "1"));
        m.put("expire_time", -1);
        m.put("wait_express", String.valueOf(orders.stream().filter(o -> integer(o, "status", 0) == 2).count()));
        m.put("wait_back", String.valueOf(orders.stream().filter(o -> !backNo(st, o).isEmpty()).count()));
        m.put("verify_back", "0");
        m.put("today_profit", String.valueOf(round(orders.stream()
                .filter(o -> integer(o, "status", 0) >= 2 && integer(o, "status", 0) <= 4 && integer(o, "order_date", 0) * 1000L >= dayStart)
                .mapToDouble(o -> num(o, "total", 0)).sum())));
        m.put("is_show_pension", 0);
        m.put("pension_status", 0);
        m.put("itemType", "5".equals(Store.str(a, "status", "")) ? 1 : 2);
        return m;
    }

    static JsonObject ownApply(Store st, Request r) {
        JsonObject a = st.find("store_applies", "apply_id", r.need("apply_id"));
        if (a == null || integer(a, "user_id", 0) != r.uid()) throw new ApiError(ERROR, "申请不存在");
        return a;
    }

    static Map<String, Object> applyInfo(Store st, JsonObject a) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : new String[]{"name", "area", "address", "cert_name", "legal_name", "charge_name", "charge_phone", "id_num",
                "status", "reason", "store_area", "province_code", "city_code", "area_code"}) m.put(f, Store.str(a, f, ""));
        m.put("center_id", integer(a, "center_id", 0));
        Map<String, Object> pic = new LinkedHashMap<>();
        for (String f : new String[]{"cert", "front_id", "back_id"}) pic.put(f, Store.str(a, f, ""));
        m.put("pic", pic);
        return m;
    }

    static boolean owns(Store st, Request r, int storeId) {
        JsonObject store = st.find("stores", "id", storeId);
        return store != null && integer(store, "owner_id", 0) == r.uid();
    }

    static JsonObject ownStore(Store st, Request r) {
        int id = r.integer("store_id", 0);
        JsonObject store = st.find("stores", "id", id);
        if (store == null || integer(store, "owner_id", 0) != r.uid()) throw new ApiError(ERROR, "店铺不存在");
        return store;
    }

    static List<JsonObject> storeGoods(Store st, JsonObject store) {
        return st.where("goods", "store_id", integer(store, "id", 0));
    }

    static List<JsonObject> storeOrders(Store st, JsonObject store) {
        return st.where("orders", "store_id", integer(store, "id", 0)).stream()
                .filter(o -> integer(o, "store_deleted", 0) == 0)
                .sorted(Comparator.comparingLong((JsonObject o) -> integer(o, "order_date", 0)).reversed())
                .collect(Collectors.toList());
    }

    static JsonObject ownOrder(Store st, Request r) {
        JsonObject o = st.find("orders", "order_no", r.need("order_no"));
        if (o == null || !owns(st, r, integer(o, "store_id", 0))) throw new ApiError(ERROR, "订单不存在");
        return o;
    }

    static void pickUp(JsonObject o) {
        int status = integer(o, "status", 0);
        if (status == 4) throw new ApiError(ERROR, "该订单已核销");
        if (status != 2 && status != 3) throw new ApiError(ERROR, "订单不能核销");
        o.addProperty("status", 4);
        o.addProperty("pick_time", now() / 1000);
    }

    static long expressDeadline(JsonObject o) {
        return o.has("express_deadline") ? (long) num(o, "express_deadline", 0) : integer(o, "order_date", 0) + 2 * 24 * 3600L;
    }

    static List<Object> orderList(Store st, JsonObject store, java.util.function.Predicate<JsonObject> keep) {
        return storeOrders(st, store).stream().filter(keep).map(o -> {
            Map<String, Object> m = orderBase(st, store, o);
            m.put("itemType", 0);
            return m;
        }).collect(Collectors.toList());
    }

    static Map<String, Object> orderBase(Store st, JsonObject store, JsonObject o) {
        Map<String, Object> m = new LinkedHashMap<>();
        List<Object> products = products(st, o);
        m.put("express_way", String.valueOf(integer(o, "express_way", 1)));
        m.put("express_fee", num(o, "express_fee", 0));
        m.put("order_no", Store.str(o, "order_no", ""));
        m.put("order_type", integer(o, "order_type", 2));
        m.put("products", products);
        m.put("products_count", array(o, "items").size());
        m.put("status", integer(o, "status", 0));
        m.put("total", String.valueOf(num(o, "total", 0)));
        m.put("back_no", backNo(st, o));
        m.put("refund", num(o, "refund", 0));
        m.put("store_id", String.valueOf(integer(store, "id", 0)));
        m.put("store_img", Store.str(store, "pic", Store.str(store, "logo", "")));
        m.put("store_logo", Store.str(store, "logo", ""));
        m.put("store_name", Store.str(store, "name", ""));
        m.put("is_platform", 0);
        return m;
    }

    /** The open after-sale request of an order (order_backs, written by the mall; status 5 = closed), else "". */
    static String backNo(Store st, JsonObject o) {
        return st.where("order_backs", "order_no", Store.str(o, "order_no", "")).stream()
                .filter(b -> integer(b, "status", 0) != 5 && integer(b, "store_deleted", 0) == 0).map(b -> Store.str(b, "back_no", ""))
                .findFirst().orElse(Store.str(o, "back_no", ""));
    }

    /** A product line's refund state as the order screens show it: 1 refunding (request open), 2 refunded, else 0. */
    static int refundState(Store st, JsonObject o) {
        int state = 0;
        for (JsonObject b : st.where("order_backs", "order_no", Store.str(o, "order_no", ""))) {
            int bs = integer(b, "status", 0);
            if (bs == 1 || bs == 2) return 1;
            if (bs == 3) state = 2;
        }
        return state;
    }

    static List<Object> products(Store st, JsonObject o) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : array(o, "items")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = st.find("goods", "id", integer(line, "good_id", 0));
            int q = integer(line, "num", 1);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("amount", q);
            p.put("quantity", q);
            p.put("good_id", integer(line, "good_id", 0));
            p.put("img", g == null ? "" : Store.str(g, "img", ""));
            p.put("money", g == null ? 0 : round(num(g, "price", 0) * q));
            p.put("name", g == null ? "" : Store.str(g, "name", ""));
            p.put("origin_price", g == null ? 0 : num(g, "origin_price", 0));
            p.put("price", g == null ? 0 : num(g, "price", 0));
            p.put("spec", Collections.emptyList());
            p.put("status", refundState(st, o));
            p.put("order_no", Store.str(o, "order_no", ""));
            p.put("order_type", integer(o, "order_type", 2));
            p.put("type", integer(o, "order_type", 2));
            p.put("express_way", String.valueOf(integer(o, "express_way", 1)));
            p.put("express_fee", 0);
            p.put("account_money", 0);
            p.put("blue_scallop_discount", 0);
            p.put("gift_amount", 0);
            p.put("itemType", 2);
            list.add(p);
        }
        return list;
    }

    static Map<String, Object> orderDetail(Store st, JsonObject o) {
        JsonObject store = st.find("stores", "id", integer(o, "store_id", 0));
        Map<String, Object> m = orderBase(st, store, o);
        long nowSec = now() / 1000;
        m.put("blue_scallop_discount", 0);
        m.put("yellow_scallop_discount", 0);
        m.put("express_company", Store.str(o, "express_company", ""));
        m.put("express_no", Store.str(o, "express_no", ""));
        m.put("express_fee", (int) num(o, "express_fee", 0));
        m.put("money", num(o, "total", 0));
        m.put("order_date", integer(o, "order_date", 0));
        m.put("remark", Store.str(o, "remark", ""));
        m.put("self_pick_address", Store.str(store, "address", ""));
        m.put("self_pick_area", Store.str(store, "area", ""));
        m.put("user_address", Store.str(o, "user_address", ""));
        m.put("user_email", null);
        m.put("user_area", Store.str(o, "user_area", ""));
        m.put("user_name", Store.str(o, "user_name", ""));
        m.put("user_phone", Store.str(o, "user_phone", ""));
        m.put("user_id", String.valueOf(integer(o, "user_id", 0)));
        m.put("close_left_time", integer(o, "status", 0) == 1 ? Math.max(0, integer(o, "order_date", 0) + 1800 - nowSec) : 0);
        m.put("express_left_time", integer(o, "status", 0) == 2 ? Math.max(0, expressDeadline(o) - nowSec) : 0);
        return m;
    }

    static void stats(Map<String, Object> m, String prefix, List<JsonObject> orders) {
        List<JsonObject> paid = orders.stream().filter(o -> integer(o, "status", 0) >= 2 && integer(o, "status", 0) <= 4).collect(Collectors.toList());
        List<JsonObject> cancelled = orders.stream().filter(o -> integer(o, "status", 0) == 5).collect(Collectors.toList());
        List<JsonObject> refunded = orders.stream().filter(o -> !Store.str(o, "back_no", "").isEmpty()).collect(Collectors.toList());
        m.put(prefix + "order_count", paid.size());
        m.put(prefix + "order_money", sum(paid));
        m.put(prefix + "cancel_order_count", cancelled.size());
        m.put(prefix + "cancel_money", sum(cancelled));
        m.put(prefix + "refund_order_count", refunded.size());
        m.put(prefix + "refund_order_money", round(refunded.stream().mapToDouble(o -> num(o, "refund", 0)).sum()));
        m.put(prefix + "total_order_count", orders.size());
        m.put(prefix + "total_order_money", sum(orders));
    }

    static double sum(List<JsonObject> orders) { return round(orders.stream().mapToDouble(o -> num(o, "total", 0)).sum()); }

    static double round(double v) { return Math.round(v * 100) / 100.0; }

    static long dayStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** status -1: every goods of the store that is not on sale. */
    static List<Object> goodsList(Store st, Request r, int status) {
        JsonObject store = ownStore(st, r);
        return storeGoods(st, store).stream()
                .filter(g -> status == -1 ? goodsStatus(g) != 1 : goodsStatus(g) == status)
                .map(g -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("category", categoryName(st, g));
                    m.put("category_id", integer(g, "category_id", 0));
                    m.put("id", integer(g, "id", 0));
                    m.put("img", Store.str(g, "img", ""));
                    m.put("is_zero", integer(g, "is_zero", 0));
                    m.put("name", Store.str(g, "name", ""));
                    m.put("origin_price", String.valueOf(num(g, "origin_price", 0)));
                    m.put("price", String.valueOf(num(g, "price", 0)));
                    // the edit lists' own codes: 1 editing, 2 under review, 3 rejected, 4 waiting to go on sale
                    m.put("status", status == 1 ? 1 : new int[]{1, 1, 4, 2, 3}[goodsStatus(g)]);
                    m.put("status_time", integer(g, "status_time", 0));
                    m.put("stock", integer(g, "stock", 0));
                    m.put("type", integer(g, "type", 1));
                    m.put("is_multi_sku", array(g, "skus").size() > 1 ? 1 : 0);
                    m.put("is_allow_import", 1);
                    return m;
                }).collect(Collectors.toList());
    }

    static String categoryName(Store st, JsonObject g) {
        JsonObject c = st.find("categories", "id", integer(g, "category_id", 0));
        return c == null ? Store.str(g, "category_name", "") : Store.str(c, "name", "");
    }

    static JsonObject ownGoods(Store st, Request r) {
        JsonObject g = st.find("goods", "id", r.integer("good_id", 0));
        if (g == null || !owns(st, r, integer(g, "store_id", 0))) throw new ApiError(ERROR, "商品不存在");
        return g;
    }

    static void setGoodsStatus(JsonObject g, int from, int to) {
        if (goodsStatus(g) != from) throw new ApiError(ERROR, from == 1 ? "商品不在售" : "商品不能上架");
        g.addProperty("status", to);
        g.addProperty("on_sale", to == 1 ? 1 : 0);
        g.addProperty("status_time", now() / 1000);
    }

    /** Merchant-side status; a seeded row with only the mall's on_sale flag counts as on sale (1) or waiting (2). */
    static int goodsStatus(JsonObject g) {
        return integer(g, "status", integer(g, "on_sale", 1) == 1 ? 1 : 2);
    }

    static Map<String, Object> module(int type, String title, String desc, int able) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("is_able", able);
        m.put("title", title);
        m.put("type", type);
        m.put("desc", desc);
        m.put("point", 0.0);
        Map<String, Object> profit = new LinkedHashMap<>();
        profit.put("business_percent", Arrays.asList(3.0, 50.0));
        profit.put("server_percent", 6.5);
        profit.put("share_percent", Arrays.asList(1.0, 20.0));
        profit.put("yscallop_percent", Arrays.asList(0.0, 100.0));
        profit.put("pv", 0.0);
        m.put("profit", profit);
        m.put("tag", Collections.emptyList());
        return m;
    }

    static Map<String, Object> commonGoods(JsonObject g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("good_id", integer(g, "id", 0));
        m.put("category_id", integer(g, "category_id", 0));
        m.put("img", Store.str(g, "img", ""));
        m.put("name", Store.str(g, "name", ""));
        m.put("origin_price", num(g, "origin_price", 0));
        m.put("price", String.valueOf(num(g, "price", 0)));
        m.put("stock", String.valueOf(integer(g, "stock", 0)));
        m.put("type", integer(g, "type", 1));
        m.put("views_count", String.valueOf(integer(g, "sales", 0)));
        return m;
    }

    static Map<String, Object> goodsInfo(Store st, JsonObject g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("goodsId", String.valueOf(integer(g, "id", 0)));
        m.put("name", Store.str(g, "name", ""));
        m.put("type", integer(g, "type", 1));
        m.put("type_name", "");
        m.put("category_id", integer(g, "category_id", 0));
        m.put("category_name", categoryName(st, g));
        m.put("price", num(g, "price", 0));
        m.put("origin_price", num(g, "origin_price", 0));
        m.put("supply_price", num(g, "supply_price", 0));
        m.put("stock", integer(g, "stock", 0));
        JsonArray pics = array(g, "pic");
        if (pics.size() == 0 && g.has("img")) pics.add(Store.str(g, "img", ""));
        m.put("pic", pics);
        m.put("video", Store.str(g, "video", ""));
        m.put("express_fee", integer(g, "express_fee", 0));
        JsonArray ways = array(g, "express_ways");
        if (ways.size() == 0) ways.add("1");
        m.put("express_ways", ways);
        m.put("not_allow_area", array(g, "not_allow_area"));
        m.put("profit_percent", num(g, "profit_percent", 3));
        m.put("share_percent", integer(g, "share_percent", 1));
        m.put("yellow_scallop_discount", integer(g, "yellow_scallop_discount", 0));
        m.put("self_pick_address_id", integer(g, "self_pick_address", 0));
        m.put("specs", array(g, "specs"));
        // The saved SKUs (UploadSku rows) by name, "main_sub" for two specs, as the price step reads them.
        Map<String, Object> skus = new LinkedHashMap<>();
        for (JsonElement e : array(g, "skus")) {
            JsonObject k = e.getAsJsonObject();
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("img", Store.str(k, "img", ""));
            v.put("origin_price", num(k, "origin_price", 0));
            v.put("price", num(k, "price", 0));
            v.put("sku_id", integer(k, "sku_id", 0));
            v.put("stock", integer(k, "stock", 0));
            skus.put(Store.str(k, "sku_name", "").replace(' ', '_'), v);
        }
        m.put("skus", skus);
        m.put("bargaining_ladder", array(g, "bargaining_ladder"));
        m.put("low_price", Store.str(g, "low_price", ""));
        m.put("help_reward", Store.str(g, "help_reward", ""));
        m.put("start_time", g.has("start_time") ? (long) num(g, "start_time", 0) : null);
        m.put("end_time", g.has("end_time") ? (long) num(g, "end_time", 0) : null);
        return m;
    }

    /** Stores the goods from the UploadGoodsBean JSON; new goods and edited ones go to review. */
    static Map<String, Object> saveGoods(Store st, Request r, JsonObject existing) {
        JsonObject body = r.json == null ? new JsonObject() : r.json;
        JsonObject g = existing;
        if (g == null) {
            int storeId = Integer.parseInt(Store.str(body, "store_id", r.str("store_id", "0")));
            if (!owns(st, r, storeId)) throw new ApiError(ERROR, "店铺不存在");
            g = new JsonObject();
            g.addProperty("id", st.nextId("goods"));
            g.addProperty("store_id", storeId);
            st.insert("goods", g);
        }
        String name = Store.str(body, "name", Store.str(g, "name", ""));
        if (name.isEmpty()) throw new ApiError(ERROR, "请填写商品标题");
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (e.getKey().equals("good_id") || e.getKey().equals("store_id")) continue;
            g.add(e.getKey(), e.getValue());
        }
        JsonArray pics = array(body, "pic");
        if (pics.size() > 0) g.addProperty("img", pics.get(0).getAsString());
        JsonArray skus = array(body, "sku");
        if (skus.size() > 0) {
            int stock = 0; double min = Double.MAX_VALUE;
            for (JsonElement e : skus) {
                JsonObject k = e.getAsJsonObject();
                stock += integer(k, "stock", integer(k, "inventory", 0));
                min = Math.min(min, num(k, "price", 0));
            }
            g.addProperty("stock", stock);
            g.addProperty("price", min);
            g.add("skus", skus);
        }
        g.addProperty("status", 3);
        g.addProperty("on_sale", 0);
        g.addProperty("status_time", now() / 1000);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("good_id", String.valueOf(integer(g, "id", 0)));
        m.put("detail_id", String.valueOf(integer(g, "id", 0)));
        return m;
    }
}
