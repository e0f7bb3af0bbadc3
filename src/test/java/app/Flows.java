package app;

import com.google.gson.JsonObject;
import com.zenbevio.commonlib.bean.Common;

import app.util.CacheManager;
import host.AppHost;

/** Set-ups that several tests of this part share. */
public final class Flows {
    private Flows() {}

    /** Consent given, signed out; launch, sign in by SMS code as the given phone, then open the Mine tab. */
    public static void signedInOnMineTab(AppHost host, String phone) throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        Common.getInstance().logout();
        host.launch();
        host.idle(800);
        host.signIn(phone);
        host.tap("tv_tab_mine");
        host.idle(800);
    }

    /** Consent given; guide 13800000003 signs in with a password, then the server-configured entry named by function opens. */
    public static void guideOpens(AppHost host, String function) throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(800);
        host.tap("tv_tab_mine");
        host.tap("user_tv_user_name");
        host.idle(300);
        host.tap("user_tv_to_password_login");
        host.type("user_et_account", "13800000003");
        host.type("user_et_password", "guide1234");
        host.tap("user_tv_btn_agreement");
        host.tap("use_bt_password_login");
        host.idle(1000);
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.zenbevio.commonlib.event.RefreshUserInfoEvent(1));
        host.tap("tv_tab_mine");
        host.idle(1000);
        Common.getInstance().goTarget(host.top(), 3, "", function, null, null, false); // the server-configured entry
        host.idle(2500);
    }

    /** A paid (status 2), unaccepted order of user 2 on the given route. */
    public static JsonObject paidOrder(String no, int routeId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", AppHost.server.store.nextId("travel_orders"));
        o.addProperty("order_no", no); o.addProperty("user_id", 2); o.addProperty("route_id", routeId);
        o.addProperty("travel_date", "2027-01-10"); o.addProperty("people_of_number", "2"); o.addProperty("contact_number", "13800000002");
        o.addProperty("total_price", "1198.00"); o.addProperty("status", 2); o.addProperty("process_status", 0);
        return AppHost.server.store.insert("travel_orders", o);
    }
}
