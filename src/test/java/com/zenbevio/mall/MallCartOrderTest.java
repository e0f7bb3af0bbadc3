/*
 * Robolectric tests that run the mall's cart, checkout and payment against a stub server. Each
 * test may seed or edit rows in the server's store, then calls openCart to launch the app, sign in
 * and open the cart from the Mine tab. From the cart it taps through 结算, 提交订单 and the pay screen.
 * It then checks the shown amounts, the top activity and the order rows written to the store.
 * Seeding goes through AppHost.server, which the tests reach after calling startServer.
 */
package com.zenbevio.mall;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.mall.activity.cart.ui.CommitOrderActivity;
import com.zenbevio.mall.activity.cart.ui.OrderPayActivity;
import com.zenbevio.mall.activity.cart.ui.OrderPaySuccessActivity;
import com.zenbevio.mall.activity.order.ui.UserMallOrderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.util.CacheManager;
import host.AppHost;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Cart, confirm order, pay, pay success (its gold dialog): from the Mine tab's cart entry. */
@RunWith(RobolectricTestRunner.class)
public class MallCartOrderTest {
    /**
     * One host per test instance, closed in tearDown so the next test launches a fresh app.
     */
    private final AppHost host = new AppHost();
    @After public void tearDown() { host.close(); }

    /** Signs in that user and opens 购物车 from the Mine tab. */
    private void openCart(int user, String phone, int num) throws Exception {
        AppHost.app();
        AppHost.startServer();
        if (AppHost.server.store.where("cart", "user_id", user).isEmpty()) {   // the seed's cart row, bought by another test
            JsonObject c = new JsonObject();
            // The row is added only when the user has no cart row, so a test that seeded its own
            // cart keeps it. It holds num units of goods 2, SKU "201", with is_chosen 1 so that 结算
            // picks it up.
            c.addProperty("id", AppHost.server.store.nextId("cart")); c.addProperty("user_id", user); c.addProperty("good_id", 2);
            c.addProperty("sku_id", "201"); c.addProperty("num", num); c.addProperty("is_chosen", 1);
            AppHost.server.store.insert("cart", c);
        }
        // Written before launch so the app reads this cache value when it starts.
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        // Signs in only when Common does not already report a login.
        if (!Common.getInstance().checkIsLogin()) host.signIn(phone);
        host.tap("tv_tab_mine"); host.idle(1000);
        RecyclerView rv = (RecyclerView) host.find("user_recycler_user_center");
        // The cart entry can be below the fold, so the Mine list scrolls 600 px at a time, at most
        // 8 times (4800 px), and stops as soon as tv_car_num is found.
        for (int i = 0; i < 8 && host.find("tv_car_num") == null; i++) { rv.scrollBy(0, 600); host.idle(200); }
        host.tap("tv_car_num"); host.idle(1200);
    }

    /**
     * Takes the last of user 1's order rows as the one just submitted. It throws when user 1 has
     * no orders, so it is only called after an order has been submitted.
     */
    private static JsonObject lastOrder() {
        List<JsonObject> all = AppHost.server.store.where("orders", "user_id", 1);
        return all.get(all.size() - 1);
    }

    /**
     * Payment fails here, and backing out of the pay screen should land on the order list's second
     * tab (index 1) with the order still at status 1.
     */
    @Test public void leavingThePayScreenKeepsTheOrderUnpaidInTheUnpaidTab() throws Exception {
        openCart(1, "13800000001", 1);
        host.tap("结算"); host.idle(1500);
        host.tap("提交订单"); host.idle(1500);
        host.tap("立即支付"); host.idle(800);        // Alipay is chosen and not installed: nothing is paid
        host.back(); host.idle(1500);
        assertTrue(host.top() instanceof UserMallOrderActivity);
        assertEquals("the 待付款 tab", 1, ((ViewPager) host.find("vp_user_mall_order")).getCurrentItem());
        assertEquals(1, Store.integer(lastOrder(), "status", 0));
    }

