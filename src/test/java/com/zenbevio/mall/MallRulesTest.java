/*
 * Robolectric tests drive the app through AppHost against its local server's Store, checking rules
 * of the cart, the order list and the address book. Each test first shapes Store rows with cartRow
 * or order, or clears a table, then calls mine and taps through screens by view id name or shown
 * text. Assertions read toasts or views together with the Store rows the server changed, so Store
 * edits have to be made before the screens load them.
 */
package com.zenbevio.mall;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenbevio.commonlib.bean.Common;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.CacheManager;
import host.AppHost;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Rules of the cart, the address book and the order list: cart quantity limits, refused order transitions, empty lists, paging end. */
@RunWith(RobolectricTestRunner.class)
public class MallRulesTest {
    private final AppHost host = new AppHost();
    @After public void tearDown() { host.close(); }

    /**
     * Brings the app up on the Mine tab. The cached flag is written before launch so the launch
     * reads it, and sign-in runs only when no session exists, so an existing session is reused.
     */
    private void mine() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        host.tap("tv_tab_mine"); host.idle(1000);
    }

    private void scrollMineTo(String what) throws Exception {
        RecyclerView rv = (RecyclerView) host.find("user_recycler_user_center");
        // Scrolls the Mine list 600 px at a time, at most 8 times (4800 px), stopping as soon as
        // the view named by what is found; if it never appears the loop just ends and the
        // following tap is the step that fails.
        for (int i = 0; i < 8 && host.find(what) == null; i++) { rv.scrollBy(0, 600); host.idle(200); }
    }

    /**
     * Leaves user 1 with exactly one cart row: goods 2, SKU 201, quantity 1, chosen. Later
     * assertions read num from the returned object to see what the server saved.
     */
    private static JsonObject cartRow() {
        AppHost.startServer();
        Store st = AppHost.server.store;
        st.table("cart").removeIf(c -> Store.integer(c, "user_id", 0) == 1);
        JsonObject c = new JsonObject();
        c.addProperty("id", st.nextId("cart")); c.addProperty("user_id", 1); c.addProperty("good_id", 2);
        c.addProperty("sku_id", "201"); c.addProperty("num", 1); c.addProperty("is_chosen", 1);
        return st.insert("cart", c);
    }

    /**
     * Adds an order of user 1 with one item (goods 5, SKU 501, one piece); date is in seconds,
     * matching currentTimeMillis / 1000 at the callers, and order_no lets a test find the row
     * again.
     */
    private static void order(String no, int status, long date) {
        AppHost.startServer();
        JsonObject o = new JsonObject();
        o.addProperty("order_no", no); o.addProperty("user_id", 1); o.addProperty("status", status);
        o.addProperty("store_id", 1); o.addProperty("order_type", 2); o.addProperty("express_way", 1);
        o.addProperty("total", 18); o.addProperty("order_date", date);
        JsonArray items = new JsonArray(); JsonObject it = new JsonObject();
        it.addProperty("good_id", 5); it.addProperty("sku_id", "501"); it.addProperty("num", 1); items.add(it);
        o.add("items", items);
        AppHost.server.store.insert("orders", o);
    }

    private void setCount(String count) throws Exception {
        // Opens the quantity editor, types count and confirms; an empty count leaves the editor
        // open, which is why the test taps tv_cancel next.
        host.tap("tv_count"); host.idle(300);
        host.type("et_edit_count", count);
        host.tap("tv_confirm"); host.idle(800);
    }

    @Test public void cartQuantityOutsideOneTo999OrAboveStockIsRefused() throws Exception {
        JsonObject row = cartRow();
        mine();
        scrollMineTo("tv_car_num");
        host.tap("tv_car_num"); host.idle(1200);
        setCount("");
        assertEquals("请选择数量", ShadowToast.getTextOfLatestToast());
        host.tap("tv_cancel");
        host.tap("tv_count"); host.idle(300);
        host.type("et_edit_count", "1000");
        // Typing 1000 leaves 999 in the field, still over the stock, so confirming is refused and
        // both the Store row and the shown count keep 1.
        assertEquals("the field keeps at most 999", "999", ((TextView) host.find("et_edit_count")).getText().toString());
        host.tap("tv_confirm"); host.idle(800);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());   // goods 2 has 30 in stock
        assertEquals(1, Store.integer(row, "num", 0));
        assertEquals("1", ((TextView) host.find("tv_count")).getText().toString());
        setCount("3");
        assertEquals(3, Store.integer(row, "num", 0));
        assertEquals("¥84.00", ((TextView) host.find("tv_select_price")).getText().toString());
    }

    @Test public void secondShipmentReminderIsRefusedByTheServer() throws Exception {
        order("R1", 2, System.currentTimeMillis() / 1000);
        mine();
        scrollMineTo("tv_entry_title");
        // The first tap opens the orders page from the Mine entry, the second selects the
        // same-named tab there.
        host.tap("待发货"); host.idle(1200);
        host.tap("待发货"); host.idle(1200);                       // the tab
        JsonObject r1 = AppHost.server.store.find("orders", "order_no", "R1");
        inPage("tv_operate_order").performClick(); host.idle(1200);
        // The first reminder sets reminded on the Store row; 知道了 closes the dialog it shows.
        assertEquals(1, Store.integer(r1, "reminded", 0));
        host.tap("知道了"); host.idle(300);
        inPage("tv_operate_order").performClick(); host.idle(1200);   // refused: 4000 已提醒过商家发货
        assertNotNull("code 4000 shows its one-button hint", host.find("已提醒过商家发货"));
        assertEquals(2, Store.integer(r1, "status", 0));
        assertNotNull("the order stays listed", inPage("tv_operate_order"));
    }

    @Test public void emptyAddressBookShowsTheEmptyTip() throws Exception {
        AppHost.startServer();
        AppHost.server.store.table("addresses").removeIf(a -> Store.integer(a, "user_id", 0) == 1);
        mine();
        host.tap("user_iv_setting"); host.idle(800);
        host.tap("tv_address"); host.idle(1200);
        assertNotNull(host.find("暂无数据"));
    }

    @Test public void ordersListLoadsTheNextPageAndStopsAtTheEnd() throws Exception {
        AppHost.startServer();
        long now = System.currentTimeMillis() / 1000;
        // 17 completed orders, each one second older than the last so their order is fixed; with
        // pages of 15 that is one full page and a second of 2.
        for (int i = 0; i < 17; i++) order("P" + i, 4, now - 100 - i);
        mine();
        scrollMineTo("tv_entry_title");
        host.tap("待评价"); host.idle(1200);
        host.tap("已完成"); host.idle(1500);
        RecyclerView rv = (RecyclerView) inPage("recycler_user_mall_order");
        for (int i = 0; i < 30; i++) { rv.scrollBy(0, 2000); host.idle(150); }
        host.idle(1000);
        int footers = 0;
        // Each loaded order shows as one OrderFooter item, so the footer count equal to the
        // Store's status-4 count means both pages loaded and no page came twice.
        for (Object o : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData())
            if (o instanceof com.zenbevio.mall.bean.OrderFooter) footers++;
        long done = AppHost.server.store.where("orders", "user_id", 1).stream().filter(o -> Store.integer(o, "status", 0) == 4).count();
        assertEquals("two pages (15 + the rest), then no more", done, footers);
    }

    private View inPage(String id) {
        ViewPager vp = (ViewPager) host.find("vp_user_mall_order");
        // Resolves the id name at run time, then takes the fragment of the pager's current page;
        // instantiateItem hands back the fragment already added for that position, and requireView
        // throws if its view is not created yet.
        int res = AppHost.app().getResources().getIdentifier(id, "id", AppHost.app().getPackageName());
        Fragment page = (Fragment) ((FragmentPagerAdapter) vp.getAdapter()).instantiateItem(vp, vp.getCurrentItem());
        return page.requireView().findViewById(res);
    }
}
