/*
 * Covers two list edge cases. When user 1's travel orders are emptied in the store, the list shows
 * the empty hint. A circle feed asked for a page past its last keeps its items and marks its
 * footer as having no more data. start launches and signs in, openOrders adds the way to the order
 * list, and clearOrders must run before both.
 */
package com.zenbevio.travels;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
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

/** Rules the travel orders and the circle rest on: a server refusal is shown, an empty list shows its hint, a feed's paging end. */
@RunWith(RobolectricTestRunner.class)
public class TravelRulesTest {
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    private void start() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
    }

    private void openOrders() throws Exception {
        start();
        host.tap("tv_tab_travels"); host.idle(1500);
        host.tap("我的订单"); host.idle(2000);
    }

    /**
     * Starts the server first so its store exists, then drops user 1's orders under the store
     * lock.
     */
    private void clearOrders() {
        AppHost.startServer();
        synchronized (AppHost.server.store) {
            AppHost.server.store.table("travel_orders").removeIf(o -> o.get("user_id").getAsInt() == 1);
        }
    }

    @Test public void noOrdersShowsTheEmptyHint() throws Exception {
        clearOrders();
        openOrders();
        assertNotNull(host.find("暂无订单"));
    }

    @Test public void circleFeedPastItsLastPageKeepsTheListAndStopsLoading() throws Exception {
        start();
        host.tap("tv_tab_message"); host.idle(1500);
        // Counts the items before loading more, as the baseline the empty next page must not
        // change.
        int shown = ((androidx.recyclerview.widget.RecyclerView) host.find("drop_recycler_center")).getAdapter().getItemCount();
        SmartRefreshLayout sl = (SmartRefreshLayout) host.find("sl_refresh");
        sl.autoLoadMore(); host.idle(1500);
        assertEquals(shown, ((androidx.recyclerview.widget.RecyclerView) host.find("drop_recycler_center")).getAdapter().getItemCount());
        // the second page is empty: the footer switches to "no more data"
        java.lang.reflect.Field noMore = SmartRefreshLayout.class.getDeclaredField("mFooterNoMoreData");
        // The flag is a private field of SmartRefreshLayout read by reflection, so a renamed field
        // in the library breaks this check.
        noMore.setAccessible(true);
        assertEquals(true, noMore.get(sl));
    }
}
