/*
 * Robolectric tests that seed orders for user 1 straight into the stub store, open the order list
 * from the Mine tab and act on rows and order details. They cover confirming receipt, reminding
 * shipment, cancelling and deleting, and a 认购 gift order's records, exchange and give-away
 * screens. The assertions read the objects that insert returned, so they expect the server to
 * update those stored rows in place. inPage limits view lookups to the pager's current page.
 */
package com.zenbevio.mall;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.CacheManager;
import com.zenbevio.commonlib.bean.Common;
import host.AppHost;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Order list row actions and order detail actions, from the Mine tab's order entries. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderTest {
    /**
     * One host per test instance, closed after each test.
     */
    private final AppHost host = new AppHost();
    @After public void tearDown() { host.close(); }

    /**
     * Builds an order for user 1 at store 1 with order_type 2, express_way 1 and total 39.90. It
     * holds one unit of goods 1, SKU "101", and date is in Unix seconds. It returns what insert
     * gives back, and the tests later check that object.
     */
    static JsonObject order(String no, int status, long date) {
        JsonObject o = new JsonObject();
        o.addProperty("order_no", no); o.addProperty("user_id", 1); o.addProperty("status", status);
        o.addProperty("store_id", 1); o.addProperty("order_type", 2); o.addProperty("express_way", 1);
        o.addProperty("total", 39.9); o.addProperty("order_date", date);
        JsonArray items = new JsonArray(); JsonObject it = new JsonObject();
        it.addProperty("good_id", 1); it.addProperty("sku_id", "101"); it.addProperty("num", 1); items.add(it);
        o.add("items", items);
        return AppHost.server.store.insert("orders", o);
    }

    /** Signs in and opens 我的订单 from the Mine tab's order entry. */
    private void openOrders() throws Exception {
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        host.tap("tv_tab_mine"); host.idle(1000);
        RecyclerView rv = (RecyclerView) host.find("user_recycler_user_center");
        // The Mine list scrolls 600 px at a time, at most 8 times, until the order entry titles
        // show.
        for (int i = 0; i < 8 && host.find("tv_entry_title") == null; i++) { rv.scrollBy(0, 600); host.idle(200); }
        host.tap("待收货"); host.idle(1200);
    }

    /** A view of the shown order-list page (the ViewPager keeps its neighbours laid out too). */
    private View inPage(String id) {
        ViewPager vp = (ViewPager) host.find("vp_user_mall_order");
        // The id name is turned into a resource id at run time, so callers pass plain names such
        // as "tv_goods_name".
        int res = AppHost.app().getResources().getIdentifier(id, "id", AppHost.app().getPackageName());
        // instantiateItem on a FragmentPagerAdapter returns the fragment already added for the
        // current position. requireView throws if that fragment has no view yet.
        Fragment page = (Fragment) ((FragmentPagerAdapter) vp.getAdapter()).instantiateItem(vp, vp.getCurrentItem());
        return page.requireView().findViewById(res);
    }

    /** Taps the list row that holds the view. */
    private static void tapRow(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Launches without signing in; openOrders signs in only when needed.
     */
    private void launch() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
    }

    /**
     * Seeds a paid order T2 (status 2) and a shipped order T3 (status 3). Confirming receipt moves
     * T3 to status 4. Reminding on 待发货 sets T2's reminded to 1 and shows a hint that 知道了
     * dismisses.
     */
    @Test public void listRowActionsConfirmReceiptAndRemindShipment() throws Exception {
        launch();
        long now = System.currentTimeMillis() / 1000;
        JsonObject paid = order("T2", 2, now - 10), shipped = order("T3", 3, now - 20);
        openOrders();
        host.tap("待收货"); host.idle(1200);
        inPage("tv_operate_order").performClick(); host.idle(500);
        host.tap("tv_positive_text"); host.idle(1500);
        assertEquals(4, Store.integer(shipped, "status", 0));
        // Backs out of whatever the confirmation opened until the order list is on top again.
        while (!(host.top() instanceof com.zenbevio.mall.activity.order.ui.UserMallOrderActivity)) { host.back(); }
        host.tap("待发货"); host.idle(1200);
        inPage("tv_operate_order").performClick(); host.idle(1500);
        assertEquals(1, Store.integer(paid, "reminded", 0));
        assertNotNull("one-button hint", host.find("已提醒商家发货"));
        host.tap("知道了"); host.idle(300);
        assertNull(host.find("已提醒商家发货"));
    }

    /**
     * The unpaid T1 is cancelled to status 5 and shown as 已关闭, then deleted so the store no longer
     * finds it.
     */
    @Test public void detailCancelsAnUnpaidOrderAndDeletesIt() throws Exception {
        launch();
        JsonObject unpaid = order("T1", 1, System.currentTimeMillis() / 1000);
        openOrders();
        tapRow(inPage("tv_goods_name")); host.idle(1500);
        host.tap("取消订单"); host.idle(500);
        host.tap("是"); host.idle(1500);             // this dialog puts 是 on its negative side
        assertEquals(5, Store.integer(unpaid, "status", 0));
        assertNotNull(host.find("已关闭"));
        host.tap("删除订单"); host.idle(500);
        host.tap("是"); host.idle(1500);
        assertNull(AppHost.server.store.find("orders", "order_no", "T1"));
    }
    /** A paid purchase order (认购, order_type 5) of three 高山红茶 to give away or claim; one already claimed by a friend. */
    static JsonObject giftOrder() {
        // Status 6 and three units. The single claim row takes 1 unit by express (express_way 1),
        // which leaves 3 − 1 = 2.
        JsonObject o = order("P1", 6, System.currentTimeMillis() / 1000);
        o.addProperty("order_type", 5);
        // num is raised to 3 on the item of the row that order() already inserted.
        o.getAsJsonArray("items").get(0).getAsJsonObject().addProperty("num", 3);
        JsonObject c = new JsonObject();
        c.addProperty("order_no", "P1"); c.addProperty("contract_name", "李四"); c.addProperty("contract_phone", "13900000009");
        c.addProperty("create_time", System.currentTimeMillis() / 1000); c.addProperty("express_way", 1); c.addProperty("quantity", 1);
        AppHost.server.store.insert("gift_collects", c);
        return o;
    }

    /**
     * The records page lists the one claim as 已派发数：1, the claimer's name with phone, and 快递x1 for
     * one unit by express.
     */
    @Test public void giftOrderDetailShowsItsDistributionRecords() throws Exception {
        launch();
        giftOrder();
        openOrders();
        host.tap("全部"); host.idle(1200);
        tapRow(inPage("tv_goods_name")); host.idle(1500);
        ((RecyclerView) host.find("recycler_order_detail")).scrollBy(0, 2000); host.idle(300);
        // lv_more is tapped after the detail list has been scrolled 2000 px down.
        host.tap("lv_more"); host.idle(1500);
        assertTrue(host.top() instanceof com.zenbevio.mall.activity.purchase.ui.DistributeInfoListActivity);
        assertNotNull(host.find("已派发数：1"));
        assertNotNull(host.find("李四(13900000009)"));
        assertNotNull(host.find("快递x1"));
    }

    /**
     * Two taps on tv_add stop at the 2 units left. Exchanging them writes a second claim row with
     * quantity 2, and its gift order has express_way 2.
     */
    @Test public void exchangeClaimsTheRestForSelfPickup() throws Exception {
        launch();
        giftOrder();
        openOrders();
        host.tap("全部"); host.idle(1200);
        ((RecyclerView) inPage("recycler_user_mall_order")).scrollBy(0, 300); host.idle(300);
        // After the 300 px scroll, the current page's tv_exchange is clicked.
        inPage("tv_exchange").performClick(); host.idle(1500);
        assertNotNull(host.find("数量(剩余2份)"));
        host.tap("tv_add"); host.idle(300);
        host.tap("tv_add"); host.idle(300);                           // stops at what is left
        assertEquals("2", ((TextView) host.find("tv_sum_select")).getText().toString());
        host.tap("tv_btn_exchange"); host.idle(1500);
        assertTrue(host.top() instanceof com.zenbevio.mall.activity.cart.ui.OrderPaySuccessActivity);
        // Index 1 is the new claim; the seeded claim is at index 0.
        JsonObject claim = AppHost.server.store.where("gift_collects", "order_no", "P1").get(1);
        assertEquals(2, Store.integer(claim, "quantity", 0));
        assertEquals(2, Store.integer(AppHost.server.store.find("orders", "order_no", Store.str(claim, "gift_order_no", "")), "express_way", 0));
    }

    /**
     * With every address removed, choosing mail-to-home offers 添加收货地址.
     */
    @Test public void exchangeByMailWithNoAddressOffersToAddOne() throws Exception {
        launch();
        giftOrder();
        AppHost.server.store.table("addresses").clear();
        openOrders();
        host.tap("全部"); host.idle(1200);
        ((RecyclerView) inPage("recycler_user_mall_order")).scrollBy(0, 300); host.idle(300);
        inPage("tv_exchange").performClick(); host.idle(1500);
        host.tap("tv_mail_to_home"); host.idle(300);
        assertNotNull(host.find("添加收货地址"));
    }

    /**
     * On this gift row tv_operate_order opens GiveGiftActivity, which shows the goods name, a QR
     * code drawable and an enabled save button.
     */
    @Test public void giveGiftShowsTheCardWithItsQrCode() throws Exception {
        launch();
        giftOrder();
        openOrders();
        host.tap("全部"); host.idle(1200);
        ((RecyclerView) inPage("recycler_user_mall_order")).scrollBy(0, 300); host.idle(300);
        inPage("tv_operate_order").performClick(); host.idle(1500);
        assertTrue(host.top() instanceof com.zenbevio.mall.activity.purchase.ui.GiveGiftActivity);
        assertEquals("高山红茶 100g", ((TextView) host.find("tv_goods_name")).getText().toString());
        assertNotNull(((android.widget.ImageView) host.find("iv_qr_code")).getDrawable());
        assertTrue(host.find("tv_save_img").isEnabled());
    }
    /**
     * Raising the seeded claim to all 3 units leaves 3 − 3 = 0, so the row hides both the exchange
     * and the give button.
     */
    @Test public void aFullyClaimedGiftOrderOffersNoExchangeOrGift() throws Exception {
        launch();
        giftOrder();
        // The stored claim is edited in place before the order list loads.
        JsonObject c = AppHost.server.store.where("gift_collects", "order_no", "P1").get(0);
        c.addProperty("quantity", 3);
        openOrders();
        host.tap("全部"); host.idle(1200);
        ((RecyclerView) inPage("recycler_user_mall_order")).scrollBy(0, 300); host.idle(300);
        assertNotNull(inPage("tv_goods_name"));
        assertEquals(View.GONE, inPage("tv_exchange").getVisibility());
        assertEquals(View.GONE, inPage("tv_operate_order").getVisibility());
    }
}
