// Server stand-in: travel — the travel tab, the 嘟咚 circle (posts, likes, comments, shares), butler and guide
// onboarding, operations-centre picking. Everything is computed from the store.
package stubserver;

import com.google.gson.*;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Store.*;
import static stubserver.StubServer.*;

/** travel/api/{traveldestinationv4, butler…, guide…}, dynamic/api/{circle, like, comment…}, centre look-ups. */
public class TravelCircleEndpoints implements Endpoints {

    @Override
    public void register(StubServer s) {
        Store st = s.store;

        // ---- travel tab: TravelHomeResponse {banner, guide_list, hot_search, icon, route_service_list, topic_category}
        s.post("travel/api/traveldestinationv4", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            List<JsonObject> routes = st.table("routes").stream().filter(x -> "inOperation".equals(TravelWalletEndpoints.status(x))).collect(Collectors.toList());   // on sale only
            m.put("banner", banner("", "旅游", routes.isEmpty() ? "" : Store.str(routes.get(0), "img", ""), "route_details",
                    routes.isEmpty() ? "" : String.valueOf(integer(routes.get(0), "id", 0))));
            List<Object> guides = new ArrayList<>();
            for (JsonObject u : st.table("users")) {
                if (integer(u, "is_guide", 0) != 1 && routes.stream().noneMatch(x -> integer(x, "guide_user_id", 0) == integer(u, "id", 0))) continue;
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("avatar", Store.str(u, "avatar", ""));
                g.put("guide_id", integer(u, "id", 0));
                g.put("label_name", array(u, "label_name"));
                g.put("name", Store.str(u, "nickname", ""));
                g.put("photo_num", array(u, "photo").size());
                g.put("profile", Store.str(u, "profile", ""));
                g.put("sex", integer(u, "sex", 0));
                g.put("star", "5.0");
                g.put("user_id", String.valueOf(integer(u, "id", 0)));
                guides.add(g);
            }
            m.put("guide_list", guides);
            m.put("hot_search", Collections.singletonList(Store.str(st.settings, "hot_search", "")));
            m.put("icon", Arrays.asList(banner("travel_order", "我的订单", "{base}img/icon_order.png", "travel_order", ""),
                    banner("tourism_circle", "旅游圈", "{base}img/icon_circle.png", "tourism_circle", "")));
            m.put("route_service_list", routes.stream().map(x -> banner("route_details", Store.str(x, "route_title", ""),
                    Store.str(x, "img", ""), "route_details", String.valueOf(integer(x, "id", 0)))).collect(Collectors.toList()));
            List<Object> topics = new ArrayList<>();
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("topic_category_name", "推荐");
            t.put("topic_category_id", 0);
            topics.add(t);
            m.put("topic_category", topics);
            return m;
        });

