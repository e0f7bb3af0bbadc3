package com.zenbevio.merchant;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbevio.merchant.activity.order.ui.CommitLogisticsInfoActivity;
import com.zenbevio.merchant.activity.order.ui.MerchantOrderDetailActivity;
import com.zenbevio.merchant.activity.order.ui.RefuseToReturnActivity;
import com.tencent.liteav.chat.ChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The store's orders in the merchant back office, reached Mine -> 商家管理 -> 进入店铺 -> 订单. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MerchantOrderTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    private static int placed;

    /** A buyer's order at store 1 (as the mall writes it), newer than any before, so it heads the list. */
    private JsonObject order(String no, int status) {
        AppHost.startServer();
        return AppHost.server.store.insert("orders", JsonParser.parseString("{\"order_no\":\"" + no + "\",\"user_id\":2,\"status\":"
                + status + ",\"store_id\":1,\"order_type\":2,\"express_way\":1,\"total\":39.9,\"order_date\":"
                + (System.currentTimeMillis() / 1000 + 60 * ++placed) + ",\"items\":[{\"good_id\":1,\"num\":1}],\"user_name\":\"张三\","
                + "\"user_phone\":\"13800000002\",\"user_area\":\"北京市\",\"user_address\":\"示例路 2 号\"}").getAsJsonObject());
    }

    private void openOrders() throws Exception {
        MerchantSetup.openBackOffice(host);
        host.tap("rb_second");
        host.idle(1200);
    }

    /** A view on the order home's shown tab. */
    private View inPage(String id) {
        ViewPager vp = (ViewPager) host.find("vp_merchant_order");
        Fragment page = (Fragment) ((FragmentPagerAdapter) vp.getAdapter()).instantiateItem(vp, vp.getCurrentItem());
        return page.requireView().findViewById(AppHost.app().getResources().getIdentifier(id, "id", AppHost.app().getPackageName()));
    }

    @Test
    public void shipAnOrderWithCourierAndWaybill() throws Exception {
        JsonObject o = order("M2001", 2);
        openOrders();
        assertNotNull(host.find("M2001"));
        host.tap("发货");
        host.idle(800);
        assertTrue(host.top() instanceof CommitLogisticsInfoActivity);
        host.type("et_shipment_number", "SF123456");
        host.tap("tv_select_courier_company");
        host.tap("tv_confirm");
        host.tap("tv_title_right_text");
        host.idle(1000);
        assertEquals(3, o.get("status").getAsInt());
        assertEquals("SF123456", o.get("express_no").getAsString());
        assertTrue(host.top().getClass().getSimpleName(), !(host.top() instanceof CommitLogisticsInfoActivity));
        assertNotNull("the shipped order now offers a waybill change", host.find("修改运单"));
    }

    /** The server refuses to ship an order that is no longer waiting for shipment; the screen stays with the reason. */
    @Test
    public void shippingRefusedWhenTheOrderLeftTheWaitingState() throws Exception {
        JsonObject o = order("M2002", 2);
        openOrders();
        host.tap("发货");
        host.idle(800);
        o.addProperty("status", 5);   // the buyer's order closed meanwhile
        host.type("et_shipment_number", "SF999");
        host.tap("tv_select_courier_company");
        host.tap("tv_confirm");
        host.tap("tv_title_right_text");
        host.idle(1000);
        assertEquals("订单不是待发货状态", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof CommitLogisticsInfoActivity);
        assertTrue(!o.has("express_no"));
    }

    /** Cancelled, the order offers 删除订单; deleted, it leaves the list at once. */
    @Test
    public void cancelAnUnpaidOrderAfterConfirmingThenDeleteIt() throws Exception {
        JsonObject o = order("M2003", 1);
        openOrders();
        host.tap("取消订单");
        assertNotNull(host.find("确定要取消订单吗？"));
        host.tap("是");
        host.idle(1000);
        assertEquals(5, o.get("status").getAsInt());
        host.tap("删除订单");
        host.tap("是");
        host.idle(1000);
        assertEquals(1, o.get("store_deleted").getAsInt());
        assertNull("the deleted order leaves the list", host.find("M2003"));
    }

    /** A buyer's after-sale request on an order (as the mall writes it): type 1 refund, 2 return; status 1 applying. */
    private JsonObject afterSale(String backNo, String orderNo, int type) {
        return AppHost.server.store.insert("order_backs", JsonParser.parseString("{\"back_no\":\"" + backNo + "\",\"user_id\":2,\"order_no\":\""
                + orderNo + "\",\"good_id\":0,\"type\":" + type + ",\"reason\":\"不想要了\",\"desc\":\"\",\"pics\":[],\"status\":1}").getAsJsonObject());
    }

    /** The 售后 tab refuses a refund with a reason, agrees to a return, confirms its refund and deletes it;
     *  the 退款 tab shows the same requests by their status, without order actions; the fully refunded order is closed. */
    @Test
    public void afterSaleTabRefusesAgreesConfirmsAndDeletes() throws Exception {
        order("M2007", 2);
        order("M2008", 2);   // newer: its row comes first
        JsonObject returned = afterSale("B2007", "M2007", 2);
        JsonObject refused = afterSale("B2008", "M2008", 1);
        openOrders();
        host.tap("退款");
        host.idle(1000);
        assertEquals("用户申请退款", ((TextView) inPage("tv_order_status")).getText().toString());
        assertEquals(View.GONE, inPage("tv_operate_order_right").getVisibility());
        host.tap("售后");
        host.idle(1000);
        host.tap("拒绝退款");
        host.idle(1000);
        assertTrue(host.top() instanceof RefuseToReturnActivity);
        host.tap("tv_select_denial_because");
        host.tap("恶意退款");
        host.type("et_explanation", "商品已拆封");
        host.tap("tv_title_right_text");
        host.idle(1000);
        assertEquals(4, refused.get("status").getAsInt());
        assertEquals("恶意退款", refused.get("reject_reason").getAsString());
        assertNotNull("the list shows the refusal", host.find("已拒绝"));
        host.tap("同意退款");
        host.idle(1000);
        assertEquals("a return waits for the goods", 2, returned.get("status").getAsInt());
        host.tap("确认退款");
        host.idle(1000);
        assertEquals(3, returned.get("status").getAsInt());
        host.tap("删除订单");
        host.idle(1000);
        assertEquals(1, returned.get("store_deleted").getAsInt());
        assertNull(host.find("已退款"));
        host.tap("全部");
        host.idle(1000);
        assertNotNull("the refunded order is closed", host.find("已取消"));
    }

    /** The shipping time can be extended once; the server refuses a second extension. */
    @Test
    public void shippingTimeExtendsOnlyOnce() throws Exception {
        JsonObject o = order("M2005", 2);
        openOrders();
        host.tap("延长发货");
        host.tap("是");
        host.idle(1000);
        assertEquals(1, o.get("delayed").getAsInt());
        host.tap("延长发货");
        host.tap("是");
        host.idle(1000);
        assertEquals("该订单已延长过发货时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderRowOpensTheDetail() throws Exception {
        order("M2004", 2);
        openOrders();
        host.tap("M2004");
        host.idle(1000);
        assertTrue(host.top() instanceof MerchantOrderDetailActivity);
        assertNotNull(host.find("M2004"));
        assertNotNull(host.find("张三"));
        host.tap("tv_title_right_text");   // chat with the buyer
        host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof ChatActivity);
        assertEquals("旅行者小林", ((TextView) host.find("chat_title")).getText().toString());
        host.type("chat_message_input", "今天发货");
        host.tap("send_btn");
        host.idle(1000);
        assertNotNull(host.find("我: 今天发货"));
    }
}
