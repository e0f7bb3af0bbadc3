// Server stand-in: the shared code's own endpoints (app/): scanned pick-up codes and the ID-card recognition.
package stubserver;

import com.google.gson.*;
import java.util.*;
import static stubserver.Store.*;
import static stubserver.StubServer.*;

/** shop/api/storepickcodeinfo, advert/api/geyou/pickcodeinfo, advert/api/geyou/idcardrecognition, travel/api/savetravelcount|savetravelsummary,
 *  dynamic/api/getststemptoken. */
public class AppEndpoints implements Endpoints {

    /** Code the app reads as "card not recognised". */
    static final int NOT_RECOGNISED = 463;

    @Override
    public void register(StubServer s) {
        Store st = s.store;

        // A pick-up code is the order number; the store form must match the order's store.
        s.post("shop/api/storepickcodeinfo", r -> {
            r.needUser();
            JsonObject o = st.find("orders", "order_no", r.need("code").trim());
            if (o == null || integer(o, "store_id", 0) != r.integer("store_id", -1)) throw new ApiError(ERROR, "无效的核销码");
            return receipt(st, o);
        });
        s.post("advert/api/geyou/pickcodeinfo", r -> {
            r.needUser();
            JsonObject o = st.find("orders", "order_no", r.need("code").trim());
            if (o == null) throw new ApiError(ERROR, "无效的提货码");
            return receipt(st, o);
        });

        // Post topics (VideoService): the categories are the topics whose parent is "0"; a category's topics are paged.
        s.post("dynamic/api/gettopictypelist", r ->
                Collections.singletonMap("list", st.where("topics", "parent_topic_id", "0")));
        s.post("dynamic/api/gettopiclist", r -> page(st.where("topics", "parent_topic_id", r.need("parent_topic_id")), r));

        // The travel home screen's chosen area type with its status / travel way, kept on the user.
        s.post("travel/api/savetravelcount", r -> {
            JsonObject u = r.needUser();
            u.addProperty("travel_area_type", r.integer("area_type", 0));
            u.addProperty("travel_status", r.integer("status", 0));
            return CoreEndpoints.DONE;
        });
        s.post("travel/api/savetravelsummary", r -> {
            JsonObject u = r.needUser();
            u.addProperty("travel_area_type", r.integer("area_type", 0));
            u.addProperty("travel_way", r.integer("travel_way", 0));
            return CoreEndpoints.DONE;
        });

        // Temporary object-storage credentials (OssParamBean). The storage is this server: the OSS client
        // PUTs <endpoint>/<bucket>/<key> (path style, the host being an IP) and the file is then read
        // back at domain + key, i.e. {base}files/<key>.
        s.post("dynamic/api/getststemptoken", r -> {
            r.needUser();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("SecurityToken", "sts-" + st.hex(16));
            m.put("accessKeyId", "STS." + st.hex(8));
            m.put("accessKeySecret", st.hex(16));
            m.put("bucket", "files");
            m.put("endpoint", "{base}");
            m.put("domain", "{base}files/");
            return m;
        });

        // No recognition engine here: every card is answered as not recognised.
        s.post("advert/api/geyou/idcardrecognition", r -> {
            r.needUser();
            if (r.str("image") == null) throw new ApiError(ERROR, "缺少参数 image");
            throw new ApiError(NOT_RECOGNISED, "身份证识别不通过");
        });
    }

    /** The order as the merchant's confirm screen reads it (ConfirmReceiptBean). */
    static Map<String, Object> receipt(Store st, JsonObject o) {
        Map<String, Object> m = new LinkedHashMap<>();
        JsonArray products = o.has("products") && o.get("products").isJsonArray() ? o.getAsJsonArray("products")
                : GSON.toJsonTree(MerchantEndpoints.products(st, o)).getAsJsonArray();   // the mall writes order lines as "items"
        m.put("order_no", str(o, "order_no", ""));
        m.put("total", str(o, "total", "0"));
        m.put("yellow_scallop_discount", str(o, "yellow_scallop_discount", "0"));
        m.put("blue_scallop_discount", str(o, "blue_scallop_discount", "0"));
        m.put("products_count", products.size());
        m.put("products", products);
        m.put("order_type", integer(o, "order_type", 1));
        m.put("plate", str(o, "plate", ""));
        m.put("pick_id", integer(o, "pick_id", 0));
        return m;
    }
}
