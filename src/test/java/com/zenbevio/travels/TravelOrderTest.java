/*
 * Tests user 1's travel orders on the stub server. Each test starts the server and seeds an order
 * with order(), plus an agency route with agencyRoute() where needed. It then opens the list
 * through openOrders and taps through list, detail or linked pages. Outcomes are checked on the
 * top activity, screen texts and the stored status read by status(). Here status 1 marks unpaid
 * orders, 2 paid and 3 cancelled. Seeding comes before openOrders so the rows exist when the list
 * is first shown.
 */
package com.zenbevio.travels;

import com.google.gson.JsonObject;
import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.travels.consumptionManager.activity.ConsumptionInfoGuideActivity;
import com.zenbevio.travels.consumptionManager.activity.TraConOrderInfoActivity;
import com.zenbevio.travels.serviceManager.activity.HotelActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.CacheManager;
import host.AppHost;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My travel orders (list, cancel an unpaid order), order detail (cancel an unpaid order), the guide route it was booked on, the agency of an agency route. */
@RunWith(RobolectricTestRunner.class)
public class TravelOrderTest {
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    /**
     * Builds an order of user 1 for route 1, two people at 1198.00, with the given number and
     * status, and returns the inserted row; callers read create_time from it or set route_id on
     * it.
     */
    private JsonObject order(String no, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("order_no", no);
        o.addProperty("user_id", 1);
        o.addProperty("route_id", 1);
        o.addProperty("travel_date", "2027-01-10");
        o.addProperty("people_of_number", "2");
        o.addProperty("contact_number", "13800000001");
        o.addProperty("total_price", "1198.00");
        o.addProperty("status", status);
        // Stored in seconds; the detail test multiplies it back by 1000 for its expected time, so
        // the two scales must stay paired.
        o.addProperty("create_time", Store.now() / 1000);
        return AppHost.server.store.insert("travel_orders", o);
    }

    /** Route 60, owned by user 2 flagged as a travel agency. */
    private void agencyRoute() {
        // Marks user 2 as an agency, so route 60 below belongs to an agency owner.
        AppHost.server.store.user(2).addProperty("is_travel_agency", 1);
        JsonObject x = new JsonObject();
        x.addProperty("id", 60);
        x.addProperty("category_id", 1);
        x.addProperty("route_title", "湖畔一日游");
        x.addProperty("destination", "示例湖");
        x.addProperty("days", 1);
        x.addProperty("selling_price", "399.00");
        x.addProperty("guide_amount", "100.00");
        x.addProperty("guide_user_id", 3);
        x.addProperty("owner_id", 2);
        AppHost.server.store.insert("routes", x);
    }

    private void openOrders() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        host.tap("tv_tab_travels"); host.idle(1500);
        host.tap("我的订单"); host.idle(2000);
    }

    /**
     * Reads under the store lock and looks up by order_no, which is why each test gives its order
     * a distinct number.
     */
    private int status(String no) {
        synchronized (AppHost.server.store) {
            return AppHost.server.store.find("travel_orders", "order_no", no).get("status").getAsInt();
        }
    }

    @Test public void paidOrderIsCancelledFromTheList() throws Exception {
        AppHost.startServer();
        order("T-PAID-1", 2);
        openOrders();
        // The paid order is listed under this tab; its row text is route 1's title.
        host.tap("待出行"); host.idle(1500);
        assertNotNull(host.find("古镇两日慢游"));
        host.tap("tvCancelOrder");
        assertNotNull(host.find("您确定取消订单？"));
        host.tap("tvBtnLeft"); host.idle(1000);
        // Cancelling moves the paid order from 2 to 3.
        assertEquals(3, status("T-PAID-1"));
        assertNull(host.find("古镇两日慢游"));                      // the reloaded tab is empty: its old row goes
        assertNotNull(host.find("暂无订单"));
    }

    @Test public void orderItemOpensItsDetail() throws Exception {
        AppHost.startServer();
        JsonObject o = order("T-DETAIL-1", 1);
        openOrders();
        host.tap("古镇两日慢游"); host.idle(2000);
        assertTrue(host.top() instanceof TraConOrderInfoActivity);
        assertNotNull(host.find("T-DETAIL-1"));
        // Rebuilds the expected text from the same seconds value, formatted in the default time
        // zone of the test JVM.
        String placed = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(o.get("create_time").getAsLong() * 1000));
        assertEquals(placed, ((android.widget.TextView) host.find("tvCreatOrderTime")).getText().toString());
    }

    @Test public void unpaidOrderIsCancelledFromItsDetail() throws Exception {
        AppHost.startServer();
        order("T-UNPAID-1", 1);
        openOrders();
        host.tap("古镇两日慢游"); host.idle(2000);
        host.tap("取消订单");
        assertNotNull(host.find("确定取消订单？"));
        // Confirming cancels the unpaid order: its status goes from 1 to 3 and the detail page
        // leaves the top.
        host.tap("确定"); host.idle(1500);
        assertEquals(3, status("T-UNPAID-1"));
        assertFalse(host.top() instanceof TraConOrderInfoActivity);
    }

    @Test public void orderDetailRouteCardOpensTheGuidesRouteDetail() throws Exception {
        AppHost.startServer();
        order("T-GUIDE-1", 1);
        openOrders();
        host.tap("古镇两日慢游"); host.idle(2000);
        host.tap("ll_goods_info"); host.idle(2000);
        assertTrue(host.top() instanceof ConsumptionInfoGuideActivity);
        assertNotNull(host.find("导游阿杰"));
        assertNotNull(host.find("目的地：示例古镇"));
        assertNotNull("the guide's other route", host.find("海岸线三日游"));
    }

    @Test public void agencyOrderOpensTheAgencyWithItsRoutes() throws Exception {
        AppHost.startServer();
        agencyRoute();
        // Sets route_id 60 on the row returned by order() before openOrders, so the list is
        // expected to show the agency route.
        order("T-AGENCY-1", 2).addProperty("route_id", 60);
        openOrders();
        host.tap("llJumpGJ"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof HotelActivity);
        // host.screen() is the failure message, so a missing agency name reports what was on
        // screen.
        assertNotNull(host.screen(), host.find("旅行者小林"));
        assertNotNull(host.find("湖畔一日游"));
    }

    /** After turning the screen, the to-pay tab pulled down still lists unpaid orders only: a paid one stays out. */
    @Test public void toPayTabKeepsItsTypeAfterTurning() throws Exception {
        AppHost.startServer();
        order("T-PAID-2", 2);
        openOrders();
        host.tap("待付款"); host.idle(1500);
        // The paid order is already absent from the to-pay tab before turning; this must still
        // hold afterwards.
        assertNotNull(host.find("暂无订单"));
        // Copies the current configuration and changes only its orientation.
        android.content.res.Configuration turned = new android.content.res.Configuration(host.top().getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // Applies the turned configuration to the newest entry of host.stack, which holds the page
        // on top.
        host.stack.get(host.stack.size() - 1).configurationChange(turned);
        host.idle(1500);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) host.find("srRrfesh")).autoRefresh();   // pulled down
        host.idle(2000);
        assertNull(host.find("古镇两日慢游"));
        assertNotNull(host.find("暂无订单"));
    }
}