    /**
     * Paying the rest from the balance completes the order at status 2. The success screen's
     * dialog shows the gold as the total rounded down, so a total of 39.90 would show "39".
     */
    @Test public void paidOrderShowsItsGoldAndTheUpgradePageGetsTheToken() throws Exception {
        openCart(1, "13800000001", 1);
        host.tap("结算"); host.idle(1500);
        host.tap("提交订单"); host.idle(1500);
        host.tap("tv_use_cash"); host.idle(300);       // the balance covers what the blue scallops leave
        assertEquals("¥8.00", ((TextView) host.find("tv_pay_cash")).getText().toString());
        assertEquals("余额1288.50，还需支付¥0.00", ((TextView) host.find("tv_user_account_balance")).getText().toString());
        host.tap("立即支付"); host.idle(1500);
        assertTrue(host.top() instanceof OrderPaySuccessActivity);
        JsonObject order = lastOrder();
        assertEquals(2, Store.integer(order, "status", 0));
        String gold = String.valueOf((int) Math.floor(Store.num(order, "total", 0)));
        assertEquals("the gold dialog", gold, ((TextView) host.find("tv_title")).getText().toString());
        host.tap("tv_update"); host.idle(800);
        assertTrue(host.top() instanceof com.zenbevio.commonlib.base.WebActivity);
        // The upgrade page's URL must end in gold/<order_no>?token=<token>, with the token read
        // from Common after sign-in.
        assertTrue(host.top().getIntent().getStringExtra("web_url").endsWith("gold/" + Store.str(order, "order_no", "") + "?token=" + Common.getInstance().getToken()));
    }

    /**
     * User 2 buys 3 × ¥28.00 = ¥84.00. The ¥60.00 balance covers ¥60.00 of it, and ¥84.00 − ¥60.00
     * = ¥24.00 is still due.
     */
    @Test public void payScreenSaysWhatTheBalancePaysAndWhatIsStillDue() throws Exception {
        // deepCopy keeps user 1's address row unchanged while the copy's address_id and user_id
        // are rewritten for user 2.
        JsonObject a = AppHost.startServer().store.where("addresses", "user_id", 1).get(0).deepCopy();   // user 2 has no address
        a.addProperty("address_id", 2); a.addProperty("user_id", 2); AppHost.server.store.insert("addresses", a);
        openCart(2, "13800000002", 3);                 // 3 × ¥28.00, more than user 2's balance of ¥60.00
        host.tap("结算"); host.idle(1500);
        host.tap("提交订单"); host.idle(1500);
        host.tap("tv_use_cash"); host.idle(300);
        assertEquals("¥60.00", ((TextView) host.find("tv_pay_cash")).getText().toString());
        assertEquals("余额60.00，还需支付¥24.00", ((TextView) host.find("tv_user_account_balance")).getText().toString());
    }

    /**
     * Typing 9999999 first records the value the field settles on. Then 99999999999, which is
     * above the int limit of 2147483647, must leave the same text and keep OrderPayActivity on
     * top.
     */
    @Test public void aScallopCountTooLargeForAnIntIsClampedToTheLimit() throws Exception {
        openCart(1, "13800000001", 1);
        host.tap("结算"); host.idle(1500);
        host.tap("提交订单"); host.idle(1500);
        host.type("et_edit_count", "9999999"); host.idle(300);
        String limit = ((TextView) host.find("et_edit_count")).getText().toString();
        host.type("et_edit_count", "99999999999"); host.idle(300);
        assertTrue(host.top() instanceof OrderPayActivity);
        assertEquals(limit, ((TextView) host.find("et_edit_count")).getText().toString());
    }

    /** 使用黄贝 with a count chosen by the plus button takes that count off the goods row. */
    @Test public void usingYellowScallopsDeductsTheCountChosen() throws Exception {
        // Gives user 1 five yellow scallops and sets goods 2's yscallop_max to 3. Two taps on
        // iv_add_count reach 2, which is under both limits, so the row reads "¥ -2".
        AppHost.startServer().store.user(1).addProperty("yellow_scallop", 5);
        AppHost.server.store.find("goods", "id", 2).addProperty("yscallop_max", 3);
        openCart(1, "13800000001", 1);
        host.tap("结算"); host.idle(1500);
        host.tap("tv_deduction_count"); host.idle(800);
        host.tap("使用黄贝");
        host.tap("iv_add_count"); host.tap("iv_add_count");
        // The idle lets the deduction row update before it is read.
        host.tap("确定"); host.idle(300);
        assertEquals("¥ -2", ((TextView) host.find("tv_deduction_count")).getText().toString());
    }
}
