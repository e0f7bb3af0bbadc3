package com.zenbevio.travels.financial;

import android.view.View;

import com.google.gson.JsonObject;
import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.travels.financial.ui.ConsumeTotalActivity;
import com.zenbevio.travels.financial.ui.FinancialActivity;
import com.zenbevio.travels.financial.ui.YellowCoinActivity;

import org.robolectric.shadows.ShadowToast;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.*;

/** Wallet and consumption-point screens (financial), reached from the server-driven entries (Common.goTarget). */
@RunWith(RobolectricTestRunner.class)
public class FinancialTest {
    private final AppHost host = new AppHost();
    @After public void tearDown() { host.close(); }

    private void start(String phone) throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        if (Common.getInstance().checkIsLogin()) Common.getInstance().logout();   // the store and the app outlive one test
        host.launch(); host.idle(800);
        // signs in with the password: a second SMS code within 60 s is refused by the app
        host.tap("tv_tab_mine"); host.tap("user_tv_user_name"); host.idle(300);
        host.tap("user_tv_to_password_login");
        host.type("user_et_account", phone); host.type("user_et_password", "demo1234");
        host.tap("user_tv_btn_agreement"); host.tap("use_bt_password_login"); host.idle(1000);
    }

    private void tapIn(String rowText, String id) throws Exception {
        View row = (View) host.find(rowText).getParent().getParent();
        row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName())).performClick();
        host.idle(1500);
    }

    /** TB-01/TB-02: the user-centre banner "scallop" opens the assets; a blue-scallop tier exchanges into red rice. */
    @Test public void assetsShowBalancesAndExchangeBlueForRedRice() throws Exception {
        AppHost.startServer();
        AppHost.server.store.user(1).addProperty("blue_scallop", 20);
        start("13800000001");
        Common.getInstance().goTarget(host.top(), 3, "", "scallop", null, null, false);
        host.idle(1500);
        assertTrue(host.top() instanceof FinancialActivity);
        assertNotNull(host.find("蓝扇贝"));
        JsonObject u = AppHost.server.store.user(1);
        double blue = u.get("blue_scallop").getAsDouble(), red = u.has("red_rice") ? u.get("red_rice").getAsDouble() : 0;
        tapIn("蓝扇贝兑换红米", "tv_exchange_button");
        host.tap("兑换10红米");
        host.tap("确认兑换");
        host.idle(1500);
        assertEquals(blue - 10, u.get("blue_scallop").getAsDouble(), 0.001);
        assertEquals(red + 10, u.get("red_rice").getAsDouble(), 0.001);
        assertNotNull("balance reloaded", host.find(String.valueOf((int) blue - 10)));
    }

    /** TB-02 error path: the server refuses an exchange the dialog allowed (the balance fell meanwhile); its message is shown and nothing moves. */
    @Test public void exchangeRefusedByTheServerShowsItsMessage() throws Exception {
        start("13800000001");
        Common.getInstance().goTarget(host.top(), 3, "", "scallop", null, null, false);
        host.idle(1500);
        tapIn("蓝扇贝兑换红米", "tv_exchange_button");
        JsonObject u = AppHost.server.store.user(1);
        u.addProperty("blue_scallop", 5);
        double red = u.has("red_rice") ? u.get("red_rice").getAsDouble() : 0;
        host.tap("兑换10红米");
        host.tap("确认兑换");
        host.idle(1500);
        assertEquals("蓝扇贝不足", ShadowToast.getTextOfLatestToast());
        assertEquals(5.0, u.get("blue_scallop").getAsDouble(), 0.001);
        assertEquals(red, u.has("red_rice") ? u.get("red_rice").getAsDouble() : 0, 0.001);
    }

    /** TB-03: the home menu "积分" (expense_point) opens the consumption-points home with its unlock task and goods. */
    @Test public void consumptionPointsHome() throws Exception {
        start("13800000001");
        Common.getInstance().goTarget(host.top(), 3, "", "expense_point", null, null, false);
        host.idle(2000);
        assertTrue(host.top() instanceof ConsumeTotalActivity);
        assertNotNull(host.find("再消费100点可解锁下一枚勋章"));
        assertNotNull(host.find("高山红茶 100g"));
    }

    /** TB-13: yellow_scallop_upgrade opens the yellow-scallop level page. */
    @Test public void yellowCoinLevel() throws Exception {
        start("13800000001");
        Common.getInstance().goTarget(host.top(), 3, "", "yellow_scallop_upgrade", null, null, false);
        host.idle(2000);
        assertTrue(host.top() instanceof YellowCoinActivity);
        assertNotNull(host.find("V1"));
        assertNotNull(host.find("还差100黄扇贝"));
    }
}
