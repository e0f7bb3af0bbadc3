/*
 * Robolectric tests that drive the app through an AppHost. Each test signs in if needed, opens the
 * travels tab and follows a route into its detail and order form. It then asserts on the top
 * activity, on texts found on screen and on rows in the stub server's store. insertTraveler also
 * starts the server, so it runs before navigation to seed the store.
 */
package com.zenbevio.travels;

import com.google.gson.JsonObject;
import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.travels.consumptionManager.activity.ConsumptionInfoActivity;
import com.zenbevio.travels.consumptionManager.activity.CreateOrderActivity;
import com.zenbevio.travels.consumptionManager.activity.TraQROrderActivity;
import com.zenbevio.travels.consumptionManager.activity.TravelerEditActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Route detail from the travel tab's route carousel (an agency's route from the search), order form, delete a traveler, order confirmation. */
@RunWith(RobolectricTestRunner.class)
public class RouteOrderTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own AppHost.
     */
    private final AppHost host = new AppHost();

    /**
     * Runs after each test, passing or failing, so one test's host never carries into the next.
     */
    @After public void tearDown() { host.close(); }

    private void openOrderForm() throws Exception {
        AppHost.app();
        // Written before host.launch so the flag is already in the cache when the app starts.
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        // Signs in only when no session exists, so a kept login is reused rather than repeated.
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        host.tap("tv_tab_travels"); host.idle(1500);
        host.tap("iv_route_cove"); host.idle(2000);
        assertTrue(host.top() instanceof ConsumptionInfoActivity);
        // Confirms the route detail has loaded, shown by its guide count text, before the order
        // button is pressed.
        assertNotNull(host.find("可选导游(1)"));
        host.tap("tvCreatOrder"); host.idle(2000);
        assertTrue(host.top() instanceof CreateOrderActivity);
    }

    @Test public void routeDetailOrderButtonOpensTheOrderForm() throws Exception {
        openOrderForm();
        assertNotNull(host.find("需添加1位出行人"));
        // With the default count of one person the total is one route price, 599.00; the
        // two-person test doubles it.
        assertNotNull(host.find("合计：¥599.00"));
    }

    /**
     * Seeds traveler 70 of user_id 1; the form tests pick, copy or delete this row by its name or
     * id.
     */
    private void insertTraveler() {
        AppHost.startServer();
        JsonObject t = new JsonObject();
        t.addProperty("id", 70);
        t.addProperty("user_id", 1);
        t.addProperty("name", "王小明");
        t.addProperty("certificate_type", "1");
        t.addProperty("certificate_name", "身份证");
        t.addProperty("id_number", "110101199001011234");
        t.addProperty("phone", "13800000009");
        AppHost.server.store.insert("travelers", t);
    }

    @Test public void filledOrderFormGoesToTheConfirmation() throws Exception {
        insertTraveler();
        openOrderForm();
        host.tap("tv_traveler_opt"); host.idle(800);
        host.tap("王小明");                                               // the traveler's row (rl_body) picks him
        host.tap("tv_hotel_confirm");
        host.type("etContacts", "王小明");
        host.type("etPhone", "13800000009");
        host.tap("tvSubmit"); host.idle(800);
        // The dialog is answered only if it appears, so the test passes whether or not the app
        // asks.
        if (host.find("是") != null) { host.tap("是"); host.idle(1500); }
        assertTrue(host.top() instanceof TraQROrderActivity);
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();   // the calendar starts at the route's first bookable day
        tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
        // Calendar.add rolls over month and year ends, so on a month's last day the expected text
        // carries the next month's first day.
        assertNotNull(host.find("出行日期：" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime())));
    }

    /** Order form, order confirmation and /mall/pay: two people on route 1 (2 x 599.00), paid in full by user 1's blue scallops and balance. */
    @Test public void twoPersonOrderIsPaidInFullFromTheBalance() throws Exception {
        insertTraveler();
        // deepCopy leaves stored traveler 70 unchanged while the copy becomes traveler 71 with
        // another name.
        JsonObject t = AppHost.server.store.find("travelers", "id", 70).deepCopy();
        t.addProperty("id", 71); t.addProperty("name", "李小红");
        AppHost.server.store.insert("travelers", t);
        openOrderForm();
        // Raises the head count to two before both travelers are picked.
        host.tap("iv_add_count");
        host.tap("tv_traveler_opt"); host.idle(800);
        host.tap("王小明"); host.tap("李小红");
        host.tap("tv_hotel_confirm");
        host.type("etContacts", "王小明");
        host.type("etPhone", "13800000009");
        host.tap("tvSubmit"); host.idle(800);
        if (host.find("是") != null) { host.tap("是"); host.idle(1500); }
        host.tap("cv_service_agreement");
        host.tap("tvSubmit"); host.idle(1500);
        host.tap("tv_use_cash"); host.idle(300);
        host.tap("tv_to_pay"); host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.mall.activity.cart.ui.OrderPaySuccessActivity);
        // get(0) takes user 1's first stored order, so this relies on the test having placed that
        // user's only order.
        JsonObject order = AppHost.server.store.where("travel_orders", "user_id", 1).get(0);
        // Two people at 599.00 each: 2 x 599.00 = 1198.00, compared as the stored string.
        assertEquals("1198.00", order.get("total_price").getAsString());
        assertEquals(2, order.get("status").getAsInt());
        JsonObject me = AppHost.server.store.find("users", "id", 1);
        assertEquals(0, me.get("blue_scallop").getAsInt());                          // the 20 blue scallops go first
        // Of 1198.00, 20 is covered by blue scallops, leaving 1178 taken from the 1288.5 balance,
        // so 110.5 must remain within 0.001.
        assertEquals(1288.5 - 1178, me.get("money").getAsDouble(), 0.001);
    }

    /** A travel agency's route (route 3 of agency user 4), found by the search, shows as the agency's: its card and price; the card opens the agency. */
    @Test public void agencyRouteShowsTheAgencyCardWhichOpensTheAgency() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        host.tap("tv_tab_travels"); host.idle(1500);
        host.tap("user_tv_search"); host.idle(1500);
        host.type("et_search_lx", "山城");
        host.tap("iv_search"); host.idle(2500);
        host.tap("旅行社山城四日游"); host.idle(2500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof ConsumptionInfoActivity);
        assertEquals("示例旅行社", ((android.widget.TextView) host.find("tv_hotel_name")).getText().toString());
        // startsWith allows further text after the price in the same view.
        assertTrue(((android.widget.TextView) host.find("tvPrice")).getText().toString().startsWith("¥1599.00"));
        host.tap("rl_hotel"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.serviceManager.activity.HotelActivity);
    }

    @Test public void travelerIsDeletedFromTheOrderForm() throws Exception {
        insertTraveler();
        openOrderForm();
        host.tap("tv_traveler_opt"); host.idle(800);
        host.tap("img_edit"); host.idle(1500);
        assertTrue(host.top() instanceof TravelerEditActivity);
        host.tap("删除");
        // Confirms the delete prompt; only after this is traveler 70 expected to be gone.
        host.tap("tvBtnLeft"); host.idle(1500);
        // Locks the store while streaming its table, as the other store reads do, so a server-side
        // write cannot interleave.
        synchronized (AppHost.server.store) {
            assertEquals(0, AppHost.server.store.table("travelers").stream().filter(x -> x.get("id").getAsInt() == 70).count());
        }
    }
}
