package com.zenbevio.merchant;

import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.merchant.activity.store.ui.PaymentSettlementActivity;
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

/** ME-33, ME-34, ME-36: opening another store from my stores (Mine -> 商家管理 -> Add). */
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
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        host.tap("tv_tab_mine");
        host.idle(800);
        host.tap("商家管理");
        host.idle(1000);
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
}
