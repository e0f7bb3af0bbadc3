/*
 * Tests of the after-sale side of mall orders. Each seeds the stub server with an order, and in
 * one case a refund request, before walking to the orders screen. openOrders signs in if needed,
 * scrolls the Mine list until an entry row is present, then taps the named text twice, once for
 * the entry and once for the tab of that name. inPage reaches a view inside the ViewPager's
 * current page, so assertions hit the visible page and not the first match in the window. Request
 * state is read back from order_backs rows, where a withdrawal leaves status 5.
 */
package com.zenbevio.mall;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.mall.activity.order.ui.ApplyReimburseActivity;
import com.zenbevio.mall.activity.order.ui.TakeDeliveryQrCodeActivity;
import com.zenbevio.mall.activity.order.ui.TakeGoodsQrCodeActivity;
import com.zenbevio.mall.activity.order.ui.UserAfterSaleOrderDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.CacheManager;
import host.AppHost;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Pickup QR code, factory pick-up, refund application, after-sale list and after-sale detail, from the Mine tab's orders. */
@RunWith(RobolectricTestRunner.class)
public class MallAfterSaleTest {
    private final AppHost host = new AppHost();
    @After public void tearDown() { host.close(); }

    private void openOrders(String entry) throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        host.tap("tv_tab_mine"); host.idle(1000);
        RecyclerView rv = (RecyclerView) host.find("user_recycler_user_center");
        // Scrolls at most 8 times, 600 px each, stopping once tv_entry_title is present so the
        // order entries exist before they are tapped.
        for (int i = 0; i < 8 && host.find("tv_entry_title") == null; i++) { rv.scrollBy(0, 600); host.idle(200); }
        host.tap(entry); host.idle(1200);
        host.tap(entry); host.idle(1200);      // the tab
    }

    private View inPage(String id) {
        ViewPager vp = (ViewPager) host.find("vp_user_mall_order");
        int res = AppHost.app().getResources().getIdentifier(id, "id", AppHost.app().getPackageName());
        // For a FragmentPagerAdapter, instantiateItem returns the fragment already held for that
        // position, so this reads the page on screen.
        Fragment page = (Fragment) ((FragmentPagerAdapter) vp.getAdapter()).instantiateItem(vp, vp.getCurrentItem());
        return page.requireView().findViewById(res);
    }

    @Test public void pickupOrderShowsItsQrCodeAndStore() throws Exception {
        AppHost.startServer();
        // The order is seeded as one the 待收货 tab lists; setting express_way to 2 on the returned
        // row turns it into a pick-up order.
        JsonObject o = MallOrderTest.order("Q1", 3, System.currentTimeMillis() / 1000);
        o.addProperty("express_way", 2);
        openOrders("待收货");
        assertEquals("待自提", ((TextView) inPage("tv_order_status")).getText().toString());
        TextView op = (TextView) inPage("tv_operate_order");
        assertEquals("提货码", op.getText().toString());
        op.performClick(); host.idle(1500);
        assertTrue(host.top() instanceof TakeDeliveryQrCodeActivity);
        // The pick-up screen shows the store's phone, the same number 联系商家 shows in the last test.
        assertTrue(((TextView) host.find("tv_shop_phone")).getText().toString().contains("010-00000001"));
    }

    /** A factory goods pick-up order shows its QR code, pick-up number and the goods' pick-up points. */
    @Test public void factoryPickupOrderShowsItsNumberAndPickupPoints() throws Exception {
        AppHost.startServer();
        JsonObject o = MallOrderTest.order("F1", 3, System.currentTimeMillis() / 1000);
        o.addProperty("express_way", 2);
        // order_type 1 on top of express_way 2 makes the button open TakeGoodsQrCodeActivity
        // instead of TakeDeliveryQrCodeActivity.
        o.addProperty("order_type", 1);
        openOrders("待收货");
        inPage("tv_operate_order").performClick(); host.idle(1500);
        assertTrue(host.top() instanceof TakeGoodsQrCodeActivity);
        // The pick-up number shown is the order row's numeric id, read from the store with 0 as
        // fallback.
        assertEquals(String.valueOf(Store.integer(o, "id", 0)), ((TextView) host.find("tv_pickup_num")).getText().toString());
        assertEquals("共1个自提点", ((TextView) host.find("tv_pickup_time")).getText().toString());
        // A drawable on iv_qr_code shows that the code was drawn.
        assertNotNull(((android.widget.ImageView) host.find("iv_qr_code")).getDrawable());
    }

    /** Refund application type 4 from the after-sale list: a refused request's 平台介入 asks the platform (the request stays refused), then 撤销申请 closes it. */
    @Test public void refusedRequestAsksThePlatformThenIsWithdrawn() throws Exception {
        AppHost.startServer();
        MallOrderTest.order("D5", 4, System.currentTimeMillis() / 1000);
        // Request B5 goes straight into order_backs with status 4 and a rejection reason, which
        // makes the after-sale tab offer 平台介入.
        JsonObject back = AppHost.server.store.insert("order_backs", com.google.gson.JsonParser.parseString("{\"back_no\":\"B5\",\"user_id\":1,"
                + "\"order_no\":\"D5\",\"good_id\":0,\"type\":1,\"reason\":\"不想要了\",\"desc\":\"\",\"pics\":[],\"status\":4,\"reject_reason\":\"恶意退款\"}").getAsJsonObject());
        openOrders("售后");
        assertEquals("平台介入", ((TextView) inPage("tv_operate_order")).getText().toString());
        inPage("tv_operate_order").performClick(); host.idle(1500);
        assertTrue(host.top() instanceof ApplyReimburseActivity);
        host.tap("tv_apply_because"); host.idle(800);
        host.tap("质量问题"); host.idle(300);                              // a return reason, not the refund type
        host.type("et_reimburse_des", "请平台处理");
        host.tap("提交"); host.idle(1500);
        assertEquals("质量问题", Store.str(back, "reason", ""));
        assertEquals(1, Store.integer(back, "is_platform", 0));
        assertEquals(4, Store.integer(back, "status", 0));
        assertEquals("撤销申请", ((TextView) inPage("tv_operate_order")).getText().toString());
        // Withdrawing asks for confirmation; the 500 ms idle lets the dialog show before 是 is
        // tapped.
        inPage("tv_operate_order").performClick(); host.idle(500);
        host.tap("是"); host.idle(1500);
        assertEquals(5, Store.integer(back, "status", 0));
    }

    @Test public void refundApplicationAppearsInTheAfterSaleTabAndItsDetailCancelsIt() throws Exception {
        AppHost.startServer();
        MallOrderTest.order("D4", 4, System.currentTimeMillis() / 1000);
        openOrders("待收货");
        // The 已完成 tab lists D4; its goods row opens the order detail, where 申请退款 starts the
        // application.
        host.tap("已完成"); host.idle(1200);
        MallHomeTest.tapRow(inPage("tv_goods_name")); host.idle(1500);
        host.tap("申请退款"); host.idle(1500);
        assertTrue(host.top() instanceof ApplyReimburseActivity);
        assertTrue("the goods' amount", ((TextView) host.find("tv_goods_total_money")).getText().toString().contains("39.9"));
        host.tap("tv_apply_because"); host.idle(800);
        host.tap("tv_item"); host.idle(300);
        host.type("et_reimburse_des", "不想要了");
        host.tap("提交"); host.idle(1500);
        JsonObject back = AppHost.server.store.find("order_backs", "order_no", "D4");
        assertEquals("不想要了", Store.str(back, "desc", ""));
        while (host.find("vp_user_mall_order") == null) host.back();
        host.tap("售后"); host.idle(1500);
        assertEquals("撤销申请", ((TextView) inPage("tv_operate_order")).getText().toString());
        MallHomeTest.tapRow(inPage("tv_goods_name")); host.idle(1500);
        assertTrue(host.top() instanceof UserAfterSaleOrderDetailActivity);
        // tv_operate_2 on the detail screen withdraws the request, again behind a 是 confirmation.
        host.tap("tv_operate_2"); host.idle(500);
        host.tap("是"); host.idle(1500);
        assertEquals(5, Store.integer(back, "status", 0));
        host.tap("联系商家"); host.idle(500);                            // the store's phone
        assertNotNull(host.find("010-00000001"));
        host.back();
        while (host.find("vp_user_mall_order") == null) host.back();
        // Once withdrawn, the row offers 删除订单; deleting removes the order_backs row and leaves the
        // tab showing its empty tip.
        assertEquals("删除订单", ((TextView) inPage("tv_operate_order")).getText().toString());
        inPage("tv_operate_order").performClick(); host.idle(500);         // the closed request, the last row
        host.tap("是"); host.idle(1500);
        assertNull(AppHost.server.store.find("order_backs", "order_no", "D4"));
        assertEquals("暂无数据", ((TextView) inPage("tv_retry")).getText().toString());
    }
}
