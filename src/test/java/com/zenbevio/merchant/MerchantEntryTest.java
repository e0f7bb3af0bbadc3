package com.zenbevio.merchant;

import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbevio.merchant.activity.store.ui.MerchantAgreementActivity;
import com.zenbevio.merchant.activity.store.ui.PaySuccessActivity;
import com.zenbevio.merchant.activity.store.ui.PaymentSettlementActivity;
import com.zenbevio.merchant.activity.store.ui.PerfectDataActivity;
import com.zenbevio.merchant.activity.store.ui.StoreManageActivity;
import com.zenbevio.merchant.activity.store.ui.StreetActivity;
import com.zenbevio.merchant.activity.store.ui.StoreSettlementTypeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Opening another store from my stores (Mine -> 商家管理 -> Add). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MerchantEntryTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    private int rows(String table) {
        return AppHost.server.store.where(table, "user_id", 1).size();
    }

    private void openEntry() throws Exception {
        MerchantSetup.openMyStores(host);
        host.tap("btn_to_new_add");
        host.idle(800);
        assertTrue(host.top() instanceof StoreSettlementTypeActivity);
    }

    @Test
    public void streetStallEntryIsFreeAndOpensAnApplication() throws Exception {
        openEntry();
        int applies = rows("store_applies");
        host.tap("cb_settlement_street_stall");
        host.tap("cb_settlement_agree");
        host.tap("btn_store_settlement_street");
        host.idle(1500);
        assertEquals(applies + 1, rows("store_applies"));
    }

    @Test
    public void entryIsRefusedWithoutTheAgreement() throws Exception {
        openEntry();
        int pays = rows("store_pays");
        host.tap("cb_settlement_street_stall");
        host.tap("btn_store_settlement_street");
        host.idle(800);
        assertEquals("请先阅读并同意商家入驻协议", ShadowToast.getTextOfLatestToast());
        assertEquals(pays, rows("store_pays"));
        assertTrue(host.top() instanceof StoreSettlementTypeActivity);
    }

    @Test
    public void qualityShopGoesToTheEntryFee() throws Exception {
        openEntry();
        host.tap("cb_settlement_good_shop");
        host.tap("cb_settlement_agree");
        host.tap("btn_store_settlement_good_store");
        host.idle(1000);
        assertTrue(host.top() instanceof PaymentSettlementActivity);
        assertNotNull(host.find("100"));
    }
    /** The entry choice opens the merchant agreement. */
    @Test
    public void clauseOpensTheMerchantAgreement() throws Exception {
        openEntry();
        host.tap("tv_store_clause");
        host.idle(800);
        assertTrue(host.top() instanceof MerchantAgreementActivity);
        assertNotNull(host.find("storeWeb"));
    }

    /** The free street-stall entry ends on the success page; back in my stores its form opens, refuses an empty name, and closing it with the draft kept saves the draft under the application; reopened and filled in with both ID photos picked, it is sent. */
    @Test
    public void freeEntryLeadsToTheStreetStallForm() throws Exception {
        AppHost.startServer();
        AppHost.server.store.table("store_applies").clear();   // the seed's quality-shop application would head the list
        openEntry();
        host.tap("cb_settlement_street_stall");
        host.tap("cb_settlement_agree");
        host.tap("btn_store_settlement_street");
        host.idle(1500);
        assertTrue(host.top() instanceof PaySuccessActivity);
        host.tap("layout_go_store");
        host.idle(1000);
        assertTrue(host.top() instanceof StoreManageActivity);
        host.tap("btn_store_go");   // the new application heads the list
        host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof StreetActivity);
        host.tap("street_btn_street_apply");
        assertEquals("店铺昵称不能为空", ShadowToast.getTextOfLatestToast());
        host.type("et_street_shopName", "街角果摊");
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.idle(500);
        host.tap("确定");   // "是否保存草稿？"
        host.idle(1000);
        JsonObject apply = AppHost.server.store.where("store_applies", "user_id", 1).get(0);
        assertEquals("draft kept", "街角果摊", CacheManager.getCache(apply.get("apply_id").getAsString()).getString("shopName"));
        assertTrue("the form closed", host.top() instanceof StoreManageActivity);

        host.tap("btn_store_go");   // the form again, filled in with both ID photos from the gallery, and sent
        host.idle(1500);
        host.type("et_street_shopName", "街角果摊");
        host.tap("street_iv_big_id");
        host.pickInGallery(1);
        sendStreetStallForm();
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("3", apply.get("status").getAsString());
        assertEquals("街角果摊", apply.get("name").getAsString());
    }

    /** The rest of the street-stall form after its front ID photo: the photo in hand, the service centre and the keeper, then 提交. */
    private void sendStreetStallForm() throws Exception {
        host.tap("street_iv_hand_big_id");
        host.pickInGallery(1);
        host.tap("streetServiceLayout");
        host.tap("tv_confirm");
        host.type("street_et_peopleName", "林小旅");
        host.type("street_et_peopleId", "110101199001011234");
        host.type("street_et_peopleTel", "13800000001");
        host.tap("street_btn_street_apply");
        host.idle(1500);
    }

    /** The front ID photo is sent for recognition by its uploaded address (the stand-in reads no card);
     *  once sent, my stores shows the application under review, and its button opens it read-only. */
    @Test
    public void sentStreetStallApplicationReopensUnderReview() throws Exception {
        AppHost.startServer();
        AppHost.server.store.table("store_applies").clear();   // the seed's quality-shop application would head the list
        AppHost.server.store.insert("store_applies", JsonParser.parseString("{\"apply_id\":\"A901\",\"user_id\":1,\"type\":\"2\",\"status\":\"1\"}").getAsJsonObject());
        MerchantSetup.openMyStores(host);
        host.tap("btn_store_go");
        host.idle(1500);
        host.type("et_street_shopName", "街角果摊");
        host.tap("street_iv_big_id");
        host.pickInGallery(1);
        host.idle(1000);
        assertEquals("身份证识别不通过，请重新上传清晰证照", ShadowToast.getTextOfLatestToast());
        sendStreetStallForm();
        assertTrue(host.top() instanceof StoreManageActivity);
        assertNotNull(host.find("街角果摊"));
        host.tap("btn_store_go");
        host.idle(1500);
        assertTrue(host.top() instanceof StreetActivity);
        assertEquals("街角果摊", ((android.widget.TextView) host.find("et_street_shopName")).getText().toString());
        assertEquals("林小旅", ((android.widget.TextView) host.find("street_et_peopleName")).getText().toString());
    }

    /** A rejected quality-shop application opens its form with the rejection reason. */
    @Test
    public void rejectedQualityShopApplicationShowsTheReason() throws Exception {
        AppHost.startServer();
        AppHost.server.store.insert("store_applies", JsonParser.parseString("{\"apply_id\":\"A900\",\"user_id\":1,\"type\":\"1\","
                + "\"status\":\"4\",\"name\":\"山顶茶庄\",\"reason\":\"营业执照不清晰\"}").getAsJsonObject());
        MerchantSetup.openMyStores(host);
        host.tap("重新编辑");
        host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof PerfectDataActivity);
        assertEquals("山顶茶庄", ((android.widget.TextView) host.find("et_shopName")).getText().toString());
        assertNotNull(host.find("未通过原因：营业执照不清晰"));
    }

    /** An application under review opens read-only; a volume key leaves it open, Back closes it. */
    @Test
    public void reviewedApplicationClosesOnBackOnly() throws Exception {
        AppHost.startServer();
        AppHost.server.store.table("store_applies").clear();
        AppHost.server.store.insert("store_applies", JsonParser.parseString("{\"apply_id\":\"A902\",\"user_id\":1,\"type\":\"1\","
                + "\"status\":\"3\",\"name\":\"山顶茶庄\"}").getAsJsonObject());
        MerchantSetup.openMyStores(host);
        host.tap("btn_store_go");
        host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof PerfectDataActivity);
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        host.idle(500);
        assertTrue("a volume key keeps the page", host.top() instanceof PerfectDataActivity && !host.top().isFinishing());
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.idle(500);
        assertTrue("Back closes it", host.top() instanceof StoreManageActivity);
    }

    /** Declining the draft in the title bar's back dialog leaves no draft behind for the application. */
    @Test
    public void declinedDraftIsNotKept() throws Exception {
        MerchantSetup.openMyStores(host);
        host.tap("btn_store_go");   // the seed's unfilled quality-shop application A1
        host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof PerfectDataActivity);
        host.type("et_shopName", "山顶茶庄");
        host.tap("iv_back");
        host.tap("取消");   // "是否保存草稿？"
        host.idle(1000);
        assertTrue("the form closed", host.top() instanceof StoreManageActivity);
        assertEquals("", CacheManager.getCache("A1").getString("shopName", ""));
    }
}
