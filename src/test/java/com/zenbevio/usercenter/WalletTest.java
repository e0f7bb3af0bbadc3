/*
 * Drives the wallet screens as a signed-in user through AppHost, then checks both the screen and
 * the server's store after each action. setUp launches with no session, signs in as user 1, opens
 * the Mine tab and its balance entry, and records the user's money and blue_scallop. tearDown
 * closes every activity, writes those two values back and empties the withdrawals table. Tests
 * change the live store objects directly, for example by setting money to 5, to act as changes
 * made elsewhere. Rows a test inserts are removed again in a finally block.
 */
package com.zenbevio.usercenter;

import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.google.gson.JsonObject;
import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.usercenter.activity.login.ui.BindBankCardActivity;
import com.zenbevio.usercenter.activity.login.ui.WithdrawalActivity;
import com.zenbevio.usercenter.activity.login.ui.WithdrawalTipsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.util.CacheManager;
import host.AppHost;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet from the Mine tab's 余额: balances, transaction paging, unsettled income, withdrawal and its
 *  balance rule, conversion to blue scallops, the bound card. Seed user 1 has 1288.50 and a reviewed card. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private final AppHost host = new AppHost();
    /**
     * The store's own object for user 1, so each addProperty on it changes what the server answers
     * on its next call.
     */
    private JsonObject user;
    /**
     * Values read once the wallet is shown; tearDown writes them back whatever a test did to the
     * balance.
     */
    private double money, scallops;

    @Before public void setUp() throws Exception {
        AppHost.app();
        Common.getInstance().logout();   // the session object outlives a test in this JVM
        // Set before launch so the launched app already reads it.
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        // Each idle lets the main looper run and the network calls answer before the next tap
        // looks for views.
        host.idle(800);
        host.signIn("13800000001");
        host.tap("tv_tab_mine");
        host.idle(800);
        host.tap("余额");
        host.idle(800);
        // Store.num falls back to 0 when the field is absent.
        user = AppHost.server.store.user(1);
        money = Store.num(user, "money", 0);
        scallops = Store.num(user, "blue_scallop", 0);
    }

    @After public void tearDown() {
        host.close();
        user.addProperty("money", money);   // the server stand-in lives as long as the JVM
        user.addProperty("blue_scallop", scallops);
        // Applying tests insert a row here, while other tests assert that this table is empty.
        AppHost.server.store.table("withdrawals").clear();
    }

    /**
     * find returns null for an absent or hidden view, so a wrong id fails here with a
     * NullPointerException.
     */
    private String text(String id) { return ((TextView) host.find(id)).getText().toString(); }

    @Test public void transactionPagesLoadUntilTheServerHasNoMore() throws Exception {
        List<JsonObject> table = AppHost.server.store.table("money_records");
        List<JsonObject> added = new ArrayList<>();
        // Fourteen rows for user 1 with money 1 to 14 and times 1000 apart, enough to need more
        // than the first page.
        for (int i = 0; i < 14; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("user_id", 1); r.addProperty("title", "收益" + i); r.addProperty("money", 1 + i);
            r.addProperty("create_time", 1703000000 + i * 1000);
            added.add(AppHost.server.store.insert("money_records", r));
        }
        try {
            host.tap("tv_look_detailed");
            host.idle(800);
            RecyclerView rv = (RecyclerView) host.find("detailed_recyclerview");
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
            // Scrolling to the last item triggers load-more; this makes up to three attempts and
            // stops as soon as the module reports End.
            for (int i = 0; i < 3 && adapter.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.End; i++) {
                rv.scrollToPosition(adapter.getItemCount() - 1);
                host.idle(800);
            }
            assertEquals(LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());
            int rows = 0;
            // Only Bean entries count, so any other entries in the adapter's data are left out.
            for (Object o : adapter.getData()) if (o instanceof com.zenbevio.usercenter.bean.Bean) rows++;
            // Expected count is every user 1 record in the store, seeded ones plus the fourteen
            // added.
            assertEquals(AppHost.server.store.where("money_records", "user_id", 1).size(), rows);
            // the title bar's 全部 opens the 全部/收入/支出 filter; 收入 lists the income only
            assertNotNull(host.find("明细"));
            host.tap("全部");
            // The input view sits inside the NumberPicker, so its parent is the wheel itself.
            NumberPicker wheel = (NumberPicker) host.find("numberpicker_input").getParent();
            wheel.setValue(1);                                   // the user turns the wheel to 收入
            // setValue alone does not call the value-change listener, so it is called by hand with
            // old value 0 and new value 1.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, 1);
            host.tap("tv_confirm");
            host.idle(800);
            assertEquals("收入", text("tv_title_right_text"));
            for (Object o : adapter.getData()) {
                // An income row's amount never carries a minus sign.
                if (o instanceof com.zenbevio.usercenter.bean.Bean) assertFalse(((com.zenbevio.usercenter.bean.Bean) o).getMoney().contains("-"));
            }
        } finally {
            // Removes only the rows this test inserted, even when an assertion failed.
            table.removeAll(added);
        }
    }

    @Test public void withdrawalAboveTheBalanceIsRefused() throws Exception {
        host.tap("tv_withdrawal");
        host.type("et_money_num", "2000");
        assertNotNull(host.find("tv_exceed_money"));                  // the amount's watcher shows the hint and holds the button
        host.tap("btn_withdrawal");
        host.idle(800);
        // The tap leaves the user on the withdrawal form.
        assertTrue(host.top() instanceof WithdrawalActivity);
        // With the refusal, the seeded 1288.50 is untouched.
        assertEquals(1288.5, Store.num(user, "money", 0), 0.001);
        assertTrue(AppHost.server.store.table("withdrawals").isEmpty());
    }

    @Test public void withdrawalWithinTheBalanceIsAppliedFor() throws Exception {
        host.tap("tv_withdrawal");
        host.type("et_money_num", "10");
        host.tap("btn_withdrawal");
        host.idle(800);
        assertTrue(host.top() instanceof WithdrawalTipsActivity);
        assertNotNull(host.find("提现申请已提交，请等待审核到账"));   // the tips page's words for a withdrawal
        // 1288.5 − 10 = 1278.5, and exactly one withdrawal row was written.
        assertEquals(1278.5, Store.num(user, "money", 0), 0.001);
        assertEquals(1, AppHost.server.store.table("withdrawals").size());
    }

    @Test public void boundCardIsShownMasked() throws Exception {
        host.tap("bankCardLayout");
        host.idle(800);
        // Only the first and last four digits of the bound card are shown, grouped in fours.
        assertEquals("6225 **** **** 0001", text("tv_bank_card_num"));
    }

    @Test public void balanceIsConvertedToBlueScallops() throws Exception {
        host.tap("tv_convert_lb");
        assertFalse(host.find("确认兑换").isEnabled());   // nothing to convert yet
        host.type("ev_amount", "10");
        host.tap("tv_btn_confirm");
        host.idle(800);
        assertTrue(host.top() instanceof WithdrawalTipsActivity);
        assertNotNull(host.find("兑换成功，蓝贝壳已到账"));
        assertEquals(1278.5, Store.num(user, "money", 0), 0.001);
        // Expected value is the seeded 20 plus amount × the money_to_bscallop_base setting, or 1.1
        // when it is absent: 20 + 10 × 1.1 = 31.
        assertEquals(20 + 10 * Store.num(AppHost.server.store.settings, "money_to_bscallop_base", 1.1), Store.num(user, "blue_scallop", 0), 0.001);
    }

    @Test public void unsettledIncomeIsListed() throws Exception {
        host.tap("profitLayout");
        host.idle(800);
        assertNotNull(host.find("订单待结算收益"));
    }

    @Test public void unboundCardLeadsToTheReviewPageAndTheCardFormThatBindsANewCard() throws Exception {
        host.tap("bankCardLayout");
        host.idle(800);
        host.tap("btn_unBundling");
        host.tap("确定");
        host.idle(800);
        // Confirming the unbind deletes user 1's card row on the server.
        assertNull(AppHost.server.store.find("bank_cards", "user_id", 1));
        host.tap("addBandCardLayout");
        host.idle(800);
        assertNotNull(host.find("examineSuccessLayout"));   // real name reviewed
        assertNull(host.find("btn_to_again_commit"));        // the failed states' buttons stay hidden
        assertNull(host.find("btn_bank_to_again_commit"));
        host.tap("去绑定银行卡");
        host.idle(800);
        host.type("et_cardholder", "示例用户");
        host.tap("depositBankLayout");
        // Confirming the bank picker without turning it keeps its first entry.
        host.tap("tv_confirm");
        assertEquals("中国工商银行", ((TextView) host.find("tv_bank_type")).getText().toString());
        host.type("et_bank_of_deposit", "示例支行");
        // An eight-digit number is refused with a toast; the sixteen-digit one below passes this
        // check.
        host.type("et_bank_num", "62250001");
        host.type("et_certificates_num", "110101199001011234");
        host.tap("btn_bind_card");
        assertEquals("卡号格式错误", ShadowToast.getTextOfLatestToast());
        host.type("et_bank_num", "6225000012345678");
        host.tap("iv_bind_id_left");   // the ID photo, picked in the gallery
        // Ticks the first item of the gallery list and confirms it.
        host.pickInGallery(1);
        host.tap("btn_bind_card");
        host.idle(1500);
        JsonObject card = AppHost.server.store.find("bank_cards", "user_id", 1);
        assertEquals("6225000012345678", Store.str(card, "bank_card_num", ""));
        // The uploaded photo's URL must start with the base URL AppHost set for the local server;
        // the message shows the URL on failure.
        assertTrue(Store.str(card, "front_url", ""), Store.str(card, "front_url", "").startsWith(System.getProperty("app.base_url")));
    }

    @Test public void conversionAfterTheBalanceDroppedShowsTheNewBalance() throws Exception {   // code 4052
        host.tap("tv_convert_lb");
        // The screen still shows the old balance, so the request for 10 is now above the real 5.
        user.addProperty("money", 5);   // spent elsewhere while this screen was open
        host.type("ev_amount", "10");
        host.tap("tv_btn_confirm");
        host.idle(800);
        assertEquals("余额不足，请刷新后重试", ShadowToast.getTextOfLatestToast());
        // The refusal reloads the balance, clears the amount, and leaves the seeded 20 scallops as
        // they were.
        assertEquals("可兑换余额：5", text("tv_balance"));
        assertEquals("", text("ev_amount"));
        assertEquals(20, Store.num(user, "blue_scallop", 0), 0.001);
    }

    @Test public void afterTheBalanceDroppedAnAmountAboveTheNewBalanceIsRefused() throws Exception {   // code 4052
        host.tap("tv_convert_lb");
        user.addProperty("money", 5);
        host.type("ev_amount", "10");
        host.tap("tv_btn_confirm");
        host.idle(800);
        host.type("ev_amount", "8");
        // 8 is above the reloaded balance of 5, so confirm stays disabled.
        assertFalse(host.find("tv_btn_confirm").isEnabled());
    }

    @Test public void withdrawalWithoutACardAsksToBindOne() throws Exception {
        // Not restored in tearDown; the next test's AppHost constructor resets the store to its
        // seed.
        AppHost.server.store.table("bank_cards").clear();
        host.tap("tv_withdrawal");
        host.type("et_money_num", "10");
        host.tap("btn_withdrawal");
        assertNotNull(host.find("您还未绑定银行卡，请先进行绑定后提现"));
        host.tap("去绑定银行卡");
        host.idle(500);
        assertTrue(host.top() instanceof BindBankCardActivity);
        // The withdrawal stops at the bind prompt, so no row is written.
        assertTrue(AppHost.server.store.table("withdrawals").isEmpty());
    }
}
