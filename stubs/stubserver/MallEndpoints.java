// Server stand-in: the mall — goods detail and SKUs, cart, addresses, confirm order, payment (never completes by itself),
// order lists and actions, mall home and search. Everything is computed from the store's tables.
package stubserver;

import com.google.gson.*;

import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Store.*;
import static stubserver.StubServer.*;

/**
 * shop/api/* of MallApi. Tables: goods, stores, categories (seed; a sub-category row has parent_id, a goods row its sub_category_id), cart {id, user_id, good_id, sku_id, num, is_chosen},
 * addresses {address_id, user_id, name, phone, area, address, province_code, city_code, area_code, is_default},
 * orders {order_no, user_id, status, store_id, express_way, total, order_date, items[], address fields, ...}.
 * Order status: 1 unpaid, 2 paid / to be shipped, 3 shipped, 4 done, 5 closed.
 */
public class MallEndpoints implements Endpoints {

    @Override
    public void register(StubServer s) {
        Store st = s.store;

        // ---------------------------------------------------------------- goods

        s.post("shop/api/gooddetail", r -> detail(st, goods(st, r.integer("good_id", 0)), r.user));
        s.post("shop/api/goodskus", r -> skus(goods(st, r.integer("good_id", 0))));
        s.post("shop/api/goodshare", r -> {
            JsonObject g = goods(st, r.integer("good_id", 0));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", Store.str(g, "name", ""));
            m.put("desc", Store.str(g, "name", ""));
            m.put("img", Store.str(g, "img", ""));
            m.put("url", "{base}goods/" + integer(g, "id", 0));
            m.put("notify_pic_url", Store.str(g, "img", ""));
            m.put("img_2d", qrPng(r.base + "goods/" + integer(g, "id", 0)));   // the poster's QR code, PNG in Base64
            return m;
        });

        // ---------------------------------------------------------------- cart

        s.post("shop/api/cartlist", r -> {
            int uid = r.uid();
            Map<Integer, List<JsonObject>> byStore = new LinkedHashMap<>();
            for (JsonObject c : st.where("cart", "user_id", uid)) {
                JsonObject g = st.find("goods", "id", integer(c, "good_id", 0));
                if (g == null) continue;
                byStore.computeIfAbsent(integer(g, "store_id", 0), k -> new ArrayList<>()).add(c);
            }
            List<Object> out = new ArrayList<>();
            byStore.forEach((storeId, items) -> {
                JsonObject store = st.find("stores", "id", storeId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", storeId);
                m.put("name", store == null ? "" : Store.str(store, "name", ""));
                m.put("logo", store == null ? "" : Store.str(store, "logo", ""));
                m.put("list", items.stream().map(c -> cartItem(st, c)).collect(Collectors.toList()));
                out.add(m);
            });
            return out;
        });
        s.post("shop/api/addcart", r -> {
            int uid = r.uid();
            JsonObject g = goods(st, r.integer("good_id", 0));
            int amount = r.integer("amount", 1);
            if (amount < 1 || amount > 999) throw new ApiError(ERROR, "数量须在1到999之间");
            String sku = r.str("sku", String.valueOf(defaultSku(g)));
            JsonObject c = st.where("cart", "user_id", uid).stream()
                    .filter(x -> integer(x, "good_id", 0) == integer(g, "id", 0) && sku.equals(Store.str(x, "sku_id", "")))
                    .findFirst().orElse(null);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("id", st.nextId("cart"));
                c.addProperty("user_id", uid);
                c.addProperty("good_id", integer(g, "id", 0));
                c.addProperty("sku_id", sku);
                c.addProperty("num", 0);
                c.addProperty("is_chosen", 1);
                st.insert("cart", c);
            }
            int num = Math.min(999, integer(c, "num", 0) + amount);
            if (num > integer(g, "stock", 0)) throw new ApiError(ERROR, "库存不足");
            c.addProperty("num", num);
            return CoreEndpoints.DONE;
        });
        s.post("shop/api/cartamount", r -> {
            int uid = r.uid(), amount = r.integer("amount", 1);
            if (amount < 1 || amount > 999) throw new ApiError(ERROR, "数量须在1到999之间");
            JsonObject c = cartEntry(st, uid, r.need("sku"));
            JsonObject g = st.find("goods", "id", integer(c, "good_id", 0));
            if (g != null && amount > integer(g, "stock", 0)) throw new ApiError(ERROR, "库存不足");
            c.addProperty("num", amount);
            return CoreEndpoints.DONE;
        });
        s.post("shop/api/cartitemchosen", r -> {
            int uid = r.uid(), chosen = r.integer("type", 1) == 0 ? 0 : 1;
            for (String id : list(r, "items")) cartEntry(st, uid, id).addProperty("is_chosen", chosen);
            return CoreEndpoints.DONE;
        });
        s.post("shop/api/delcart", r -> {
            int uid = r.uid();
            Set<String> ids = new HashSet<>(list(r, "skus"));
            st.table("cart").removeIf(c -> integer(c, "user_id", 0) == uid
                    && (ids.contains(Store.str(c, "id", "")) || ids.contains(Store.str(c, "sku_id", ""))));
            return CoreEndpoints.DONE;
        });
        s.post("shop/api/clearcart", r -> {
            int uid = r.uid();
            st.table("cart").removeIf(c -> integer(c, "user_id", 0) == uid);
            return CoreEndpoints.DONE;
        });
        s.post("shop/api/cartsettle", r -> {
            int uid = r.uid();
            List<JsonObject> lines = new ArrayList<>();
            for (String id : list(r, "skus")) {
                JsonObject c = cartEntry(st, uid, id);
                lines.add(line(integer(c, "good_id", 0), Store.str(c, "sku_id", ""), integer(c, "num", 1)));
            }
            return settle(st, lines);
        });
        s.post("shop/api/ordershopsettlenow", r -> {
            r.needUser();
            JsonObject g = goods(st, r.integer("good_id", 0));
            int q = r.integer("quantity", 1);
            if (q < 1 || q > 999) throw new ApiError(ERROR, "数量须在1到999之间");
            JsonObject l = line(integer(g, "id", 0), r.str("sku_id", String.valueOf(defaultSku(g))), q);
            l.addProperty("price", bargainPrice(st, r, g));
            return settle(st, Collections.singletonList(l));
        });

        // ---------------------------------------------------------------- addresses

        s.post("shop/api/addresslist", r -> st.where("addresses", "user_id", r.uid()).stream().map(MallEndpoints::address).collect(Collectors.toList()));
        s.post("shop/api/addressbydefault", r -> st.where("addresses", "user_id", r.uid()).stream()
                .filter(a -> integer(a, "is_default", 0) == 1).findFirst().map(MallEndpoints::address).orElse(null));
        s.post("shop/api/addressadd", r -> {
            int uid = r.uid();
            JsonObject a = new JsonObject();
            a.addProperty("address_id", st.table("addresses").stream().mapToInt(x -> integer(x, "address_id", 0)).max().orElse(0) + 1);
            a.addProperty("user_id", uid);
            fillAddress(a, r);
            a.addProperty("is_default", st.where("addresses", "user_id", uid).isEmpty() ? 1 : 0);
            st.insert("addresses", a);
            return CoreEndpoints.DONE;
        });
        s.post("shop/api/addressedit", r -> { fillAddress(ownAddress(st, r), r); return CoreEndpoints.DONE; });
        s.post("shop/api/addressdefault", r -> {
            JsonObject a = ownAddress(st, r);
            st.where("addresses", "user_id", r.uid()).forEach(x -> x.addProperty("is_default", x == a ? 1 : 0));
            return CoreEndpoints.DONE;
        });
        s.post("shop/api/addressdel", r -> {
            JsonObject a = ownAddress(st, r);
            st.table("addresses").remove(a);
            if (integer(a, "is_default", 0) == 1)
                st.where("addresses", "user_id", r.uid()).stream().findFirst().ifPresent(x -> x.addProperty("is_default", 1));
            return CoreEndpoints.DONE;
        });

        // ---------------------------------------------------------------- buying and paying

        s.post("shop/api/userproperty", r -> {
            JsonObject u = r.needUser();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("blue_scallop", integer(u, "blue_scallop", 0));
            m.put("money", num(u, "money", 0));
            m.put("yellow_scallop", integer(u, "yellow_scallop", 0));
            m.put("green_scallop", integer(u, "green_scallop", 0));
            return m;
        });
        // Body: OrderCommitBean JSON {user_id, address_id, orders[{store_id, skus[{...}], remark}], buy_now, order_type, ...}.
        s.post("shop/api/ordershopbuy", r -> {
            int uid = r.uid();
            JsonObject body = r.json == null ? new JsonObject() : r.json;
            JsonObject addr = st.find("addresses", "address_id", integer(body, "address_id", 0));
            if (addr != null && integer(addr, "user_id", 0) != uid) addr = null;
            List<String> orderNos = new ArrayList<>();
            double total = 0;
            boolean buyNow = integer(body, "buy_now", 0) == 1;
            for (JsonElement oe : array(body, "orders")) {
                JsonObject o = oe.getAsJsonObject();
                JsonArray items = new JsonArray();
                double sum = 0;
                for (JsonElement se : array(o, "skus")) {
                    JsonObject sk = se.getAsJsonObject();
                    String skuId = Store.str(sk, "sku_id", Store.str(sk, "id", ""));
                    JsonObject g = goodsOfSku(st, sk, skuId);
                    int q = integer(sk, "quantity", integer(sk, "amount", integer(sk, "num", 1)));
                    if (q < 1 || q > 999) throw new ApiError(ERROR, "数量须在1到999之间");
                    if (q > integer(g, "stock", 0)) throw new ApiError(ERROR, Store.str(g, "name", "") + " 库存不足");
                    items.add(line(integer(g, "id", 0), skuId.isEmpty() ? String.valueOf(defaultSku(g)) : skuId, q));
                    sum += bargainPrice(st, r, g) * q;
                }
                if (items.size() == 0) continue;
                JsonObject order = new JsonObject();
                String no = "M" + System.currentTimeMillis() + st.nextId("orders");
                order.addProperty("order_no", no);
                order.addProperty("user_id", uid);
                order.addProperty("status", 1);
                order.addProperty("store_id", integer(o, "store_id", storeOf(st, items)));
                order.addProperty("order_type", integer(body, "order_type", 2));
                // "1" express, "2" self pick-up, as chosen per goods on the confirm screen.
                String way = array(o, "skus").size() > 0 ? Store.str(array(o, "skus").get(0).getAsJsonObject(), "express_way", "") : "";
                order.addProperty("express_way", "2".equals(way) || addr == null ? 2 : 1);
                order.addProperty("total", round(sum));
                order.addProperty("order_date", now() / 1000);
                order.addProperty("remark", Store.str(o, "remark", ""));
                order.add("items", items);
                shipTo(order, addr);
                for (JsonElement it : items) {
                    JsonObject g = st.find("goods", "id", integer(it.getAsJsonObject(), "good_id", 0));
                    g.addProperty("stock", integer(g, "stock", 0) - integer(it.getAsJsonObject(), "num", 0));
                }
                st.insert("orders", order);
                orderNos.add(no);
                total += sum;
                if (!buyNow) {
                    Set<String> bought = new HashSet<>();
                    items.forEach(it -> bought.add(integer(it.getAsJsonObject(), "good_id", 0) + "/" + Store.str(it.getAsJsonObject(), "sku_id", "")));
                    st.table("cart").removeIf(c -> integer(c, "user_id", 0) == uid
                            && bought.contains(integer(c, "good_id", 0) + "/" + Store.str(c, "sku_id", "")));
                }
            }
            if (orderNos.isEmpty()) throw new ApiError(ERROR, "请选择商品");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("order_no", String.join(",", orderNos));
            m.put("total", round(total));
            return m;
        });
        s.post("shop/api/getshoppayenv", r -> {
            ownOrder(st, r, r.need("order_no"));
            return payEnv(st, r.needUser());
        });
        // Balance and scallops are deducted here. When they cover the whole total the order is paid; otherwise a
        // signature for the outside payment service is returned and the order stays unpaid (no payment completes
        // in this stand-in).
        s.post("shop/api/ordershoppay", r -> {
            JsonObject u = r.needUser();
            List<JsonObject> orders = ownOrder(st, r, r.need("order_no"));
            for (JsonObject o : orders) if (integer(o, "status", 0) != 1) throw new ApiError(ERROR, "订单状态已变更");
            double total = orders.stream().mapToDouble(o -> num(o, "total", 0)).sum();
            double money = r.number("account_money", 0);
            int blue = r.integer("blue_scallop", 0), green = r.integer("green_scallop", 0);
            if (money < 0 || blue < 0 || green < 0) throw new ApiError(ERROR, "抵扣数值不正确");
            if (money > num(u, "money", 0)) throw new ApiError(ERROR, "余额不足");
            if (blue > integer(u, "blue_scallop", 0)) throw new ApiError(ERROR, "蓝贝不足");
            if (green > integer(u, "green_scallop", 0)) throw new ApiError(ERROR, "绿贝不足");
            double due = round(total - money - blue - green);
            if (due <= 0.0) {
                u.addProperty("money", round(num(u, "money", 0) - money));
                u.addProperty("blue_scallop", integer(u, "blue_scallop", 0) - blue);
                u.addProperty("green_scallop", integer(u, "green_scallop", 0) - green);
                for (JsonObject o : orders) { o.addProperty("status", 2); o.addProperty("pay_time", now() / 1000); }
                return null;
            }
            for (JsonObject o : orders) o.addProperty("pay_way", r.integer("pay_way", 0));
            Map<String, Object> m = new LinkedHashMap<>();
            // In this stub appid and partnerid are fixed text, prepayid is built from the order
            // number, and noncestr and sign are random hex. WeChat Pay's app payment instead
            // expects a prepayid issued by its own order API and a sign computed over these fields
            // with the merchant's key.
            m.put("appid", "stub-app");
            m.put("noncestr", st.hex(8));
            m.put("package", "Sign=WXPay");
            m.put("partnerid", "stub-partner");
            m.put("prepayid", "prepay-" + orders.get(0).get("order_no").getAsString());
            m.put("sign", st.hex(16));
            m.put("timestamp", now() / 1000);
            m.put("paySignData", "{base}pay/" + orders.get(0).get("order_no").getAsString());
            m.put("body", "out_trade_no=" + orders.get(0).get("order_no").getAsString() + "&total_amount=" + due);
            return m;
        });
        s.post("shop/api/getshoporderstatusafterinitiatepayment", r -> {
            boolean paid = ownOrder(st, r, r.need("order_no")).stream().allMatch(o -> integer(o, "status", 1) != 1 && integer(o, "status", 1) != 5);
            return Collections.singletonMap("pay_status", paid ? 1 : 0);
        });
        s.post("shop/api/rengougoodsbuygiftgoldamount", r -> {
            String no = r.need("order_no");
            // GoldDialogBean {gold, img, url}: a paid order earns the whole yuan of its total in gold, an unpaid one none.
            double paid = ownOrder(st, r, no).stream().filter(o -> integer(o, "status", 1) != 1 && integer(o, "status", 1) != 5)
                    .mapToDouble(o -> num(o, "total", 0)).sum();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("gold", String.valueOf((int) Math.floor(paid)));
            m.put("img", "{base}img/gold.png");
            m.put("url", "{base}gold/" + no);
            return m;
        });

        // ---------------------------------------------------------------- my orders

        s.post("shop/api/userorderalllist", r -> page(orderList(st, r, o -> true), r));
        s.post("shop/api/userorderwaitpaylist", r -> page(orderList(st, r, o -> integer(o, "status", 0) == 1), r));
        s.post("shop/api/waitpickuporderlist", r -> page(orderList(st, r, o -> integer(o, "status", 0) == 2 && integer(o, "express_way", 1) == 2), r));
        s.post("shop/api/userorderwaitexpresslist", r -> page(orderList(st, r, o -> integer(o, "status", 0) == 2 && integer(o, "express_way", 1) != 2), r));
        s.post("shop/api/userorderwaitcollectlist", r -> page(orderList(st, r, o -> integer(o, "status", 0) == 3), r));
        s.post("shop/api/userorderdonelist", r -> page(orderList(st, r, o -> integer(o, "status", 0) == 4), r));
        s.post("shop/api/userorderdetail", r -> orderDetail(st, ownOrder(st, r, r.need("order_no")).get(0)));
        s.post("shop/api/userordercancel", r -> {
            for (JsonObject o : ownOrder(st, r, r.need("order_no"))) {
                if (integer(o, "status", 0) != 1) throw new ApiError(ERROR, "只能取消待付款的订单");
                o.addProperty("status", 5);
                for (JsonElement it : array(o, "items")) {
                    JsonObject g = st.find("goods", "id", integer(it.getAsJsonObject(), "good_id", 0));
                    if (g != null) g.addProperty("stock", integer(g, "stock", 0) + integer(it.getAsJsonObject(), "num", 0));
                }
            }
            return CoreEndpoints.DONE;
        });
        s.post("shop/api/userorderdel", r -> {
            for (JsonObject o : ownOrder(st, r, r.need("order_no"))) {
                int status = integer(o, "status", 0);
                if (status != 4 && status != 5) throw new ApiError(ERROR, "只能删除已完成或已关闭的订单");
                st.table("orders").remove(o);
            }
            return CoreEndpoints.DONE;
        });
        s.post("shop/api/userorderconfirmcollect", r -> {
            for (JsonObject o : ownOrder(st, r, r.need("order_no"))) {
                if (integer(o, "status", 0) != 3) throw new ApiError(ERROR, "订单未发货");
                o.addProperty("status", 4);
            }
            return CoreEndpoints.DONE;
        });
        s.post("shop/api/userorderdelay", r -> {
            for (JsonObject o : ownOrder(st, r, r.need("order_no"))) {
                if (integer(o, "status", 0) != 3) throw new ApiError(ERROR, "订单未发货");
                if (integer(o, "delayed", 0) == 1) throw new ApiError(ERROR, "已延长过收货");
                o.addProperty("delayed", 1);
            }
            return CoreEndpoints.DONE;
        });
        s.post("shop/api/userorderexpressnote", r -> {
            for (JsonObject o : ownOrder(st, r, r.need("order_no"))) {
                if (integer(o, "status", 0) != 2) throw new ApiError(ERROR, "订单不在待发货状态");
                if (integer(o, "reminded", 0) == 1) throw new ApiError(ERROR, "已提醒过商家发货");
                o.addProperty("reminded", 1);
            }
            return CoreEndpoints.DONE;
        });

        // ---------------------------------------------------------------- mall home and search

        s.post("shop/api/homepart", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("banner", st.table("banners").stream().filter(b -> "advert".equals(Store.str(b, "position", "")))
                    .map(HomeEndpoints::bannerResponse).collect(Collectors.toList()));
            m.put("category", categoriesUnder(st, 0).map(c -> {
                Map<String, Object> x = new LinkedHashMap<>();
                x.put("id", integer(c, "id", 0));
                x.put("img", Store.str(c, "icon", ""));
                x.put("name", Store.str(c, "name", ""));
                x.put("type", 0);
                return x;
            }).collect(Collectors.toList()));
            m.put("own_sale", goodsOfType(st, 1));
            m.put("street", goodsOfType(st, 2));
            m.put("hehe_equip", heheGoods(st));
            m.put("zero_sale", zeroGoods(st, 0));
            m.put("jd_sale", st.table("jd_goods").stream().map(MallEndpoints::jdItem).collect(Collectors.toList()));
            m.put("consume_loop", cycleGoods(st));
            return m;
        });
        s.post("shop/api/goodrecommendcategory", r -> categoriesUnder(st, 0).map(c -> pick(c, "id", "name")).collect(Collectors.toList()));
        s.post("shop/api/goodrecommendlist", r -> {
            int cat = r.integer("category_id", 0);
            return page(onSale(st).filter(g -> cat == 0 || integer(g, "category_id", 0) == cat).map(MallEndpoints::item).collect(Collectors.toList()), r);
        });
        s.post("shop/api/goodsearch", r -> {
            String q = r.str("q", "").trim();
            return page(onSale(st).filter(g -> Store.str(g, "name", "").contains(q)).map(MallEndpoints::item).collect(Collectors.toList()), r);
        });
        registerMore(s);
        registerAfterSale(s);
        registerGifts(s);
        registerBargains(s);
        registerJd(s);
        s.post("shop/api/storesearch", r -> {
            String q = r.str("q", "").trim();
            return page(st.table("stores").stream().filter(x -> Store.str(x, "name", "").contains(q)).map(x -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", integer(x, "id", 0));
                m.put("name", Store.str(x, "name", ""));
                m.put("logo", Store.str(x, "logo", ""));
                m.put("img", Store.str(x, "logo", ""));
                m.put("description", Store.str(x, "address", ""));
                return m;
            }).collect(Collectors.toList()), r);
        });
    }

    /** Zero-buy, channel, selected and pick-up endpoints. */
    static void registerMore(StubServer s) {
        Store st = s.store;

        // Zero-buy (0元购): table zero_goods {good_id, type: 8 newcomer, 9 full benefit, 5 yellow scallop}.
        s.post("shop/api/zerosalehome", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("head_banner", st.table("banners").stream().filter(b -> "advert".equals(Store.str(b, "position", "")))
                    .map(HomeEndpoints::bannerResponse).collect(Collectors.toList()));
            m.put("new", zeroGoods(st, 8));
            m.put("all", zeroGoods(st, 9));
            m.put("yscallop", zeroGoods(st, 5));
            return m;
        });
        s.post("shop/api/goodzerosalelist", r -> page(sorted(zeroGoods(st, r.integer("type", 5)), r), r));
        s.post("shop/api/goodzerosalecategory", r -> Collections.emptyList());

        // Channels: own sale (type 1) and street (type 2) goods, by category.
        s.post("shop/api/goodownsalecategory", r -> categoryItems(st, 0));
        s.post("shop/api/goodstreetcategory", r -> categoryItems(st, 0));
        s.post("shop/api/goodsubcategory", r -> categoryItems(st, r.integer("category_id", 0)));
        s.post("shop/api/goodownsalelist", r -> page(sorted(goodsIn(st, 1, r.integer("category_id", 0)), r), r));
        s.post("shop/api/goodstreetlist", r -> page(sorted(goodsIn(st, 2, r.integer("category_id", 0)), r), r));
        s.post("shop/api/categorygoodlist", r -> page(sorted(goodsIn(st, 0, r.integer("category_id", 0)), r), r));
        s.post("shop/api/goodhehelist", r -> page(sorted(heheGoods(st), r), r));
        s.post("shop/api/consumeloopgoodlist", r -> page(sorted(cycleGoods(st), r), r));

        // Selected (优选): categories as tabs, the user's points, goods as CommonGoodsInfoBean.
        s.post("shop/api/preferview", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("banner_list", st.table("banners").stream().filter(b -> "advert".equals(Store.str(b, "position", ""))).map(b -> {
                Map<String, Object> x = new LinkedHashMap<>();
                x.put("good_id", integer(b, "good_id", 0));
                x.put("image_url", Store.str(b, "icon", ""));
                x.put("jump_url", Store.str(b, "url", ""));
                x.put("type", integer(b, "type", 1));
                return x;
            }).collect(Collectors.toList()));
            m.put("category_list", categoriesUnder(st, 0).map(c -> {
                Map<String, Object> x = new LinkedHashMap<>();
                x.put("category_id", Store.str(c, "id", ""));
                x.put("category_name", Store.str(c, "name", ""));
                x.put("type", "1");
                return x;
            }).collect(Collectors.toList()));
            m.put("is_able", r.user == null ? 0 : 1);
            m.put("point", r.user == null ? "0" : Store.str(r.user, "point", "0"));
            m.put("purchase_list", onSale(st).limit(3).map(MallEndpoints::goodsInfo).collect(Collectors.toList()));
            return m;
        });
        s.post("shop/api/prefergoods", r -> page(onSale(st)
                .filter(g -> r.integer("category_id", 0) == 0 || integer(g, "category_id", 0) == r.integer("category_id", 0))
                .map(MallEndpoints::goodsInfo).collect(Collectors.toList()), r));
        s.post("shop/api/storerengougoods", r -> {                      // order sale | price (none: as listed), sort asc | desc
            Comparator<JsonObject> c = "price".equals(r.str("order", "")) ? Comparator.comparingDouble(g -> num(g, "price", 0))
                    : "sale".equals(r.str("order", "")) ? Comparator.comparingInt(g -> integer(g, "sales", 0)) : Comparator.comparingInt(g -> 0);
            return page(onSale(st).sorted("desc".equals(r.str("sort", "")) ? c.reversed() : c).map(MallEndpoints::goodsInfo).collect(Collectors.toList()), r);
        });

        // Self pick-up code of a paid pick-up order: the QR image is a Base64 PNG.
        s.post("shop/api/userorderpickcode", r -> pickCode(st, ownOrder(st, r, r.need("order_no")).get(0), "img"));
        // factory goods (order_type 1): the code with the goods and the pick-up number, then the goods' pick-up points
        s.post("shop/api/getorderpickqrcode", r -> {
            JsonObject o = ownOrder(st, r, r.need("order_no")).get(0);
            Map<String, Object> m = pickCode(st, o, "qr_code");
            JsonArray items = array(o, "items");
            m.put("good_id", items.size() == 0 ? 0 : integer(items.get(0).getAsJsonObject(), "good_id", 0));
            m.put("mapping_id", integer(o, "id", 0));
            return m;
        });
        s.post("shop/api/getgoodsselfpickuppointlist", r -> {
            List<JsonObject> points = st.where("pickup_points", "good_id", r.integer("good_id", 0));
            Map<String, Object> m = page(points, r);
            m.put("total_count", points.size());
            return m;
        });
    }

    /** A shipped pick-up order's code: its store, the pick-up window and the QR code that the merchant's scan reads. */
    static Map<String, Object> pickCode(Store st, JsonObject o, String qrField) {
        if (integer(o, "status", 0) != 3 || integer(o, "express_way", 1) != 2) throw new ApiError(ERROR, "该订单没有提货码");
        JsonObject store = st.find("stores", "id", integer(o, "store_id", 0));
        long paid = (long) num(o, "pay_time", num(o, "order_date", 0));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_no", Store.str(o, "order_no", ""));
        m.put("pick_start_date", paid);
        m.put("pick_end_date", paid + 7 * 24 * 3600);
        m.put("store_name", store == null ? "" : Store.str(store, "name", ""));
        m.put("store_phone", store == null ? "" : Store.str(store, "phone", ""));
        m.put("store_area", "");
        m.put("store_address", store == null ? "" : Store.str(store, "address", ""));
        m.put(qrField, qrPng("{\"type\":\"1\",\"store_id\":" + integer(o, "store_id", 0) + ",\"code\":\"" + Store.str(o, "order_no", "") + "\"}"));   // what the merchant's scan reads
        m.put("order_type", integer(o, "order_type", 2));
        return m;
    }

    /**
     * After-sale: table order_backs {back_no, user_id, order_no, good_id (0 = whole order), type 1 refund / 2 return,
     * reason, desc, pics[], status 1 applying, 2 refunding, 3 refunded, 4 rejected, 5 closed; is_platform}.
     * The merchant side moves a request on; here the buyer applies, edits, asks the platform, cancels and deletes.
     */
    static void registerAfterSale(StubServer s) {
        Store st = s.store;
        s.post("shop/api/userorderapplyrefund", r -> applyBack(st, r, 1));
        s.post("shop/api/userorderapplyback", r -> applyBack(st, r, 2));
        s.post("shop/api/userordereditbackapply", r -> {
            JsonObject b = ownBack(st, r);
            int status = integer(b, "status", 0);
            if (status != 1 && status != 4) throw new ApiError(ERROR, "当前状态不能修改申请");
            fillBack(b, r, r.integer("type", integer(b, "type", 1)));
            b.addProperty("status", 1);
            return CoreEndpoints.DONE;
        });
        s.post("shop/api/userorderbackplatformhandle", r -> {
            JsonObject b = ownBack(st, r);
            if (integer(b, "status", 0) != 4) throw new ApiError(ERROR, "商家未拒绝，不能申请平台介入");
            if (integer(b, "is_platform", 0) == 1) throw new ApiError(ERROR, "已申请平台介入");
            fillBack(b, r, r.integer("type", integer(b, "type", 1)));
            b.addProperty("is_platform", 1);
            return CoreEndpoints.DONE;
        });
        s.post("shop/api/userorderbackcancel", r -> {
            JsonObject b = ownBack(st, r);
            if (integer(b, "status", 0) != 1 && integer(b, "status", 0) != 4) throw new ApiError(ERROR, "当前状态不能撤销");
            b.addProperty("status", 5);
            return CoreEndpoints.DONE;
        });
        s.post("shop/api/userorderbackdel", r -> {
            JsonObject b = ownBack(st, r);
            if (integer(b, "status", 0) != 3 && integer(b, "status", 0) != 5) throw new ApiError(ERROR, "售后处理中，不能删除");
            st.table("order_backs").remove(b);
            return CoreEndpoints.DONE;
        });
        s.post("shop/api/userorderbacklist", r -> {
            List<JsonObject> mine = new ArrayList<>(st.where("order_backs", "user_id", r.uid()));
            Collections.reverse(mine);
            return page(mine.stream().map(b -> {
                JsonObject o = st.find("orders", "order_no", Store.str(b, "order_no", ""));
                JsonObject store = o == null ? null : st.find("stores", "id", integer(o, "store_id", 0));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("back_no", Store.str(b, "back_no", ""));
                m.put("is_platform", integer(b, "is_platform", 0));
                List<Object> products = backProducts(st, b, o);
                m.put("products", products);
                m.put("refund", backTotal(products));
                m.put("status", integer(b, "status", 1));
                m.put("store_id", o == null ? 0 : integer(o, "store_id", 0));
                m.put("store_img", store == null ? "" : Store.str(store, "logo", ""));
                m.put("store_logo", store == null ? "" : Store.str(store, "logo", ""));
                m.put("store_name", store == null ? "" : Store.str(store, "name", ""));
                m.put("total", backTotal(products));
                m.put("itemType", 0);
                return m;
            }).collect(Collectors.toList()), r);
        });
        s.post("shop/api/userorderbackdetail", r -> {
            JsonObject b = ownBack(st, r);
            JsonObject o = st.find("orders", "order_no", Store.str(b, "order_no", ""));
            if (o == null) throw new ApiError(ERROR, "订单不存在");
            Map<String, Object> m = new LinkedHashMap<>(orderDetail(st, o));
            List<Object> products = backProducts(st, b, o);
            m.put("products", products);
            m.put("is_platform", integer(b, "is_platform", 0));
            m.put("refund_money", backTotal(products));
            m.put("status", integer(b, "status", 1));
            Map<String, Object> apply = new LinkedHashMap<>();
            apply.put("desc", Store.str(b, "desc", ""));
            apply.put("img", array(b, "pics"));
            apply.put("reason", Store.str(b, "reason", ""));
            apply.put("type", integer(b, "type", 1));
            apply.put("itemType", 4);
            m.put("user_apply", apply);
            Map<String, Object> reject = new LinkedHashMap<>();
            reject.put("desc", Store.str(b, "reject_desc", ""));
            reject.put("img", Store.str(b, "reject_img", ""));
            reject.put("reason", Store.str(b, "reject_reason", ""));
            reject.put("type", integer(b, "type", 1));
            reject.put("itemType", 5);
            m.put("merchant_reject", reject);
            return m;
        });
    }

    static Object applyBack(Store st, Request r, int type) {
        JsonObject o = ownOrder(st, r, r.need("order_no")).get(0);
        int status = integer(o, "status", 0);
        if (status != 2 && status != 3 && status != 4) throw new ApiError(ERROR, "该订单不能申请售后");
        if (type == 2 && status == 2) throw new ApiError(ERROR, "未发货的订单请申请仅退款");
        String sub = r.str("sub_order_no", "");
        int goodId = 0;
        if (sub.contains("-")) {
            try { goodId = Integer.parseInt(sub.substring(sub.lastIndexOf('-') + 1)); } catch (NumberFormatException ignored) { }
        }
        final int gid = goodId;
        boolean open = st.where("order_backs", "order_no", Store.str(o, "order_no", "")).stream()
                .anyMatch(b -> (integer(b, "good_id", 0) == gid || gid == 0 || integer(b, "good_id", 0) == 0)
                        && integer(b, "status", 0) != 5);
        if (open) throw new ApiError(ERROR, "已申请过售后");
        JsonObject b = new JsonObject();
        b.addProperty("back_no", "B" + System.currentTimeMillis() + st.nextId("order_backs"));
        b.addProperty("user_id", r.uid());
        b.addProperty("order_no", Store.str(o, "order_no", ""));
        b.addProperty("good_id", gid);
        b.addProperty("status", 1);
        b.addProperty("is_platform", 0);
        fillBack(b, r, type);
        st.insert("order_backs", b);
        return CoreEndpoints.DONE;
    }

    static void fillBack(JsonObject b, Request r, int type) {
        b.addProperty("type", type);
        b.addProperty("reason", r.need("reason"));
        b.addProperty("desc", r.str("desc", ""));
        JsonArray pics = new JsonArray();
        list(r, "pic").forEach(pics::add);
        b.add("pics", pics);
    }

    static JsonObject ownBack(Store st, Request r) {
        JsonObject b = st.find("order_backs", "back_no", r.need("back_no"));
        if (b == null || integer(b, "user_id", 0) != r.uid()) throw new ApiError(ERROR, "售后单不存在");
        return b;
    }

    @SuppressWarnings("unchecked")
    static List<Object> backProducts(Store st, JsonObject b, JsonObject o) {
        if (o == null) return new ArrayList<>();
        int gid = integer(b, "good_id", 0);
        List<Object> out = new ArrayList<>();
        for (Object p : (List<Object>) orderDetail(st, o).get("products")) {
            Map<String, Object> m = (Map<String, Object>) p;
            if (gid != 0 && ((Number) m.get("good_id")).intValue() != gid) continue;
            m.put("back_no", Store.str(b, "back_no", ""));
            m.put("back_status", integer(b, "status", 1));
            m.put("refund_money", m.get("total"));
            out.add(m);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static double backTotal(List<Object> products) {
        return round(products.stream().mapToDouble(p -> ((Number) ((Map<String, Object>) p).get("total")).doubleValue()).sum());
    }

    /** Type 0: all of them (the mall home's 0元购 section). */
    static List<Object> zeroGoods(Store st, int type) {
        List<Object> out = new ArrayList<>();
        for (JsonObject z : type == 0 ? st.table("zero_goods") : st.where("zero_goods", "type", type)) {
            JsonObject g = st.find("goods", "id", integer(z, "good_id", 0));
            if (g == null || integer(g, "on_sale", 1) == 0) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", integer(g, "id", 0));
            m.put("name", Store.str(g, "name", ""));
            m.put("type", integer(z, "type", 0));
            m.put("img", Store.str(g, "img", ""));
            m.put("price", num(z, "price", 0));
            m.put("origin_price", num(g, "price", 0));
            m.put("stock", integer(g, "stock", 0));
            m.put("express_ways", Arrays.asList("1", "2"));
            m.put("itemType", 2);
            out.add(m);
        }
        return out;
    }

    /** Categories whose parent is the given one (0: the top categories). */
    static java.util.stream.Stream<JsonObject> categoriesUnder(Store st, int parent) {
        return st.table("categories").stream().filter(c -> integer(c, "parent_id", 0) == parent);
    }

    static List<Object> categoryItems(Store st, int parent) {
        return categoriesUnder(st, parent).map(c -> {
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("id", integer(c, "id", 0));
            x.put("img", Store.str(c, "icon", ""));
            x.put("name", Store.str(c, "name", ""));
            x.put("origin_price", 0);
            x.put("price", 0);
            x.put("type", 0);
            x.put("stock", 0);
            x.put("is_bscallop_pension", 0);
            x.put("bscallop_pension_amount", 0);
            x.put("consume_loop_gift_point", 0);
            return x;
        }).collect(Collectors.toList());
    }

    /** Goods on sale of a type (0 = any) and category or sub-category (0 = any). */
    static List<Object> goodsIn(Store st, int type, int category) {
        return onSale(st).filter(g -> (type == 0 || integer(g, "type", 0) == type)
                        && (category == 0 || integer(g, "category_id", 0) == category || integer(g, "sub_category_id", 0) == category))
                .map(MallEndpoints::item).collect(Collectors.toList());
    }

    /** Sorted by order = new | sale | price and sort = asc | desc. */
    @SuppressWarnings("unchecked")
    static List<Object> sorted(List<Object> items, Request r) {
        String order = r.str("order", "new"), sort = r.str("sort", "desc");
        Comparator<Object> c;
        if ("price".equals(order)) c = Comparator.comparingDouble(x -> ((Number) ((Map<String, Object>) x).get("price")).doubleValue());
        else if ("sale".equals(order)) c = Comparator.comparingInt(x -> ((Number) ((Map<String, Object>) x).getOrDefault("stock", 0)).intValue());
        else c = Comparator.comparingInt(x -> ((Number) ((Map<String, Object>) x).get("id")).intValue());
        List<Object> out = new ArrayList<>(items);
        out.sort("asc".equals(sort) ? c : c.reversed());
        return out;
    }

    /**
     * Purchase (认购, order_type 5) orders at status 6 hold goods the buyer gives away or claims.
     * Table gift_collects {order_no, gift_order_no, contract_name, contract_phone, create_time, express_way, quantity}:
     * each claim makes a gift order (order_type 6) that ships or waits for pick-up like any other order.
     */
    static void registerGifts(StubServer s) {
        Store st = s.store;
        s.post("shop/api/getgiftinfo", r -> {
            JsonObject o = giftOrder(st, r);
            JsonObject g = st.find("goods", "id", integer(array(o, "items").get(0).getAsJsonObject(), "good_id", 0));
            JsonObject store = st.find("stores", "id", integer(o, "store_id", 0));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("amount", integer(array(o, "items").get(0).getAsJsonObject(), "num", 1));
            m.put("express_ways", Arrays.asList(1, 2));
            m.put("gift_amount", giftAmount(st, o));
            m.put("good_id", integer(g, "id", 0));
            m.put("good_name", Store.str(g, "name", ""));
            m.put("good_type", integer(g, "type", 1));
            m.put("img", Store.str(g, "img", ""));
            m.put("order_date", (long) num(o, "order_date", 0));
            m.put("order_no", Store.str(o, "order_no", ""));
            m.put("order_type", 5);
            m.put("origin_price", num(g, "origin_price", 0));
            m.put("price", num(g, "price", 0));
            m.put("self_pick_address", store == null ? null : Store.str(store, "address", ""));
            m.put("self_pick_area", store == null ? null : "");
            m.put("self_pick_name", store == null ? null : Store.str(store, "name", ""));
            m.put("spec", Collections.singletonList("默认"));
            m.put("status", 6);
            m.put("total", num(o, "total", 0));
            return m;
        });
        s.post("shop/api/getselfgift", r -> {
            JsonObject o = giftOrder(st, r), u = r.needUser();
            JsonObject it = array(o, "items").get(0).getAsJsonObject();
            int q = r.integer("quantity", 0), way = r.integer("express_way", 2);
            if (q < 1 || q > integer(it, "num", 1) - giftAmount(st, o)) throw new ApiError(ERROR, "兑换数量超出剩余数量");
            JsonObject addr = null;
            if (way == 1) {
                addr = st.find("addresses", "address_id", r.integer("address_id", 0));
                if (addr == null || integer(addr, "user_id", 0) != r.uid()) throw new ApiError(ERROR, "请选择邮寄地址");
            }
            JsonObject gift = new JsonObject();
            String no = "G" + System.currentTimeMillis() + st.nextId("orders");
            gift.addProperty("order_no", no);
            gift.addProperty("user_id", r.uid());
            gift.addProperty("status", 2);
            gift.addProperty("store_id", integer(o, "store_id", 0));
            gift.addProperty("order_type", 6);
            gift.addProperty("express_way", way == 1 ? 1 : 2);
            gift.addProperty("total", 0);
            gift.addProperty("order_date", now() / 1000);
            gift.addProperty("pay_time", now() / 1000);
            JsonArray items = new JsonArray();
            items.add(line(integer(it, "good_id", 0), Store.str(it, "sku_id", ""), q));
            gift.add("items", items);
            shipTo(gift, addr);
            st.insert("orders", gift);
            JsonObject c = new JsonObject();
            c.addProperty("order_no", Store.str(o, "order_no", ""));
            c.addProperty("gift_order_no", no);
            c.addProperty("contract_name", addr != null ? Store.str(addr, "name", "") : Store.str(u, "nickname", ""));
            c.addProperty("contract_phone", addr != null ? Store.str(addr, "phone", "") : Store.str(u, "phone", ""));
            c.addProperty("create_time", now() / 1000);
            c.addProperty("express_way", way == 1 ? 1 : 2);
            c.addProperty("quantity", q);
            st.insert("gift_collects", c);
            return Collections.singletonMap("order_no", no);
        });
        s.post("shop/api/checkgiftcoupon", r -> {
            JsonObject o = giftOrder(st, r), u = r.needUser();
            JsonObject g = st.find("goods", "id", integer(array(o, "items").get(0).getAsJsonObject(), "good_id", 0));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("amount", integer(array(o, "items").get(0).getAsJsonObject(), "num", 1) - giftAmount(st, o));
            m.put("coupon_user_avatar", Store.str(u, "avatar", ""));
            m.put("coupon_user_name", Store.str(u, "nickname", ""));
            m.put("good_id", integer(g, "id", 0));
            m.put("good_name", Store.str(g, "name", ""));
            m.put("img", Store.str(g, "img", ""));
            m.put("spec", Collections.singletonList("默认"));
            m.put("gift_img", qrPng(r.base + "gift/" + Store.str(o, "order_no", "")));   // the friend scans it to claim
            return m;
        });
        s.post("shop/api/giftcollectlist", r -> {
            JsonObject o = ownOrder(st, r, r.need("order_no")).get(0);
            return page(giftCollects(st, o), r);
        });
    }

    /** The user's purchase order that still has gifts to give or claim. */
    static JsonObject giftOrder(Store st, Request r) {
        JsonObject o = ownOrder(st, r, r.need("order_no")).get(0);
        if (integer(o, "order_type", 0) != 5 || integer(o, "status", 0) != 6) throw new ApiError(ERROR, "该订单不是可兑换的认购订单");
        return o;
    }

    static int giftAmount(Store st, JsonObject o) {
        return st.where("gift_collects", "order_no", Store.str(o, "order_no", "")).stream().mapToInt(c -> integer(c, "quantity", 0)).sum();
    }

    /** GiftCollectList rows, newest first; a claim is done (5) once its gift order is done. */
    static List<Object> giftCollects(Store st, JsonObject o) {
        List<JsonObject> all = new ArrayList<>(st.where("gift_collects", "order_no", Store.str(o, "order_no", "")));
        Collections.reverse(all);
        return all.stream().map(c -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("contract_name", Store.str(c, "contract_name", ""));
            m.put("contract_phone", Store.str(c, "contract_phone", ""));
            m.put("create_time", (long) num(c, "create_time", 0));
            m.put("express_way", integer(c, "express_way", 2));
            m.put("quantity", integer(c, "quantity", 1));
            JsonObject gift = st.find("orders", "order_no", Store.str(c, "gift_order_no", ""));
            m.put("status", gift != null && integer(gift, "status", 0) == 4 ? 5 : 1);
            return m;
        }).collect(Collectors.toList());
    }

    /**
     * Bargaining (砍价). Table bargain_goods {good_id, low_price}; bargains {id, user_id, good_id, price, low_price,
     * start_time}; bargain_helps {bargaining_id, user_id, price, create_time} (the starter's own first cut is the first).
     * A bargain lasts 24 hours; status 1 running, 2 cut down to the low price, 3 ran out of time.
     */
    static final long BARGAIN_SECONDS = 24 * 3600;

    static void registerBargains(StubServer s) {
        Store st = s.store;
        s.post("shop/api/bargaining/bargaininggoodlist", r -> page(st.table("bargain_goods").stream()
                .map(b -> st.find("goods", "id", integer(b, "good_id", 0))).filter(g -> g != null && integer(g, "on_sale", 1) == 1).map(g -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("express_ways", Arrays.asList("1", "2"));
                    m.put("id", integer(g, "id", 0));
                    m.put("img", Store.str(g, "img", ""));
                    m.put("name", Store.str(g, "name", ""));
                    m.put("origin_price", money(num(g, "origin_price", 0)));
                    m.put("price", money(num(g, "price", 0)));
                    m.put("stock", String.valueOf(integer(g, "stock", 0)));
                    m.put("type", 1);
                    return m;
                }).collect(Collectors.toList()), r));
        // The first cut is a third of the way down to the low price.
        s.post("shop/api/bargaining/launchbargainingactivities", r -> {
            int uid = r.uid();
            JsonObject g = goods(st, r.integer("good_id", 0));
            JsonObject bg = st.find("bargain_goods", "good_id", integer(g, "id", 0));
            if (bg == null) throw new ApiError(ERROR, "该商品没有砍价活动");
            if (runningBargain(st, uid, integer(g, "id", 0)) != null) throw new ApiError(ERROR, "该商品正在砍价中");
            JsonObject b = new JsonObject();
            b.addProperty("user_id", uid);
            b.addProperty("good_id", integer(g, "id", 0));
            b.addProperty("price", num(g, "price", 0));
            b.addProperty("low_price", num(bg, "low_price", 0));
            b.addProperty("start_time", now() / 1000);
            st.insert("bargains", b);
            double cut = round((num(g, "price", 0) - num(bg, "low_price", 0)) / 3);
            JsonObject h = new JsonObject();
            h.addProperty("bargaining_id", integer(b, "id", 0));
            h.addProperty("user_id", uid);
            h.addProperty("price", cut);
            h.addProperty("create_time", now() / 1000);
            st.insert("bargain_helps", h);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("bargaining_id", integer(b, "id", 0));
            m.put("help_bargaining_price", money(cut));
            return m;
        });
        s.post("shop/api/bargaining/getparticipatedactivitieslist", r -> {
            List<JsonObject> mine = new ArrayList<>(st.where("bargains", "user_id", r.uid()));
            Collections.reverse(mine);
            Map<String, Object> m = page(mine.stream().map(b -> {
                Map<String, Object> x = bargainInfo(st, b);
                Map<String, Object> out = new LinkedHashMap<>();
                for (String k : new String[]{"good_id", "bargaining_id", "buy_type", "goods_price", "img", "remaining_price",
                        "remaining_time", "status", "type", "remaining_order_days", "reduced_percentage"}) out.put(k, x.get(k));
                out.put("low_price", money(num(b, "low_price", 0)));
                out.put("reduced_price", bargainReduced(st, b));
                out.put("remaining_reduced_percentage", 100 - (double) x.get("reduced_percentage"));
                out.put("stock", Integer.parseInt((String) x.get("stock")));
                return out;
            }).collect(Collectors.toList()), r);
            // the ticker: bargains cut down to the low price, by anyone
            m.put("orders", st.table("bargains").stream().filter(b -> (int) bargainInfo(st, b).get("status") == 2).map(b -> {
                JsonObject u = st.user(integer(b, "user_id", 0));
                JsonObject g = st.find("goods", "id", integer(b, "good_id", 0));
                return (u == null ? "用户" : Store.str(u, "nickname", "用户")) + " 砍到了 " + (g == null ? "" : Store.str(g, "name", ""));
            }).collect(Collectors.toList()));
            return m;
        });
        s.post("shop/api/bargaining/getbargainingactivitiesdetails", r -> bargainInfo(st, ownBargain(st, r)));
        s.post("shop/api/bargaining/bargainingactivitiesshare", r -> {
            JsonObject b = ownBargain(st, r);
            JsonObject g = st.find("goods", "id", integer(b, "good_id", 0));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", "帮我砍一刀：" + (g == null ? "" : Store.str(g, "name", "")));
            m.put("desc", "还差" + bargainInfo(st, b).get("remaining_price") + "元砍到底价");
            m.put("img", g == null ? "" : Store.str(g, "img", ""));
            m.put("url", "{base}bargaining/" + integer(b, "id", 0));
            m.put("notify_pic_url", g == null ? "" : Store.str(g, "img", ""));
            m.put("img_2d", qrPng(r.base + "bargaining/" + integer(b, "id", 0)));
            return m;
        });
        // From a goods detail (ReductionActivity type 2) the id sent is the goods id: the user's latest bargain on it.
        s.post("shop/api/bargaining/getbargainingrecordlist", r -> {
            int id = r.integer("bargaining_id", 0);
            List<JsonObject> mine = st.where("bargains", "user_id", r.uid());
            JsonObject b = mine.stream().filter(x -> integer(x, "id", 0) == id).findFirst()
                    .orElse(mine.stream().filter(x -> integer(x, "good_id", 0) == id).reduce((a, c) -> c).orElse(null));
            if (b == null && st.find("bargain_goods", "good_id", id) != null) return page(Collections.emptyList(), r);
            if (b == null) throw new ApiError(ERROR, "砍价活动不存在");
            List<JsonObject> helps = new ArrayList<>(st.where("bargain_helps", "bargaining_id", integer(b, "id", 0)));
            Collections.reverse(helps);
            return page(helps.stream().map(h -> {
                JsonObject u = st.user(integer(h, "user_id", 0));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("avatar", u == null ? "" : Store.str(u, "avatar", ""));
                m.put("cash_reward", "0.00");
                m.put("help_bargaining_price", money(num(h, "price", 0)));
                m.put("name", u == null ? "" : Store.str(u, "nickname", ""));
                return m;
            }).collect(Collectors.toList()), r);
        });
    }

    /** JD goods (京东好货): tables jd_categories {elite_id, name}; jd_goods {sku_id, elite_id, name, img, price, coupon_price, back_blue_scallop, sales}. */
    static void registerJd(StubServer s) {
        Store st = s.store;
        s.post("shop/api/jingdong/getclassification", r -> st.table("jd_categories").stream().map(c -> pick(c, "elite_id", "name")).collect(Collectors.toList()));
        s.post("shop/api/jingdong/getfeaturedproducts", r -> page(st.where("jd_goods", "elite_id", r.str("elite_id", "")).stream()
                .map(MallEndpoints::jdItem).collect(Collectors.toList()), r));
        s.post("shop/api/jingdong/searchgoods", r -> page(st.table("jd_goods").stream()
                .filter(g -> Store.str(g, "name", "").contains(r.str("keyword", "").trim())).map(MallEndpoints::jdItem).collect(Collectors.toList()), r));
        s.post("shop/api/jingdong/getgoodsinfo", r -> {                  // JdGoodsDetailBean
            JsonObject g = st.find("jd_goods", "sku_id", r.need("sku_id"));
            if (g == null) throw new ApiError(ERROR, "商品不存在或已下架");
            Map<String, Object> m = new LinkedHashMap<>(jdItem(g));
            m.put("sku_id", Long.parseLong(Store.str(g, "sku_id", "0")));
            m.put("coupon_info", Map.of("coupon_url", num(g, "coupon_price", 0) > 0 ? "https://coupon.m.jd.com/" + Store.str(g, "sku_id", "") : "",
                    "price", num(g, "coupon_price", 0), "use_time", ""));
            m.put("detail", Arrays.asList(Map.of("content", Store.str(g, "name", ""), "type", 1, "itemType", 4),
                    Map.of("content", Store.str(g, "img", ""), "type", 2, "itemType", 3)));
            m.put("material_url", "https://item.jd.com/" + Store.str(g, "sku_id", "") + ".html");
            m.put("pic", Collections.singletonList(Store.str(g, "img", "")));
            m.put("sale_quantity", num(g, "sales", 0));
            m.put("video", "");
            return m;
        });
        // The promotion link leads to the coupon when there is one, else to the goods.
        s.post("shop/api/jingdong/getpromotionlink", r -> Map.of("click_url", r.str("coupon_url", r.need("material_url"))));
    }

    /** JdGoodsBean, also read as the home's GoodsItemBean. */
    static Map<String, Object> jdItem(JsonObject g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sku_id", Store.str(g, "sku_id", ""));
        m.put("name", Store.str(g, "name", ""));
        m.put("img", Store.str(g, "img", ""));
        m.put("price", num(g, "price", 0));
        m.put("origin_price", num(g, "price", 0));
        m.put("coupon_price", num(g, "coupon_price", 0));
        m.put("back_blue_scallop", num(g, "back_blue_scallop", 0));
        return m;
    }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static JsonObject ownBargain(Store st, Request r) {
        JsonObject b = st.find("bargains", "id", r.integer("bargaining_id", 0));
        if (b == null || integer(b, "user_id", 0) != r.uid()) throw new ApiError(ERROR, "砍价活动不存在");
        return b;
    }

    /** The unit price of goods g in an order: the price left after the cuts when bought through the user's bargain on it. */
    static double bargainPrice(Store st, Request r, JsonObject g) {
        if (r.integer("bargaining_id", 0) == 0) return num(g, "price", 0);
        JsonObject b = ownBargain(st, r);
        return integer(b, "good_id", 0) == integer(g, "id", 0) ? round(num(b, "price", 0) - bargainReduced(st, b)) : num(g, "price", 0);
    }

    static double bargainReduced(Store st, JsonObject b) {
        double cut = st.where("bargain_helps", "bargaining_id", integer(b, "id", 0)).stream().mapToDouble(h -> num(h, "price", 0)).sum();
        return round(Math.min(cut, num(b, "price", 0) - num(b, "low_price", 0)));
    }

    static JsonObject runningBargain(Store st, int uid, int goodId) {
        return st.where("bargains", "user_id", uid).stream()
                .filter(b -> integer(b, "good_id", 0) == goodId && (int) bargainInfo(st, b).get("status") == 1).findFirst().orElse(null);
    }

    /** ReductionInfoBean. */
    static Map<String, Object> bargainInfo(Store st, JsonObject b) {
        JsonObject g = st.find("goods", "id", integer(b, "good_id", 0));
        double price = num(b, "price", 0), span = price - num(b, "low_price", 0), reduced = bargainReduced(st, b);
        long left = Math.max(0, (long) num(b, "start_time", 0) + BARGAIN_SECONDS - now() / 1000);
        int status = reduced >= span ? 2 : left == 0 ? 3 : 1;
        List<JsonObject> helps = st.where("bargain_helps", "bargaining_id", integer(b, "id", 0));
        double firstCut = helps.isEmpty() ? 0 : num(helps.get(0), "price", 0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bargaining_id", integer(b, "id", 0));
        m.put("buy_type", 0);
        m.put("good_id", integer(b, "good_id", 0));
        m.put("goods_price", money(price));
        m.put("img", g == null ? "" : Store.str(g, "img", ""));
        m.put("not_bargaining_buy_price", money(price - reduced));
        m.put("reduced_percentage", span <= 0 ? 100.0 : Math.floor(reduced / span * 100));
        m.put("reduced_price", money(reduced));
        m.put("remaining_price", money(span - reduced));
        m.put("remaining_time", status == 1 ? left : 0);
        m.put("sku_name", g == null ? "" : Store.str(g, "name", ""));
        m.put("status", status);
        m.put("stock", String.valueOf(g == null ? 0 : integer(g, "stock", 0)));
        m.put("total_remaining_price", money(span - reduced));
        m.put("type", 1);
        // friends still needed, each cutting a sixth of the span
        m.put("use_people_amount", String.valueOf(span <= 0 ? 0 : (int) Math.ceil((span - reduced) / (span / 6) - 1e-9)));
        m.put("friend_help_bargaining_total_price", round(reduced - firstCut));
        m.put("remaining_order_days", "3");
        return m;
    }

    /** CommonGoodsInfoBean. */
    static Map<String, Object> goodsInfo(JsonObject g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("category", "");
        m.put("category_id", integer(g, "category_id", 0));
        m.put("gift_point", 0);
        m.put("good_id", integer(g, "id", 0));
        m.put("identity_type", 0);
        m.put("img", Store.str(g, "img", ""));
        m.put("name", Store.str(g, "name", ""));
        m.put("origin_price", num(g, "origin_price", 0));
        m.put("price", String.format(Locale.ROOT, "%.2f", num(g, "price", 0)));
        m.put("share_profit", 0);
        m.put("stock", integer(g, "stock", 0));
        m.put("views_count", 0);
        return m;
    }

    // ---------------------------------------------------------------- helpers

    /** Values of an array field sent as "name[]" or "name"; repeated values may arrive joined by commas. */
    static List<String> list(Request r, String name) {
        String v = r.str(name + "[]", r.str(name, ""));
        List<String> out = new ArrayList<>();
        for (String x : v.replace("[", "").replace("]", "").replace("\"", "").split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    static double round(double v) { return Math.round(v * 100) / 100.0; }

    static JsonObject goods(Store st, int id) {
        JsonObject g = st.find("goods", "id", id);
        if (g == null || integer(g, "on_sale", 1) == 0) throw new ApiError(ERROR, "商品不存在或已下架");
        return g;
    }

    static java.util.stream.Stream<JsonObject> onSale(Store st) {
        return st.table("goods").stream().filter(g -> integer(g, "on_sale", 1) == 1);
    }

    static List<Object> goodsOfType(Store st, int type) {
        return onSale(st).filter(g -> integer(g, "type", 0) == type).map(MallEndpoints::item).collect(Collectors.toList());
    }

    /** Every goods has one SKU, numbered goods id * 100 + 1. */
    static int defaultSku(JsonObject g) { return integer(g, "id", 0) * 100 + 1; }

    static JsonObject goodsOfSku(Store st, JsonObject line, String skuId) {
        int gid = integer(line, "good_id", 0);
        if (gid == 0 && !skuId.isEmpty()) {
            try { gid = Integer.parseInt(skuId) / 100; } catch (NumberFormatException ignored) { }
        }
        return goods(st, gid);
    }

    /** An order shipped to an address carries its receiver. */
    static void shipTo(JsonObject order, JsonObject addr) {
        if (addr == null) return;
        order.addProperty("user_name", Store.str(addr, "name", ""));
        order.addProperty("user_phone", Store.str(addr, "phone", ""));
        order.addProperty("user_area", Store.str(addr, "area", ""));
        order.addProperty("user_address", Store.str(addr, "address", ""));
    }

    static JsonObject line(int goodId, String skuId, int num) {
        JsonObject l = new JsonObject();
        l.addProperty("good_id", goodId);
        l.addProperty("sku_id", skuId);
        l.addProperty("num", num);
        return l;
    }

    static int storeOf(Store st, JsonArray items) {
        JsonObject g = st.find("goods", "id", integer(items.get(0).getAsJsonObject(), "good_id", 0));
        return g == null ? 0 : integer(g, "store_id", 0);
    }

    /** GoodsItemBean. */
    static Map<String, Object> item(JsonObject g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", integer(g, "id", 0));
        m.put("img", Store.str(g, "img", ""));
        m.put("name", Store.str(g, "name", ""));
        m.put("origin_price", num(g, "origin_price", 0));
        m.put("price", num(g, "price", 0));
        m.put("type", integer(g, "type", 1) == 2 ? 3 : 2);              // the app's goods type: 2 own sale, 3 street
        m.put("sku_id", String.valueOf(defaultSku(g)));
        m.put("stock", integer(g, "stock", 0));
        m.put("is_bscallop_pension", integer(g, "is_bscallop_pension", 0));
        m.put("bscallop_pension_amount", num(g, "bscallop_pension_amount", 0));
        m.put("consume_loop_gift_point", num(g, "consume_loop_gift_point", 0));
        return m;
    }

    /** Cycle goods (循环购): goods on sale that give points (consume_loop_gift_point), as item type 12. */
    static List<Object> cycleGoods(Store st) {
        return onSale(st).filter(g -> num(g, "consume_loop_gift_point", 0) > 0).map(g -> {
            Map<String, Object> m = item(g);
            m.put("type", 12);
            return (Object) m;
        }).collect(Collectors.toList());
    }

    /** 合合 goods: goods on sale marked hehe_equip 1. */
    static List<Object> heheGoods(Store st) {
        return onSale(st).filter(g -> integer(g, "hehe_equip", 0) == 1).map(MallEndpoints::item).collect(Collectors.toList());
    }

    /** GoodsDetailBean. */
    static Map<String, Object> detail(Store st, JsonObject g, JsonObject user) {
        JsonObject store = st.find("stores", "id", integer(g, "store_id", 0));
        Map<String, Object> m = new LinkedHashMap<>(item(g));
        m.remove("sku_id");
        m.put("type", integer(g, "type", 1));
        List<Object> detail = new ArrayList<>();
        detail.add(Map.of("content", Store.str(g, "name", ""), "type", "1", "itemType", 4));
        detail.add(Map.of("content", Store.str(g, "img", ""), "type", "2", "itemType", 3));
        m.put("detail", detail);
        m.put("express_fee", "0.00");
        m.put("express_ways", Arrays.asList("1", "2"));
        m.put("pic", Collections.singletonList(Store.str(g, "img", "")));
        m.put("sale_quantity", integer(g, "sales", 0));
        m.put("share_money", 0);
        m.put("store_id", integer(g, "store_id", 0));
        m.put("store_user_id", store == null ? "" : Store.str(store, "owner_id", ""));
        m.put("store_logo", store == null ? "" : Store.str(store, "logo", ""));
        m.put("store_name", store == null ? "" : Store.str(store, "name", ""));
        m.put("store_phone", store == null ? "" : Store.str(store, "phone", ""));
        m.put("tag", Collections.emptyList());
        m.put("video", "");
        m.put("start_time", 0);
        m.put("end_time", 0);
        m.put("is_normal_user", 1);
        // The merchant that owns the store: its owner may not buy its own goods.
        m.put("merchant_id", store == null ? 0 : integer(store, "owner_id", 0));
        m.put("is_new_user", 0);
        m.put("is_buyable", integer(g, "stock", 0) > 0 ? 1 : 0);
        m.put("self_pick_name", store == null ? "" : Store.str(store, "name", ""));
        m.put("self_pick_area", "");
        m.put("self_pick_address", store == null ? "" : Store.str(store, "address", ""));
        m.put("cart_count", user == null ? 0 : st.where("cart", "user_id", integer(user, "id", 0)).stream().mapToInt(c -> integer(c, "num", 1)).sum());
        m.put("saleQuantityStr", "");
        m.put("views_count", 0);
        m.put("is_views", 0);
        m.put("share_msg", "");
        m.put("is_can_start_bargaining", user != null && runningBargain(st, integer(user, "id", 0), integer(g, "id", 0)) != null ? 1 : 0);
        Map<String, Object> welfare = new LinkedHashMap<>();
        welfare.put("img", "");
        welfare.put("profits", Collections.emptyList());
        welfare.put("itemType", 12);
        m.put("welfare", welfare);
        m.put("package_info", TravelWalletEndpoints.packageInfo(st, g));
        return m;
    }

    /** GoodsSkuBean: one spec with one value, and its SKU. */
    static Map<String, Object> skus(JsonObject g) {
        String sku = String.valueOf(defaultSku(g));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("img", Store.str(g, "img", ""));
        detail.put("origin_price", num(g, "origin_price", 0));
        detail.put("price", num(g, "price", 0));
        detail.put("sku_id", sku);
        detail.put("stock", integer(g, "stock", 0));
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("img", "");
        value.put("is_able", integer(g, "stock", 0) > 0 ? 1 : 0);
        value.put("value", "默认");
        Map<String, Object> spec = new LinkedHashMap<>();
        spec.put("name", "规格");
        spec.put("values", Collections.singletonList(value));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("map_sku", Collections.singletonMap("默认", detail));
        m.put("specs", Collections.singletonList(spec));
        m.put("stock", integer(g, "stock", 0));
        m.put("img", Store.str(g, "img", ""));
        m.put("price", num(g, "price", 0));
        m.put("type", integer(g, "type", 1));
        return m;
    }

    /** The user's cart entry by cart id or SKU id. */
    static JsonObject cartEntry(Store st, int uid, String id) {
        return st.where("cart", "user_id", uid).stream()
                .filter(c -> id.equals(Store.str(c, "id", "")) || id.equals(Store.str(c, "sku_id", "")))
                .findFirst().orElseThrow(() -> new ApiError(ERROR, "购物车中没有该商品"));
    }

    /** CartItem. */
    static Map<String, Object> cartItem(Store st, JsonObject c) {
        JsonObject g = st.find("goods", "id", integer(c, "good_id", 0));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("good_id", integer(c, "good_id", 0));
        m.put("id", integer(c, "id", 0));
        m.put("img", Store.str(g, "img", ""));
        m.put("is_chosen", integer(c, "is_chosen", 1));
        m.put("name", Store.str(g, "name", ""));
        m.put("origin_price", num(g, "origin_price", 0));
        m.put("price", num(g, "price", 0));
        m.put("quantity", integer(c, "num", 1));
        m.put("sku_id", integer(c, "sku_id", defaultSku(g)));
        m.put("specs", Collections.singletonList("默认"));
        m.put("shop_id", integer(g, "store_id", 0));
        return m;
    }

    /** List<CommitOrderBean>: the lines grouped by store, priced from the goods table. */
    static List<Object> settle(Store st, List<JsonObject> lines) {
        Map<Integer, List<Object>> byStore = new LinkedHashMap<>();
        for (JsonObject l : lines) {
            JsonObject g = goods(st, integer(l, "good_id", 0));
            int q = integer(l, "num", 1);
            if (q > integer(g, "stock", 0)) throw new ApiError(ERROR, Store.str(g, "name", "") + " 库存不足");
            JsonObject store = st.find("stores", "id", integer(g, "store_id", 0));
            Map<String, Object> it = new LinkedHashMap<>();
            it.put("express_fee", 0);
            it.put("express_ways", Arrays.asList("1", "2"));
            it.put("good_id", integer(g, "id", 0));
            it.put("img", Store.str(g, "img", ""));
            it.put("name", Store.str(g, "name", ""));
            it.put("origin_price", num(g, "origin_price", 0));
            it.put("price", num(l, "price", num(g, "price", 0)));
            it.put("quantity", q);
            it.put("self_pick_address", store == null ? "" : Store.str(store, "address", ""));
            it.put("self_pick_area", "");
            it.put("sku_id", Store.str(l, "sku_id", String.valueOf(defaultSku(g))));
            it.put("specs", Collections.singletonList("默认"));
            it.put("buy_note", "");
            it.put("yscallop_max", integer(g, "yscallop_max", 0));
            it.put("identity_type", 1);
            it.put("type", 1);
            it.put("shop_id", integer(g, "store_id", 0));
            byStore.computeIfAbsent(integer(g, "store_id", 0), k -> new ArrayList<>()).add(it);
        }
        List<Object> out = new ArrayList<>();
        byStore.forEach((id, items) -> {
            JsonObject store = st.find("stores", "id", id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("list", items);
            m.put("logo", store == null ? "" : Store.str(store, "logo", ""));
            m.put("name", store == null ? "" : Store.str(store, "name", ""));
            out.add(m);
        });
        return out;
    }

    /** AddressBean. */
    static JsonObject address(JsonObject a) {
        JsonObject m = pick(a, "address", "address_id", "area", "is_default", "name", "phone", "province_code", "city_code", "area_code");
        m.addProperty("itemType", 0);
        return m;
    }

    static void fillAddress(JsonObject a, Request r) {
        for (String f : new String[]{"name", "phone", "area", "address"}) a.addProperty(f, r.need(f));
        for (String f : new String[]{"province_code", "city_code", "area_code"}) a.addProperty(f, r.str(f, ""));
    }

    static JsonObject ownAddress(Store st, Request r) {
        JsonObject a = st.find("addresses", "address_id", r.integer("address_id", 0));
        if (a == null || integer(a, "user_id", 0) != r.uid()) throw new ApiError(ERROR, "地址不存在");
        return a;
    }

    /** PayEnvBean: each channel (wechatpay, alipay) as the paying user's seed pay_env names it, else as settings.pay_env does. */
    static Map<String, Object> payEnv(Store st, JsonObject user) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String channel : new String[]{"wechatpay", "alipay"}) {
            JsonObject own = user.has("pay_env") ? user.getAsJsonObject("pay_env") : new JsonObject();
            JsonObject c = (own.has(channel) ? own : st.settings.getAsJsonObject("pay_env")).getAsJsonObject(channel);
            Map<String, Object> way = new LinkedHashMap<>();
            way.put("app_id", str(c, "app_id", ""));
            way.put("pay_way", integer(c, "pay_way", 0));
            way.put("itemType", integer(c, "pay_way", 0));
            m.put(channel, way);
        }
        return m;
    }

    /** The user's orders named by order_no (several may be joined by commas). */
    static List<JsonObject> ownOrder(Store st, Request r, String orderNos) {
        int uid = r.uid();
        List<JsonObject> out = new ArrayList<>();
        for (String no : orderNos.split(",")) {
            JsonObject o = st.find("orders", "order_no", no.trim());
            if (o == null || integer(o, "user_id", 0) != uid) throw new ApiError(ERROR, "订单不存在");
            out.add(o);
        }
        return out;
    }

    interface OrderFilter { boolean test(JsonObject o); }

    /** List<OrderListBean>, newest first. */
    static List<Object> orderList(Store st, Request r, OrderFilter f) {
        List<JsonObject> mine = new ArrayList<>(st.where("orders", "user_id", r.uid()));
        mine.sort(Comparator.comparingLong((JsonObject o) -> (long) num(o, "order_date", 0)).reversed());
        return mine.stream().filter(f::test).map(o -> {
            JsonObject store = st.find("stores", "id", integer(o, "store_id", 0));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("express_fee", 0);
            m.put("express_way", integer(o, "express_way", 1));
            m.put("order_no", Store.str(o, "order_no", ""));
            List<Object> products = new ArrayList<>();
            int count = 0;
            for (JsonElement e : array(o, "items")) {
                JsonObject it = e.getAsJsonObject();
                JsonObject g = st.find("goods", "id", integer(it, "good_id", 0));
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("amount", integer(it, "num", 1));
                p.put("good_id", integer(it, "good_id", 0));
                p.put("img", g == null ? "" : Store.str(g, "img", ""));
                p.put("money", g == null ? 0 : num(g, "price", 0));
                p.put("name", g == null ? "" : Store.str(g, "name", ""));
                p.put("origin_price", g == null ? 0 : num(g, "origin_price", 0));
                p.put("price", g == null ? 0 : num(g, "price", 0));
                p.put("spec", Collections.singletonList("默认"));
                p.put("back_status", 0);
                p.put("type", 0);
                p.put("sub_status", 0);
                p.put("is_back", 0);
                p.put("is_platform", 0);
                p.put("order_type", integer(o, "order_type", 2));
                p.put("order_no", Store.str(o, "order_no", ""));
                p.put("status", integer(o, "status", 1));
                p.put("gift_amount", giftAmount(st, o));
                p.put("itemType", 2);
                products.add(p);
                count += integer(it, "num", 1);
            }
            m.put("products", products);
            m.put("products_count", count);
            m.put("status", integer(o, "status", 1));
            m.put("store_id", integer(o, "store_id", 0));
            m.put("store_img", store == null ? "" : Store.str(store, "logo", ""));
            m.put("store_logo", store == null ? "" : Store.str(store, "logo", ""));
            m.put("store_name", store == null ? "" : Store.str(store, "name", ""));
            m.put("sum_money", num(o, "total", 0));
            m.put("order_type", integer(o, "order_type", 2));
            m.put("is_gs_pay", 0);
            m.put("pickup_type", 0);
            m.put("pickup_worth", 0);
            m.put("itemType", 0);
            return m;
        }).collect(Collectors.toList());
    }

    /** OrderDetailBean; an unpaid order closes 30 minutes after it was placed. */
    static Map<String, Object> orderDetail(Store st, JsonObject o) {
        JsonObject store = st.find("stores", "id", integer(o, "store_id", 0));
        int status = integer(o, "status", 1);
        long left = status == 1 ? Math.max(0, (long) num(o, "order_date", 0) + 1800 - now() / 1000) : 0;
        if (status == 1 && left == 0) { o.addProperty("status", 5); status = 5; }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("blue_scallop_discount", 0);
        m.put("close_left_time", left);
        m.put("express_company", "");
        m.put("express_fee", 0);
        m.put("express_no", "");
        m.put("express_way", String.valueOf(integer(o, "express_way", 1)));
        m.put("order_date", (long) num(o, "order_date", 0));
        m.put("order_no", Store.str(o, "order_no", ""));
        List<Object> products = new ArrayList<>();
        for (JsonElement e : array(o, "items")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject g = st.find("goods", "id", integer(it, "good_id", 0));
            double price = g == null ? 0 : num(g, "price", 0);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("amount", integer(it, "num", 1));
            p.put("good_id", integer(it, "good_id", 0));
            // The status of the after-sale request on this goods (or the whole order), 0 when none is open.
            p.put("back_status", st.where("order_backs", "order_no", Store.str(o, "order_no", "")).stream()
                    .filter(x -> integer(x, "status", 0) != 5 && (integer(x, "good_id", 0) == 0 || integer(x, "good_id", 0) == integer(it, "good_id", 0)))
                    .mapToInt(x -> integer(x, "status", 0)).findFirst().orElse(0));
            p.put("express_fee", 0);
            p.put("img", g == null ? "" : Store.str(g, "img", ""));
            p.put("is_back", 1);
            p.put("is_platform", 0);
            p.put("money", round(price * integer(it, "num", 1)));   // the goods' amount, which the refund form shows
            p.put("account_money", 0);
            p.put("name", g == null ? "" : Store.str(g, "name", ""));
            p.put("origin_price", g == null ? 0 : num(g, "origin_price", 0));
            p.put("price", price);
            p.put("refund", 0);
            p.put("refund_money", 0);
            p.put("spec", Collections.singletonList("默认"));
            p.put("sub_order_no", Store.str(o, "order_no", "") + "-" + integer(it, "good_id", 0));
            p.put("sub_status", 0);
            p.put("total", round(price * integer(it, "num", 1)));
            p.put("yellow_scallop_discount", 0);
            p.put("blue_scallop_discount", 0);
            p.put("type", 0);
            p.put("gift_amount", giftAmount(st, o));
            p.put("gift_collect_list", giftCollects(st, o));
            p.put("itemType", 2);
            products.add(p);
        }
        m.put("products", products);
        m.put("remark", Store.str(o, "remark", ""));
        m.put("self_pick_address", store == null ? "" : Store.str(store, "address", ""));
        m.put("self_pick_area", "");
        m.put("store_id", integer(o, "store_id", 0));
        m.put("store_img", store == null ? "" : Store.str(store, "logo", ""));
        m.put("store_logo", store == null ? "" : Store.str(store, "logo", ""));
        m.put("store_name", store == null ? "" : Store.str(store, "name", ""));
        m.put("store_phone", store == null ? "" : Store.str(store, "phone", ""));
        m.put("total", num(o, "total", 0));
        m.put("status", status);
        m.put("user_address", Store.str(o, "user_address", ""));
        m.put("user_area", Store.str(o, "user_area", ""));
        m.put("user_name", Store.str(o, "user_name", ""));
        m.put("user_phone", Store.str(o, "user_phone", ""));
        m.put("yellow_scallop_discount", 0);
        m.put("store_user_id", store == null ? "" : Store.str(store, "owner_id", ""));
        m.put("order_type", integer(o, "order_type", 2));
        m.put("is_gs_pay", 0);
        m.put("pickup_type", 0);
        m.put("pickup_worth", 0);
        return m;
    }

    /** A QR code of the text, as the Base64 PNG that the share poster decodes. */
    static String qrPng(String text) {
        try {
            com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 160, 160);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(qr.getWidth(), qr.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < qr.getWidth(); x++) for (int y = 0; y < qr.getHeight(); y++) img.setRGB(x, y, qr.get(x, y) ? 0x000000 : 0xFFFFFF);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
