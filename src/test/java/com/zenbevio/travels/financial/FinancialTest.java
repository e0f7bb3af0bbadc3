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

    /** Clicks the first view with a click listener under root (a banner's page). */
    private static boolean clickIn(View root) {
        if (root.hasOnClickListeners()) { root.performClick(); return true; }
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) if (clickIn(((android.view.ViewGroup) root).getChildAt(i))) return true;
        return false;
    }

    private void tapIn(String rowText, String id) throws Exception {
        View row = (View) host.find(rowText).getParent().getParent();
        row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName())).performClick();
        host.idle(1500);
    }

    /** The user-centre banner "scallop" opens the assets; a blue-scallop tier exchanges into red rice. */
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
        assertNotNull("the rules sheet's rows", host.find("已满足兑换条件(1/1)"));
        host.tap("兑换10红米");
        host.tap("确认兑换");
        host.idle(1500);
        assertEquals(blue - 10, u.get("blue_scallop").getAsDouble(), 0.001);
        assertEquals(red + 10, u.get("red_rice").getAsDouble(), 0.001);
        assertNotNull("balance reloaded", host.find(String.valueOf((int) blue - 10)));
    }

    /** Error path: the server refuses an exchange the dialog allowed (the balance fell meanwhile); its message is shown and nothing moves. */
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

    /** The home menu "积分" (expense_point) opens the consumption-points home with its unlock task and goods. */
    /** The same from the centre wheel: its third item 积分, turned to the top and touched. */
    @Test public void consumptionPointsHome() throws Exception {
        start("13800000001");
        host.tap("iv_tab_center"); host.idle(800);
        host.tap("v_tab_right"); host.idle(700);
        host.tap("v_tab_right"); host.idle(700);
        View wheel = host.find("wheelView");
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        host.touch(at[0] + wheel.getWidth() / 2f, at[1] + wheel.getHeight() / 2f - wheel.getWidth() / 2f * 0.75f);
        host.idle(2000);
        assertTrue(host.top() instanceof ConsumeTotalActivity);
        assertNotNull(host.find("再消费100点可解锁下一枚勋章"));
        assertNotNull(host.find("高山红茶 100g"));
    }

    /** yellow_scallop_upgrade opens the yellow-scallop level page. */
    @Test public void yellowCoinLevel() throws Exception {
        start("13800000001");
        Common.getInstance().goTarget(host.top(), 3, "", "yellow_scallop_upgrade", null, null, false);
        host.idle(2000);
        assertTrue(host.top() instanceof YellowCoinActivity);
        assertNotNull(host.find("V1"));
        assertNotNull(host.find("还差100黄扇贝"));
    }
    private JsonObject user1() { return AppHost.server.store.user(1); }

    private void openPoints() throws Exception {
        start("13800000001");
        CacheManager.getInstance().putInt("consume_medal_id", 21);      // the medal dialogs were seen before
        Common.getInstance().goTarget(host.top(), 3, "", "expense_point", null, null, false);
        host.idle(2000);
    }

    /** With a medal reached, the unlock dialog's button unlocks the consumption task for that medal. */
    @Test public void unlockDialogUnlocksTheMedalTask() throws Exception {
        AppHost.startServer();
        user1().addProperty("expense_point", 150);
        ConsumeTotalActivity.Companion.setUnlockPromptEnabled(true);   // once per process: this test's process is fresh
        openPoints();
        host.tap("tv_btn_prize");
        host.idle(1500);
        assertEquals(1, AppHost.server.store.where("expense_unlocks", "user_id", 1).size());
        assertEquals(1, AppHost.server.store.where("expense_unlocks", "user_id", 1).get(0).get("medal_id").getAsInt());
    }

    /** The prize button lists the user's prizes; withdrawing one moves it into the wallet. */
    @Test public void prizeIsWithdrawnToTheWallet() throws Exception {
        AppHost.startServer();
        JsonObject p = new JsonObject();
        p.addProperty("user_id", 1); p.addProperty("gift_field", "money_1"); p.addProperty("gift_title", "现金红包");
        p.addProperty("sum", 3); p.addProperty("type", 1);
        AppHost.server.store.insert("expense_prizes", p);
        openPoints();
        host.tap("iv_btn_prize");
        host.idle(1500);
        assertNotNull(host.find("x3"));
        host.tap("tv_withdrawal");
        host.idle(1500);
        assertEquals(0, p.get("sum").getAsInt());
        assertEquals(1291.5, user1().get("money").getAsDouble(), 0.001);
        assertEquals("奖品已提到钱包", ShadowToast.getTextOfLatestToast());
    }

    /** The map's first point is done; tapping it shows the reward, and claiming puts the reward in the prizes. */
    @Test public void mapClaimsTheRewardOfADonePoint() throws Exception {
        AppHost.startServer();
        user1().addProperty("expense_point", 150);
        ConsumeTotalActivity.Companion.setUnlockPromptEnabled(false);
        openPoints();
        View first = null;
        for (int i = 0; i < 3 && first == null; i++) {                   // points drawn before the map data arrive show it; else reopen
            host.tap("iv_btn_map");
            host.idle(2000);
            android.view.ViewGroup box = (android.view.ViewGroup) host.find("rl_box");
            View point = box.getChildCount() == 0 ? null : box.getChildAt(box.getChildCount() - 1);
            android.widget.TextView st = point == null ? null : point.findViewById(point.getResources().getIdentifier("tv_status", "id", point.getContext().getPackageName()));
            if (st != null && "已完成".contentEquals(st.getText())) first = point; else host.back();
        }
        first.findViewById(first.getResources().getIdentifier("iv_img", "id", first.getContext().getPackageName())).performClick();
        host.idle(500);
        host.tap("tv_btn_confirm");
        host.idle(1500);
        assertEquals(1, AppHost.server.store.where("expense_gifts", "user_id", 1).size());
        assertEquals(1, AppHost.server.store.where("expense_prizes", "user_id", 1).get(0).get("sum").getAsInt());
    }

    /** My friends lists the invitees; giving one a prize moves it to the friend. */
    @Test public void friendGetsAGiftedPrize() throws Exception {
        AppHost.startServer();
        JsonObject p = new JsonObject();
        p.addProperty("user_id", 1); p.addProperty("gift_field", "money_1"); p.addProperty("gift_title", "现金红包");
        p.addProperty("sum", 2); p.addProperty("type", 1);
        AppHost.server.store.insert("expense_prizes", p);
        openPoints();
        host.tap("tv_my_friend");
        host.idle(2000);
        assertNotNull(host.find("旅行者小林"));
        host.tap("tv_prize");
        host.idle(1500);
        host.tap("tv_add");
        host.tap("tv_confirm_give");
        host.idle(1500);
        assertEquals(1, p.get("sum").getAsInt());
        assertEquals(1, AppHost.server.store.where("expense_prizes", "user_id", 2).get(0).get("sum").getAsInt());
    }

    /** The green-scallop zone opens with its level-up dialog, then shows its team tasks, my green scallops and the goods; its banner leads on (goTarget). */
    @Test public void greenScallopZoneShowsGoods() throws Exception {
        start("13800000001");
        app.navigation.Navigator.INSTANCE.openGreenCoin(host.top());
        host.idle(2000);
        host.tap("tv_confirm");                                          // the level-up dialog
        assertTrue(host.top() instanceof com.zenbevio.travels.financial.ui.GreenCoinActivity);
        assertNotNull("the team tasks", host.find("邀请10位好友"));
        assertNotNull(host.find("我的绿贝 150"));                         // the seed's balance
        assertNotNull(host.find("高山红茶 100g"));
        clickIn(host.find("view_banner")); host.idle(1500);
        assertTrue("the seed's green banner (yx_list)", host.top() instanceof com.zenbevio.mall.activity.selected.ui.SelectedHomeActivity);
    }

    /** The green zone's record text lists the users I promoted, grouped by month. */
    @Test public void promotionRecordsListInvitees() throws Exception {
        start("13800000001");
        app.navigation.Navigator.INSTANCE.openGreenCoin(host.top());
        host.idle(2000);
        host.tap("tv_confirm");
        host.tap("tv_record");
        host.idle(2000);
        assertNotNull(host.find("(旅行者小林)"));
    }

    /** A lucky draw costs 10 yellow scallops, shows its result after the animation, and appears in the records. */
    @Test public void yellowDrawShowsItsResultAndRecord() throws Exception {
        AppHost.startServer();
        user1().addProperty("yellow_scallop", 25);
        start("13800000001");
        Common.getInstance().goTarget(host.top(), 3, "", "yellow_scallop_upgrade", null, null, false);
        host.idle(2000);
        host.tap("rv_btn_level_info");
        host.tap("tv_btn_prize");
        host.idle(6000);
        assertEquals(1, AppHost.server.store.where("yellow_draws", "user_id", 1).size());
        JsonObject d = AppHost.server.store.where("yellow_draws", "user_id", 1).get(0);
        assertEquals(15, user1().get("yellow_scallop").getAsInt() - ("黄扇贝".equals(d.get("asset_title").getAsString()) ? d.get("amount").getAsInt() : 0));
        assertNotNull(host.find("x" + d.get("amount").getAsInt()));
        android.app.Activity a = host.top();                               // the page's own record button, under the dialogs
        a.findViewById(a.getResources().getIdentifier("tv_prize_record", "id", a.getPackageName())).performClick();
        host.idle(1500);
        assertNotNull(host.find("x" + d.get("amount").getAsInt()));
    }

    /** The quota entry lists my data packages; one opens its included goods. */
    @Test public void dataPackageOpensItsGoods() throws Exception {
        AppHost.startServer();
        JsonObject q = new JsonObject();
        q.addProperty("id", 7); q.addProperty("user_id", 1); q.addProperty("goods_title", "流量套餐A");
        q.addProperty("match_type", "1"); q.addProperty("in_nums", 10); q.addProperty("out_nums", 4);
        AppHost.server.store.insert("quota_packages", q);
        start("13800000001");
        Common.getInstance().goTarget(host.top(), 3, "", "quota", null, null, false);
        host.idle(2000);
        host.tap("流量套餐A");
        host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.financial.ui.SetMealGoodsActivity);
        assertNotNull(host.find("高山红茶 100g"));
    }

    /** A goods sold with gift goods shows its package on the detail; the package's "more" tile opens the gift goods, whose goods open their detail. */
    @Test public void giftGoodsOfAPackageGoods() throws Exception {
        AppHost.startServer();
        AppHost.server.store.find("goods", "id", 1).addProperty("package_type", 2);
        openPoints();
        tapIn("高山红茶 100g", "tv_buy");
        ((androidx.recyclerview.widget.RecyclerView) host.find("recycler_goods_detail")).scrollToPosition(1); host.idle(300);   // under the header: the package row
        assertNotNull(host.find("指定搭配"));
        androidx.recyclerview.widget.RecyclerView meal = (androidx.recyclerview.widget.RecyclerView) host.find("recycler_set_meal");
        meal.scrollToPosition(3); host.idle(300);                        // after the 3 previews, the "more" tile
        meal.findViewHolderForAdapterPosition(3).itemView.performClick();
        host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.financial.ui.SetMealGiftGoodsActivity);
        assertNotNull(host.find("名额扣减方式：指定搭配"));
        assertNotNull(host.find("礼包包含下列商品共计 6份"));
        host.tap("手工桃酥礼盒"); host.idle(1500);
        assertEquals("手工桃酥礼盒", ((android.widget.TextView) host.find("tv_goods_name")).getText().toString());
    }

    /** My green scallops' withdrawal row leads through the type list to the withdrawal, which moves them to the wallet and closes. */
    @Test public void greenScallopsWithdrawToTheWallet() throws Exception {
        AppHost.startServer();
        JsonObject u = AppHost.server.store.user(1);
        u.addProperty("green_scallop", 150); u.addProperty("money", 10);
        start("13800000001");
        app.navigation.Navigator.INSTANCE.openGreenCoin(host.top());
        host.idle(2000);
        host.tap("tv_confirm");                                          // the level-up dialog
        host.tap("tv_my_coin"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.financial.ui.GreenCoinMyActivity);
        host.tap("提现"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.financial.ui.WithdrawalTypeListActivity);
        host.tap("绿扇贝提现"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.financial.ui.GreenCoinWithdrawActivity);
        assertNotNull(host.find("最高可提现：150"));
        host.tap("tv_btn_withdraw");                                     // disabled before an amount
        host.type("tv_sum", "100");
        host.tap("tv_btn_withdraw"); host.idle(2000);
        assertEquals("提现成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(host.top() instanceof com.zenbevio.travels.financial.ui.GreenCoinWithdrawActivity);
        assertEquals(110, u.get("money").getAsDouble(), 0.001);
    }

    /** After a share, turning the screen brings back no share dialog whose poster button has no chosen goods. */
    @Test public void turningAfterAShareBringsBackNoShareDialog() throws Exception {
        openPoints();
        host.tap("tv_share"); host.idle(1500);
        host.tap("tv_cancel");
        android.content.res.Configuration turned = new android.content.res.Configuration(host.top().getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        host.stack.get(host.stack.size() - 1).configurationChange(turned);
        host.idle(2000);
        assertNull(host.find("tv_share_to_create"));
    }
}