        // Topic-category and "anywhere" feeds: BasePageBean<GetFrientDesTinationBean>
        Handler feed = r -> page(st.table("posts").stream().sorted(newestFirst()).map(p -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("dynamic_id", integer(p, "id", 0));
            m.put("is_me_like", liked(st, r, p) ? 1 : 0);
            m.put("like_amount", likes(st, p));
            m.put("photo", array(p, "images"));
            m.put("status", 1);
            m.put("time", (int) num(p, "create_time", 0));
            m.put("title", Store.str(p, "content", ""));
            m.put("type", postType(p));
            m.put("user_info", userInfo(st, integer(p, "user_id", 0)));
            m.put("video", Store.str(p, "video", ""));
            return m;
        }).collect(Collectors.toList()), r);
        s.post("dynamic/api/gettopiccategorydynamiclist", feed);
        s.post("dynamic/api/getanywherevideolist", feed);

        // ---- route detail (RouteDetailBean), its guides (RouteDetailGuideBean) and share info (ShareResponseBean).
        s.post("travel/api/getroutedetailsofrouteserviceid", r -> routeDetail(st, r, route(st, r.need("route_service_id"))));
        s.post("travel/api/getroutedetailsofagentrouteserviceid", r -> routeDetail(st, r, route(st, r.need("route_service_agent_id"))));
        s.post("travel/api/getroutedetailsofrouteserviceidbyguide", r -> {
            JsonObject x = route(st, r.need("route_service_id"));
            List<Object> guides = new ArrayList<>();
            int gid = integer(x, "guide_user_id", 0);
            if (gid != 0) guides.add(guideItem(st, r, x, gid));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("guide_amount", guides.size());
            data.put("list", guides);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("current_page", r.integer("page", 1));
            m.put("data", data);
            m.put("size", String.valueOf(guides.size()));
            m.put("total_page", 1);
            return m;
        });
        // The guide's other routes (RouteDetailListBean), under an agent route's detail.
        s.post("travel/api/getroutedetailsofrouteserviceagentidbyguideroute", r -> {
            JsonObject x = route(st, r.need("route_service_agent_id"));
            int gid = integer(x, "guide_user_id", 0);
            List<Object> others = st.table("routes").stream().filter(o -> o != x && gid != 0 && integer(o, "guide_user_id", 0) == gid).map(o -> {
                Map<String, Object> img = new LinkedHashMap<>();
                img.put("file_url", Store.str(o, "img", ""));
                img.put("thumb_url", Store.str(o, "img", ""));
                img.put("type", "1");
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("img", img);
                m.put("route_service_agent_id", String.valueOf(integer(o, "id", 0)));
                m.put("route_service_id", String.valueOf(integer(o, "id", 0)));
                m.put("route_title", Store.str(o, "route_title", ""));
                m.put("selling_price", Store.str(o, "selling_price", "0.00"));
                m.put("owner_type", 1);
                return m;
            }).collect(Collectors.toList());
            int pg = Math.max(1, r.integer("page", 1)), n = Math.max(1, r.integer("page_size", 10));
            List<?> list = Store.slice(others, pg, n);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            data.put("route_amount", others.size());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("current_page", pg);
            m.put("data", data);
            m.put("size", list.size());
            m.put("total_page", (others.size() + n - 1) / n);
            return m;
        });
        s.post("travel/api/getrouteserviceshare", r -> {
            String id = r.str("route_service_id", r.str("route_service_agent_id", ""));
            JsonObject x = route(st, id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("desc", Store.str(x, "destination", ""));
            m.put("img", Store.str(x, "img", ""));
            m.put("title", Store.str(x, "route_title", ""));
            m.put("url", "{base}share/route/" + integer(x, "id", 0));
            m.put("notify_pic_url", null);
            m.put("img_2d", null);
            return m;
        });

        // ---- the consumer's travel orders (TraConOrderBean pages of ConOrderItemBean).
        s.post("travel/api/getconsumerorderlist", r -> {
            int uid = r.uid();
            // status "all", "toBePaid" (unpaid, 1) or "toTravel" (paid, 2)
            String status = r.str("status", "").replace("all", "").replace("toBePaid", "1").replace("toTravel", "2");
            return page(st.where("travel_orders", "user_id", uid).stream()
                    .filter(o -> status.isEmpty() || "0".equals(status) || String.valueOf(integer(o, "status", 1)).equals(status))
                    .sorted(newestFirst()).map(o -> orderItem(st, o)).collect(Collectors.toList()), r);
        });
        // Submitting a travel order (JSON body of TraQROrderBean) opens an unpaid order; payment happens in /mall/pay.
        s.post("travel/api/submittravelorder", r -> {
            JsonObject u = r.needUser();
            JsonObject x = route(st, r.need("route_service_agent_id"));
            int people = Integer.parseInt(r.need("people_of_number"));
            if (people < 1) throw new ApiError(ERROR, "请选择出行人数");
            JsonObject o = new JsonObject();
            o.addProperty("order_no", "T" + now() + st.hex(2));
            o.addProperty("user_id", integer(u, "id", 0));
            o.addProperty("route_id", integer(x, "id", 0));
            o.addProperty("travel_date", r.need("travel_date"));
            o.addProperty("people_of_number", String.valueOf(people));
            o.addProperty("contact_number", r.need("contact_number"));
            o.addProperty("contact_name", r.str("contact_name", ""));
            o.addProperty("total_price", String.format(Locale.ROOT, "%.2f", num(x, "selling_price", 0) * people));
            o.addProperty("status", 1);
            st.insert("travel_orders", o);
            return payInfo(u, o);
        });
        // /mall/pay for a travel order (pay_type 3 when nothing is left due). Balance and blue scallops are deducted only
        // when they cover the whole price; otherwise a signature for the outside payment service is returned and the
        // order stays unpaid (no payment completes in this stand-in).
        s.post("travel/api/travelorderpaymentsignature", r -> {
            JsonObject u = r.needUser();
            JsonObject o = order(st, r);
            if (integer(o, "status", 1) != 1) throw new ApiError(ERROR, "订单不是待付款状态");
            double money = r.number("wallet_balance_amount", 0);
            int blue = r.integer("blue_scallop_amount", 0);
            if (money < 0 || blue < 0) throw new ApiError(ERROR, "抵扣数值不正确");
            if (money > num(u, "money", 0)) throw new ApiError(ERROR, "余额不足");
            if (blue > integer(u, "blue_scallop", 0)) throw new ApiError(ERROR, "蓝贝不足");
            double due = MallEndpoints.round(num(o, "total_price", 0) - money - blue);
            if (due <= 0.0) {
                u.addProperty("money", MallEndpoints.round(num(u, "money", 0) - money));
                u.addProperty("blue_scallop", integer(u, "blue_scallop", 0) - blue);
                o.addProperty("status", 2);
                o.addProperty("pay_time", now() / 1000);
                return null;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            // These fields follow WeChat Pay's app payment request, but here appid and partnerid
            // are fixed text and sign is random hex rather than the signature WeChat Pay computes
            // over the other fields. So the app cannot complete a payment from this answer, and
            // the order keeps status 1.
            m.put("appid", "stub-app");
            m.put("noncestr", st.hex(8));
            m.put("package", "Sign=WXPay");
            m.put("partnerid", "stub-partner");
            m.put("prepayid", "prepay-" + Store.str(o, "order_no", ""));
            m.put("sign", st.hex(16));
            m.put("timestamp", now() / 1000);
            m.put("body", "out_trade_no=" + Store.str(o, "order_no", "") + "&total_amount=" + due);
            return m;
        });
        s.post("travel/api/orderlistclicktopaytogetinformation", r -> {
            JsonObject o = order(st, r);
            if (integer(o, "status", 1) != 1) throw new ApiError(ERROR, "订单不是待付款状态");
            return payInfo(r.needUser(), o);
        });
        s.post("travel/api/cancelofordersinprogresswithouttravelprompt", r -> {
            JsonObject o = order(st, r);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("data", "取消后将按退款规则退还 ¥" + Store.str(o, "total_price", "0.00") + "，确定取消吗？");
            return m;
        });
        s.post("travel/api/cancelofordersinprogresswithouttravel", r -> {
            JsonObject o = order(st, r);
            if (integer(o, "status", 1) != 2) throw new ApiError(ERROR, "订单不是待出行状态");
            o.addProperty("status", 3);
            return CoreEndpoints.DONE;   // TraConOrderModel reloads the list on a non-null answer
        });
        // TraConOrderInfoBean: the order item plus its timing; an unpaid order may be paid within 30 minutes.
        s.post("travel/api/consumerorderdetails", r -> {
            JsonObject o = order(st, r);
            Map<String, Object> m = new LinkedHashMap<>(orderItem(st, o));
            long created = (long) num(o, "create_time", 0);
            long left = Math.max(0, created + 1800 - now() / 1000);
            Map<String, Object> remaining = new LinkedHashMap<>();
            remaining.put("h", String.valueOf(left / 3600));
            remaining.put("i", String.valueOf(left % 3600 / 60));
            remaining.put("s", String.valueOf(left % 60));
            JsonObject x = st.find("routes", "id", integer(o, "route_id", 0));
            m.put("agent_specification", Collections.emptyList());
            m.put("specification", Collections.emptyList());
            m.put("category", x == null ? "" : Store.str(x, "category", ""));
            m.put("create_time", TravelWalletEndpoints.fmtTime(o));
            m.put("leave_comments", "");
            m.put("order_time", TravelWalletEndpoints.fmtTime(o));
            m.put("pay_time", o.has("pay_time") ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((long) num(o, "pay_time", 0) * 1000)) : "");
            m.put("people_of_number", Integer.parseInt(Store.str(o, "people_of_number", "1")));
            m.put("remaining_time", remaining);
            m.put("travel_time", Store.str(o, "travel_date", ""));
            m.put("refund_detailed_text", "");
            m.put("route_service_id", String.valueOf(integer(o, "route_id", 0)));
            m.put("route_service_agent_id", String.valueOf(integer(o, "route_id", 0)));
            m.put("traveler_list", Collections.emptyList());
            m.put("is_has_other_guide", 0);
            m.put("travel_agency_phone", m.get("owner_type").equals(2) ? Store.str(st.user(integer(x, "owner_id", 0)), "phone", "") : "");   // 联系旅社 calls it
            m.put("travel_agency_guide_user_id", "");
            m.put("travel_agency_guide_name", "");
            m.put("travel_agency_guide_avatar", "");
            m.put("travel_agency_guide_phone", "");
            m.put("contact_number", Store.str(o, "contact_number", ""));
            m.put("contact_name", Store.str(o, "contact_name", ""));
            return m;
        });
        s.post("travel/api/consumerdeletedorder", r -> {
            JsonObject o = order(st, r);
            synchronized (st) { st.table("travel_orders").remove(o); }
            return CoreEndpoints.DONE;   // TraConOrderModel reloads the list on a non-null answer
        });
        s.post("travel/api/canceltobepaidorder", r -> {
            JsonObject o = order(st, r);
            if (integer(o, "status", 1) != 1) throw new ApiError(ERROR, "订单不是待付款状态");
            o.addProperty("status", 3);
            return CoreEndpoints.DONE;   // TraConOrderModel reloads the list on a non-null answer
        });

        // ---- a guide's routes on his profile page (GjdllxBean of GjdllxList), paged by page_no/page_size.
        s.post("advert/api/geyou/getbutleragentrouteservicelist", r -> {
            int his = Integer.parseInt(r.need("his_user_id"));
            List<Map<String, Object>> l = st.where("routes", "guide_user_id", his).stream().map(x -> {
                Map<String, Object> m = new LinkedHashMap<>();
                String img = Store.str(x, "img", "");
                Map<String, Object> pic = new LinkedHashMap<>();
                pic.put("file_url", img);
                pic.put("thumb_url", img);
                pic.put("type", 0);
                m.put("can_be_purchased", "1");
                m.put("category", Store.str(x, "category", ""));
                m.put("destination", Store.str(x, "destination", ""));
                m.put("img", pic);
                m.put("route_service_agent_id", integer(x, "id", 0));
                m.put("route_service_id", integer(x, "id", 0));
                m.put("route_title", Store.str(x, "route_title", ""));
                m.put("selling_price", Store.str(x, "selling_price", "0.00"));
                m.put("owner_type", 1);
                return m;
            }).collect(Collectors.toList());
            int pageNo = Math.max(1, r.integer("page_no", 1)), size = Math.max(1, r.integer("page_size", 10));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("current_page", pageNo);
            m.put("list", l.subList(Math.min(l.size(), (pageNo - 1) * size), Math.min(l.size(), pageNo * size)));
            m.put("size", size);
            m.put("total_page", (l.size() + size - 1) / size);
            m.put("loadType", 0);
            m.put("service_people_amount", 0);
            return m;
        });

        // ---- the user's travelers (TravelerBean) for a travel order; TravelerEditActivity adds, edits and deletes them.
        s.post("travel/api/getcertificatetypelist", r -> certificateTypes());
        s.post("travel/api/gettravelerlist", r -> {
            int uid = r.uid();
            return st.where("travelers", "user_id", uid).stream().map(t -> traveler(t)).collect(Collectors.toList());
        });
        s.post("travel/api/settraveler", r -> {
            JsonObject u = r.needUser();
            JsonObject t = new JsonObject();
            t.addProperty("id", st.nextId("travelers"));
            t.addProperty("user_id", integer(u, "id", 0));
            fillTraveler(t, r);
            st.insert("travelers", t);
            return null;
        });
        s.post("travel/api/edittraveler", r -> {
            fillTraveler(traveler(st, r), r);
            return null;
        });
        s.post("travel/api/deletetraveler", r -> {
            JsonObject t = traveler(st, r);
            synchronized (st) { st.table("travelers").remove(t); }
            return null;
        });

        // ---- the 嘟咚 circle: DroppingDataBean {current_page, list[DroppingBean], size, total_page}
        s.post("dynamic/api/getdidongcirclelist", r -> page(st.table("posts").stream().sorted(newestFirst())
                .map(p -> droppingBean(st, r, p)).collect(Collectors.toList()), r));
        s.post("advert/api/geyou/getuserdidongcirclelist", r -> {
            int his = Integer.parseInt(r.need("his_user_id"));
            return page(st.where("posts", "user_id", his).stream().sorted(newestFirst())
                    .map(p -> droppingBean(st, r, p)).collect(Collectors.toList()), r);
        });
        s.post("dynamic/api/setlike", r -> {
            JsonObject p = post(st, r);
            int uid = r.uid();
            if (!liked(st, r, p)) {
                JsonObject like = new JsonObject();
                like.addProperty("user_id", uid);
                like.addProperty("post_id", integer(p, "id", 0));
                st.insert("post_likes", like);
            }
            return null;
        });
        s.post("dynamic/api/cancellike", r -> {
            JsonObject p = post(st, r);
            int uid = r.uid();
            synchronized (st) {
                st.table("post_likes").removeIf(l -> integer(l, "user_id", 0) == uid && integer(l, "post_id", 0) == integer(p, "id", 0));
            }
            return null;
        });
        s.post("dynamic/api/deletedynamic", r -> {
            JsonObject p = post(st, r);
            if (integer(p, "user_id", 0) != r.uid()) throw new ApiError(ERROR, "只能删除自己的动态");
            synchronized (st) {
                st.table("posts").remove(p);
            }
            return null;
        });
        s.post("dynamic/api/getdynamicshareinfo", r -> {
            JsonObject p = post(st, r);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("desc", Store.str(p, "content", ""));
            JsonArray images = array(p, "images");
            m.put("img", images.size() > 0 ? images.get(0).getAsString() : "");
            m.put("title", userInfo(st, integer(p, "user_id", 0)).get("name") + "的动态");
            m.put("url", "{base}share/dynamic/" + integer(p, "id", 0));
            return m;
        });
        s.post("dynamic/api/getdynamicinfo", r -> videoPlayBean(st, r, post(st, r)));
        // The player's list from a post (VideoPlayBean pages): the post first, then the feed's other posts, newest first.
        Handler more = r -> {
            JsonObject p = post(st, r);
            List<Object> all = new ArrayList<>();
            all.add(videoPlayBean(st, r, p));
            st.table("posts").stream().filter(x -> x != p).sorted(newestFirst()).forEach(x -> all.add(videoPlayBean(st, r, x)));
            return page(all, r);
        };
        s.post("dynamic/api/getvideodynamicmorelist", more);
        s.post("dynamic/api/getanywherevidedynamicmorelist", more);
        // Comments: CicleDetailComList {list[ListModel], current_page, total_page, size}; replies hang under their
        // first-level comment.
        s.post("dynamic/api/getfirstlevelcommentlist", r -> {
            JsonObject p = post(st, r);
            List<JsonObject> top = comments(st, p).stream().filter(c -> integer(c, "parent_id", 0) == 0).collect(Collectors.toList());
            return page(top.stream().map(c -> comment(st, r, p, c)).collect(Collectors.toList()), r);
        });
        s.post("dynamic/api/getsublevelcommentlist", r -> {
            JsonObject p = post(st, r);
            int parent = Integer.parseInt(r.need("comment_id"));
            List<JsonObject> subs = comments(st, p).stream().filter(c -> integer(c, "parent_id", 0) == parent).collect(Collectors.toList());
            return page(subs.stream().map(c -> comment(st, r, p, c)).collect(Collectors.toList()), r);
        });
        s.post("dynamic/api/setdynamiccomment", r -> {
            JsonObject p = post(st, r);
            String content = r.need("content");
            int uid = r.uid();
            int replyTo = r.integer("comment_id", 0);
            JsonObject c = new JsonObject();
            c.addProperty("id", st.nextId("post_comments"));
            c.addProperty("post_id", integer(p, "id", 0));
            c.addProperty("user_id", uid);
            c.addProperty("content", content);
            c.addProperty("create_time", now() / 1000);
            if (replyTo != 0) {
                JsonObject target = st.find("post_comments", "id", replyTo);
                if (target == null) throw new ApiError(ERROR, "评论不存在");
                int root = integer(target, "parent_id", 0) == 0 ? replyTo : integer(target, "parent_id", 0);
                c.addProperty("parent_id", root);
                c.addProperty("reply_user_id", integer(target, "user_id", 0));
                c.addProperty("level", integer(target, "parent_id", 0) == 0 ? 1 : 2);
            } else {
                c.addProperty("parent_id", 0);
                c.addProperty("level", 0);
            }
            st.insert("post_comments", c);
            return comment(st, r, p, c);
        });

        // ---- butler application: ButlerApplyBean {is_qualifications, is_housekeeper, reject_reason};
        // is_housekeeper 4 = not applied, 1 = under review, 2 = approved, 3 = rejected.
        s.post("travel/api/butlerapplicationoutflow", r -> {
            JsonObject u = r.needUser();
            JsonObject a = latest(st, "butler_applies", integer(u, "id", 0));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("is_qualifications", integer(u, "is_qualifications", 0));
            m.put("is_housekeeper", integer(u, "is_housekeeper", 0) == 1 ? 2 : a == null ? 4 : integer(a, "status", 1));
            m.put("reject_reason", a == null ? "" : Store.str(a, "reject_reason", ""));
            return m;
        });
        s.post("travel/api/getcertificatetype", r -> certificateTypes());
        s.post("travel/api/applybutler", r -> {
            JsonObject u = r.needUser();
            JsonObject a = new JsonObject();
            for (String f : new String[]{"name", "area", "province_code", "city_code", "area_code", "id_number",
                    "handheld_id_card_pic", "id_card_pic"}) a.addProperty(f, r.need(f));
            int sex = r.integer("sex", -1), type = r.integer("certificate_type", -1);
            if (sex != 1 && sex != 2) throw new ApiError(ERROR, "请选择性别");
            if (certificateTypes().stream().noneMatch(t -> t.get("certificate_type").equals(type))) throw new ApiError(ERROR, "请选择证件类型");
            a.addProperty("sex", sex);
            a.addProperty("certificate_type", type);
            a.addProperty("user_id", integer(u, "id", 0));
            a.addProperty("status", 1);
            a.addProperty("create_time", now() / 1000);
            st.insert("butler_applies", a);
            return null;
        });

        // ---- operations centres: provinces/cities that have a centre, then the centres of a region.
        s.post("advert/api/geyou/gethascenterprovincecitylist", r -> {
            String code = r.str("cri_code", "0000000");
            List<Object> out = new ArrayList<>();
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject c : st.table("centers")) {
                String province = Store.str(c, "province_code", "110000"), city = Store.str(c, "city_code", "110100");
                String next = "0000000".equals(code) ? province : code.equals(province) ? city
                        : code.equals(city) ? Store.str(c, "area_code", "110101") : null;
                if (next == null || !seen.add(next)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("cri_code", next);
                m.put("cri_name", "0000000".equals(code) ? Store.str(c, "province", "北京市")
                        : code.equals(province) ? Store.str(c, "city", "北京市") : Store.str(c, "area", "东城区"));
                out.add(m);
            }
            return out;
        });
        s.post("advert/api/geyou/getcenterregionlist", r -> {
            String region = r.need("city");
            return st.table("centers").stream().filter(c -> region.equals(Store.str(c, "city_code", "110100"))
                            || region.equals(Store.str(c, "area_code", "110101")) || region.equals(Store.str(c, "province_code", "110000")))
                    .map(c -> {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("center_name", Store.str(c, "name", ""));
                        m.put("id", integer(c, "id", 0));
                        return m;
                    }).collect(Collectors.toList());
        });

        // ---- guide onboarding: GuideCheckInBean; the entry fee is never paid by itself (payment answers unpaid).
        s.post("travel/api/guideapplicationoutflow", r -> {
            JsonObject u = r.needUser();
            int uid = integer(u, "id", 0);
            JsonObject a = latest(st, "guide_applies", uid);
            Map<String, Object> m = new LinkedHashMap<>();
            // 1 = fee due (the pay row is enabled), 2 = paid
            m.put("is_pay_the_entry_fee", integer(u, "guide_fee_paid", 0) == 1 ? 2 : 1);
            m.put("is_real_name_auth", integer(st.find("real_names", "user_id", uid), "status", 0));   // 1 under review, 2 approved, 3 rejected
            m.put("is_guide_settle_in_auth", integer(u, "is_guide", 0) == 1 ? 2 : a == null ? 0 : integer(a, "status", 1));
            m.put("guide_settle_in_fee", num(st.settings, "guide_settle_in_fee", 99.0));
            return m;
        });
        s.post("travel/api/guidesubmissionapplication", r -> {
            JsonObject u = r.needUser();
            JsonObject a = new JsonObject();
            for (String f : new String[]{"guide_card_pic_url", "area", "province_code", "city_code", "area_code"}) a.addProperty(f, r.need(f));
            a.addProperty("user_id", integer(u, "id", 0));
            a.addProperty("status", 1);
            a.addProperty("create_time", now() / 1000);
            st.insert("guide_applies", a);
            return null;
        });
        s.post("travel/api/getguidepayenv", r -> MallEndpoints.payEnv(st, r.needUser()));
        s.post("travel/api/paytheentryfee", r -> {
            r.needUser();
            String orderNo = r.need("order_no");
            JsonObject o = new JsonObject();
            o.addProperty("order_no", orderNo);
            o.addProperty("user_id", r.uid());
            o.addProperty("pay_way", r.integer("pay_way", 0));
            o.addProperty("pay_status", 0);
            st.insert("guide_fee_orders", o);
            Map<String, Object> m = new LinkedHashMap<>();
            // This is the same WeChat Pay field set, with empty appid, partnerid and sign, and the
            // caller's own order_no used as prepayid. The stored guide_fee_orders row starts at
            // pay_status 0, and getguideorderstatusafterinitiatepayment returns that stored value.
            m.put("appid", "");
            m.put("noncestr", st.hex(8));
            m.put("package", "Sign=WXPay");
            m.put("partnerid", "");
            m.put("prepayid", orderNo);
            m.put("sign", "");
            m.put("timestamp", now() / 1000);
            m.put("body", "out_trade_no=" + orderNo + "&total_amount=" + num(st.settings, "guide_settle_in_fee", 99.0));
            m.put("paySignData", "{base}pay/" + orderNo);
            return m;
        });
        s.post("travel/api/getguideorderstatusafterinitiatepayment", r -> {
            r.needUser();
            JsonObject o = st.find("guide_fee_orders", "order_no", r.need("order_no"));
            return Collections.singletonMap("pay_status", o == null ? 0 : integer(o, "pay_status", 0));
        });

        // ---- profile edit choices: RespServiceSkill {service_label_list, user_label_list (the labels users carry)}
        s.post("advert/api/geyou/getlabel", r -> {
            r.needUser();
            Set<String> names = new LinkedHashSet<>();
            for (JsonObject u : st.table("users")) if (u.has("label_name") && u.get("label_name").isJsonArray())
                for (JsonElement e : u.getAsJsonArray("label_name")) names.add(e.getAsString());
            List<Object> labels = new ArrayList<>();
            int id = 0;
            for (String n : names) labels.add(Map.of("id", ++id, "label", n, "rbg", ""));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("service_label_list", st.table("service_labels"));
            m.put("user_label_list", labels);
            return m;
        });
    }

    private static Map<String, Object> banner(String appId, String title, String icon, String function, String url) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("app_id", appId);
        m.put("file_type", 1);
        m.put("function", function);
        m.put("icon", icon);
        m.put("id", url.matches("\\d+") ? Integer.parseInt(url) : 0);
        m.put("owner_type", 0);
        m.put("title", title);
        m.put("type", function.isEmpty() ? 1 : 3);
        m.put("url", url);
        return m;
    }

    private static List<Map<String, Object>> certificateTypes() {
        List<Map<String, Object>> l = new ArrayList<>();
        String[] names = {"身份证", "护照", "港澳通行证"};
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("certificate_name", names[i]);
            m.put("certificate_type", i + 1);
            l.add(m);
        }
        return l;
    }

    /** The caller's own traveler named by traveler_id. */
    private static JsonObject traveler(Store st, Request r) {
        JsonObject t = st.find("travelers", "id", Integer.parseInt(r.need("traveler_id")));
        if (t == null || integer(t, "user_id", 0) != r.uid()) throw new ApiError(ERROR, "出行人不存在");
        return t;
    }

    private static void fillTraveler(JsonObject t, Request r) {
        String name = r.need("name"), idNumber = r.need("id_number"), type = r.need("certificate_type");
        if (name.length() > 15) throw new ApiError(ERROR, "姓名过长");
        String typeName = certificateTypes().stream().filter(c -> String.valueOf(c.get("certificate_type")).equals(type))
                .map(c -> (String) c.get("certificate_name")).findFirst().orElseThrow(() -> new ApiError(ERROR, "证件类型无效"));
        t.addProperty("name", name);
        t.addProperty("certificate_type", type);
        t.addProperty("certificate_name", typeName);
        t.addProperty("id_number", idNumber);
        t.addProperty("phone", r.str("phone", ""));
    }

    private static Map<String, Object> traveler(JsonObject t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("certificate_type", Store.str(t, "certificate_type", ""));
        m.put("certificate_name", Store.str(t, "certificate_name", ""));
        m.put("id_number", Store.str(t, "id_number", ""));
        m.put("name", Store.str(t, "name", ""));
        m.put("phone", Store.str(t, "phone", ""));
        m.put("traveler_id", String.valueOf(integer(t, "id", 0)));
        return m;
    }

    private static JsonObject latest(Store st, String table, int uid) {
        List<JsonObject> rows = st.where(table, "user_id", uid);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    private static Comparator<JsonObject> newestFirst() {
        return Comparator.comparingDouble((JsonObject p) -> num(p, "create_time", 0)).reversed();
    }

    private static JsonObject post(Store st, Request r) {
        JsonObject p = st.find("posts", "id", Integer.parseInt(r.need("dynamic_id")));
        if (p == null) throw new ApiError(ERROR, "动态不存在");
        return p;
    }

    /** 0 = text only, 1 = pictures, 2 = video. */
    private static int postType(JsonObject p) {
        if (!Store.str(p, "video", "").isEmpty()) return 2;
        return array(p, "images").size() > 0 ? 1 : 0;
    }

    private static boolean liked(Store st, Request r, JsonObject p) {
        if (r.user == null) return false;
        int uid = integer(r.user, "id", 0);
        return st.where("post_likes", "post_id", integer(p, "id", 0)).stream().anyMatch(l -> integer(l, "user_id", 0) == uid);
    }

    /** Seeded like_count plus the likes given here. */
    private static int likes(Store st, JsonObject p) {
        return integer(p, "like_count", 0) + st.where("post_likes", "post_id", integer(p, "id", 0)).size();
    }

    private static List<JsonObject> comments(Store st, JsonObject p) {
        return st.where("post_comments", "post_id", integer(p, "id", 0));
    }

    private static Map<String, Object> userInfo(Store st, int uid) {
        JsonObject u = st.user(uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatar", u == null ? "" : Store.str(u, "avatar", ""));
        m.put("name", u == null ? "" : Store.str(u, "nickname", ""));
        m.put("sex", u == null ? 0 : integer(u, "sex", 0));
        m.put("user_id", uid);
        m.put("vx_u_id", uid);
        return m;
    }

    private static Map<String, Object> droppingBean(Store st, Request r, JsonObject p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("address", Store.str(p, "address", ""));
        m.put("area", Store.str(p, "area", ""));
        m.put("browse_number", integer(p, "browse_number", 0));
        m.put("city", Store.str(p, "city", ""));
        m.put("collect_amount", 0);
        m.put("comment_amount", comments(st, p).size());
        m.put("dynamic_id", integer(p, "id", 0));
        m.put("is_me_collect", 0);
        m.put("is_me_like", liked(st, r, p) ? 1 : 0);
        m.put("latitude", Store.str(p, "latitude", ""));
        m.put("like_amount", likes(st, p));
        m.put("longitude", Store.str(p, "longitude", ""));
        m.put("photo", array(p, "images"));
        m.put("province", Store.str(p, "province", ""));
        m.put("status", 1);
        m.put("time", (int) num(p, "create_time", 0));
        m.put("title", Store.str(p, "content", ""));
        m.put("type", postType(p));
        m.put("user_info", userInfo(st, integer(p, "user_id", 0)));
        m.put("video", Store.str(p, "video", ""));
        m.put("video_cover_url", Store.str(p, "video_cover", ""));
        m.put("voice", "");
        return m;
    }

    /** VideoPlayBean: the post as the circle shows it, with its author's roles, likers and sync targets. */
    private static Map<String, Object> videoPlayBean(Store st, Request r, JsonObject p) {
        Map<String, Object> m = new LinkedHashMap<>(droppingBean(st, r, p));
        m.put("butler_route_amount", 0);
        m.put("circle_id", 0);
        m.put("circle_info", Collections.emptyList());
        int owner = integer(p, "user_id", 0);
        JsonObject u = st.user(owner);
        m.put("guide_route_amount", (int) st.table("routes").stream().filter(x -> integer(x, "guide_user_id", 0) == owner).count());
        m.put("is_butler", u == null ? 0 : integer(u, "is_housekeeper", 0));
        m.put("is_guide", u == null ? 0 : integer(u, "is_guide", 0));
        m.put("is_post_travel_agency_plate_type", 0);
        m.put("is_travel_agency", 0);
        m.put("like_user_data", st.where("post_likes", "post_id", integer(p, "id", 0)).stream()
                .map(l -> userInfo(st, integer(l, "user_id", 0))).collect(Collectors.toList()));
        m.put("plate_type", array(p, "plate_type"));
        m.put("topic_id", integer(p, "topic_id", 0));
        m.put("topic_name", "");
        m.put("travel_agency_name", "");
        return m;
    }

    /** CicleDetailComList.ListModel; first-level comments carry their replies in subset {amount, list, is_more}. */
    private static Map<String, Object> comment(Store st, Request r, JsonObject p, JsonObject c) {
        Map<String, Object> m = new LinkedHashMap<>();
        int uid = integer(c, "user_id", 0);
        Map<String, Object> u = userInfo(st, uid);
        m.put("comment_id", integer(c, "id", 0));
        m.put("user_id", uid);
        m.put("name", u.get("name"));
        m.put("content", Store.str(c, "content", ""));
        m.put("avatar", u.get("avatar"));
        m.put("vx_u_id", uid);
        m.put("is_me_comment", r.user != null && integer(r.user, "id", 0) == uid ? 1 : 0);
        m.put("is_me_like", 0);
        m.put("like_amount", 0);
        int replyTo = integer(c, "reply_user_id", 0);
        m.put("sub_name", replyTo == 0 ? "" : userInfo(st, replyTo).get("name"));
        m.put("level", integer(c, "level", 0));
        m.put("time", (int) num(c, "create_time", 0));
        m.put("is_auth", uid == integer(p, "user_id", 0) ? 1 : 0);
        if (integer(c, "parent_id", 0) == 0) {
            List<Object> subs = st.where("post_comments", "parent_id", integer(c, "id", 0)).stream()
                    .map(x -> comment(st, r, p, x)).collect(Collectors.toList());
            Map<String, Object> subset = new LinkedHashMap<>();
            subset.put("amount", subs.size());
            subset.put("list", subs);
            subset.put("is_more", 0);
            m.put("subset", subset);
        }
        return m;
    }
    private static JsonObject route(Store st, String id) {
        JsonObject x = st.find("routes", "id", Integer.parseInt(id));
        if (x == null) throw new ApiError(ERROR, "线路不存在");
        return x;
    }

    private static Map<String, Object> routeDetail(Store st, Request r, JsonObject x) {
        int id = integer(x, "id", 0), gid = integer(x, "guide_user_id", 0);
        // a route owned by a travel agency (owner_id, TravelWalletEndpoints) answers as the agency's: owner_type 2
        JsonObject a = st.user(integer(x, "owner_id", 0));
        boolean agency = Store.bool(a, "is_travel_agency");
        Calendar bookable = Calendar.getInstance();   // orders are taken from tomorrow on
        bookable.add(Calendar.DAY_OF_MONTH, 1);
        for (int f : new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) bookable.set(f, 0);
        String img = Store.str(x, "img", "");
        Map<String, Object> cover = new LinkedHashMap<>();
        cover.put("file_url", img);
        cover.put("thumb_url", img);
        cover.put("type", "1");
        Map<String, Object> other = new LinkedHashMap<>();
        other.put("create_time", 0);
        other.put("deleted", 0);
        other.put("expense_description", Store.str(x, "expense_description", "费用包含导游服务"));
        other.put("fourth_refund_scale", 0);
        other.put("id", id);
        other.put("one_refund_scale", 100);
        other.put("precautions", Store.str(x, "precautions", "请按约定时间集合"));
        other.put("route_service_id", id);
        other.put("second_refund_scale", "80");
        other.put("three_refund_scale", "50");
        other.put("update_time", 0);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("content", Store.str(x, "route_title", ""));
        detail.put("sort", 1);
        detail.put("thumb_url", img);
        detail.put("type", 1);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("can_be_purchased", "");
        m.put("category", Store.str(x, "category", ""));
        m.put("days", integer(x, "days", 1));
        m.put("destination", Store.str(x, "destination", ""));
        m.put("guide_info", gid == 0 ? null : guideItem(st, r, x, gid));
        m.put("img", cover);
        m.put("is_has_video", 0);
        m.put("is_my_self", r.user != null && integer(r.user, "id", 0) == gid ? 1 : 0);
        m.put("is_today", 0);
        m.put("last_date", bookable.getTimeInMillis() / 1000);
        m.put("other_description", other);
        m.put("other_service_description", "");
        m.put("route_service_agent_id", String.valueOf(id));
        m.put("route_service_id", String.valueOf(id));
        m.put("route_title", Store.str(x, "route_title", ""));
        m.put("selling_price", Store.str(x, "selling_price", "0.00"));
        m.put("service_cover", Collections.singletonList(cover));
        m.put("service_details", Collections.singletonList(detail));
        m.put("agent_specification_list", Collections.emptyList());
        m.put("specification_list", Collections.emptyList());
        m.put("live_id", null);
        m.put("default_route_service_agent_id", String.valueOf(id));
        m.put("default_guide_selling_price", Store.str(x, agency ? "selling_price" : "guide_amount", "0.00"));
        m.put("owner_type", agency ? 2 : 1);
        m.put("travel_agency_user_id", agency ? String.valueOf(integer(a, "id", 0)) : "");
        m.put("is_has_default_guide", gid == 0 ? 0 : 1);
        m.put("travel_agency_name", agency ? Store.str(a, "nickname", "") : "");
        m.put("travel_agency_pic", agency ? Store.str(a, "avatar", "") : "");
        m.put("route_amount", agency ? (int) st.table("routes").stream().filter(o -> integer(o, "owner_id", 0) == integer(a, "id", 0) && "inOperation".equals(TravelWalletEndpoints.status(o))).count() : st.table("routes").size());
        m.put("travel_agency_phone", agency ? Store.str(a, "phone", "") : "");
        m.put("service_people_amount", (int) st.table("travel_orders").stream().filter(o -> agency ? TravelWalletEndpoints.ownerOf(st, o) == integer(a, "id", 0)
                : integer(o, "route_id", 0) == id).count());
        return m;
    }

    private static Map<String, Object> guideItem(Store st, Request r, JsonObject x, int gid) {
        JsonObject u = st.user(gid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("agent_specification_list", Collections.emptyList());
        m.put("specification_list", Collections.emptyList());
        m.put("avatar", u == null ? "" : Store.str(u, "avatar", ""));
        m.put("guide_id", String.valueOf(gid));
        m.put("is_my_self", r.user != null && integer(r.user, "id", 0) == gid ? 1 : 0);
        m.put("name", u == null ? "" : Store.str(u, "nickname", ""));
        m.put("other_service_description", "");
        m.put("phone", u == null ? "" : Store.str(u, "phone", ""));
        m.put("profile", u == null ? "" : Store.str(u, "profile", ""));
        m.put("route_service_agent_id", String.valueOf(integer(x, "id", 0)));
        m.put("selling_price", Store.str(x, "selling_price", "0.00"));
        m.put("sex", u == null ? 0 : integer(u, "sex", 0));
        m.put("star", 5.0);
        m.put("user_id", String.valueOf(gid));
        m.put("need_to_add_price", Store.str(x, "guide_amount", "0.00"));
        m.put("video", null);
        m.put("photo", u == null ? new JsonArray() : array(u, "photo"));
        m.put("label_name", u == null ? new JsonArray() : array(u, "label_name"));
        return m;
    }

    private static JsonObject order(Store st, Request r) {
        JsonObject o = st.find("travel_orders", "order_no", r.need("order_no"));
        if (o == null || integer(o, "user_id", 0) != r.uid()) throw new ApiError(ERROR, "订单不存在");
        return o;
    }

    /** ConOrderItemBean; status 1 = to pay, 2 = to travel, 3 = cancelled. */
    private static Map<String, Object> orderItem(Store st, JsonObject o) {
        JsonObject x = st.find("routes", "id", integer(o, "route_id", 0));
        int gid = x == null ? 0 : integer(x, "guide_user_id", 0);
        JsonObject g = st.user(gid);
        int status = integer(o, "status", 1);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatar", g == null ? "" : Store.str(g, "avatar", ""));
        m.put("destination", x == null ? "" : Store.str(x, "destination", ""));
        m.put("img", x == null ? "" : Store.str(x, "img", ""));
        m.put("name", g == null ? "" : Store.str(g, "nickname", ""));
        m.put("order_no", Store.str(o, "order_no", ""));
        m.put("packages_purchased", "");
        m.put("pay_price", Store.str(o, "total_price", "0.00"));
        m.put("people_of_number", Store.str(o, "people_of_number", "1"));
        m.put("route_title", x == null ? "" : Store.str(x, "route_title", ""));
        m.put("seller_price", x == null ? "0.00" : Store.str(x, "selling_price", "0.00"));
        m.put("total_price", Store.str(o, "total_price", "0.00"));
        m.put("travel_date", Store.str(o, "travel_date", ""));
        m.put("actual_price", Store.str(o, "total_price", "0.00"));
        m.put("status_text", status == 1 ? "待付款" : status == 2 ? "待出行" : "已取消");
        // the app's order states: 0 to pay (pay button), 1 paid and to travel (cancel button), 5 closed (delete button)
        int appStatus = status == 1 ? 0 : status == 2 ? 1 : 5;
        m.put("status", appStatus);
        m.put("refund_total", "0.00");
        m.put("order_status", appStatus);
        m.put("phone", Store.str(o, "contact_number", ""));
        m.put("days", x == null ? "1" : String.valueOf(integer(x, "days", 1)));
        m.put("butler_user_id", "");
        m.put("travel_status", 0);
        m.put("guide_user_id", String.valueOf(gid));
        // a route owned by a travel agency (owner_id, TravelWalletEndpoints) is the agency's order: owner_type 2
        JsonObject a = x == null ? null : st.user(integer(x, "owner_id", 0));
        boolean agency = Store.bool(a, "is_travel_agency");
        m.put("owner_type", agency ? 2 : 1);
        m.put("travel_agency_user_id", agency ? String.valueOf(integer(a, "id", 0)) : "");
        m.put("travel_agency_name", agency ? Store.str(a, "nickname", "") : "");
        m.put("travel_agency_pic", agency ? Store.str(a, "avatar", "") : "");
        m.put("travel_agency_guide_fee", x == null ? "0.00" : Store.str(x, "guide_amount", "0.00"));
        return m;
    }

    /** CreatOrderBean {order_no, amount_to_be_paid, money, blue_scallop}. */
    private static Map<String, Object> payInfo(JsonObject u, JsonObject o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_no", Store.str(o, "order_no", ""));
        m.put("amount_to_be_paid", num(o, "total_price", 0));
        m.put("money", num(u, "money", 0));
        m.put("blue_scallop", integer(u, "blue_scallop", 0));
        return m;
    }

}
