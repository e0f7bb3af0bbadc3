/*
 * Signs in as user 1 before each test, then checks what the Home and Mine tabs show and what the
 * Mine shortcuts do: the friends and merchants lists, friend search, asset transfer, daily sign-in
 * and the package claim. mine() opens the tab and scrolls its RecyclerView to a given row, so that
 * shortcuts further down exist as views before they are tapped by their text. AppHost.server is
 * static and shared, so the transfer test puts both users' points back when it ends.
 */
package com.zenbevio.usercenter;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.didong.R;
import com.zenbevio.usercenter.activity.friend.ui.FriendsAndMerchantActivity;
import com.zenbevio.usercenter.activity.friend.ui.GiveCommitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.util.CacheManager;
import host.AppHost;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home and Mine tabs after log-in and the Mine shortcuts: friends and merchants,
 *  asset transfer search. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private final AppHost host = new AppHost();

    @Before public void setUp() throws Exception {
        AppHost.app();
        Common.getInstance().logout();   // the session object outlives a test in this JVM
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(800);
        host.signIn("13800000001");
    }

    @After public void tearDown() { host.close(); }

    /**
     * scrollTo is an adapter position. As used here, row 0 holds the user and assets, row 1 the
     * sign-in button, and row 4 the shortcuts.
     */
    private void mine(int scrollTo) throws Exception {
        host.tap("tv_tab_mine");
        host.idle(800);
        ((RecyclerView) host.find("user_recycler_user_center")).scrollToPosition(scrollTo);
        host.idle(300);
    }

    @Test public void homeTabShowsTheServersHomeData() throws Exception {
        host.tap("tv_tab_home");
        host.idle(500);
        assertNotNull(host.find("周末短途游"));
        assertNotNull(host.find("user_banner_home"));
    }

    @Test public void mineShowsTheUserAndAssets() throws Exception {
        mine(0);
        assertNotNull(host.find("示例用户"));
        // The 1288.50 balance and 120 points are user 1's values in the server store.
        assertNotNull(host.find("1288.50"));
        assertNotNull(host.find("积分 120"));
    }

    @Test public void roleSwitchListsTheRolesToApplyFor() throws Exception {
        mine(0);
        host.tap("tv_role_switch");
        assertNotNull(host.find("rv_switch_role"));
        assertNotNull(host.find("导游"));
    }

    @Test public void friendsShortcutListsInvitedFriendsAndMerchants() throws Exception {
        mine(4);
        host.tap("我的好友");
        host.idle(800);
        assertTrue(host.top() instanceof FriendsAndMerchantActivity);
        assertNotNull(host.find("普通好友(1)"));
        assertNotNull(host.find("旅行者小林"));
        host.tap("user_tv_my_merchant");
        host.idle(800);
        assertNotNull(host.find("已开店(2)"));
    }

    @Test public void transferFindsTheUserAndSendsPointsOnlyAfterTheAgreement() throws Exception {
        mine(4);
        host.tap("资产转赠");
        // An unknown number is searched first so the empty-result text can be checked before the
        // real search.
        host.type("ev_account", "13899999999");
        host.tap("iv_btn_search");
        host.idle(800);
        assertNotNull(host.find("未找到该用户"));   // the empty result says so
        host.type("ev_account", "13800000002");
        host.idle(700);
        host.tap("iv_btn_search");
        host.idle(800);
        assertEquals("旅行者小林", ((TextView) host.find("tv_name")).getText().toString());
        host.tap("lay_friend");
        host.idle(800);
        assertTrue(host.top() instanceof GiveCommitActivity);
        // Counting before submitting lets the assertion below check for exactly one new transfer
        // row.
        int transfers = AppHost.server.store.table("transfers").size();
        host.tap("tv_type_select");
        host.tap("tv_confirm");
        host.type("ev_sub_sum", "2");
        host.tap("tv_btn_commit");
        // Without the agreement ticked (cv_agreement), commit only shows this toast and sends
        // nothing.
        assertEquals("请先阅读并同意转赠协议", ShadowToast.getTextOfLatestToast());
        host.tap("cv_agreement");
        host.tap("tv_btn_commit");
        host.tap("确认转赠");
        host.idle(800);
        assertEquals(transfers + 1, AppHost.server.store.table("transfers").size());
        // 120 − 2 = 118: user 1 started with 120 points, as the Mine tab shows, and gave 2 to user
        // 2.
        assertEquals(118, Store.integer(AppHost.server.store.user(1), "point", 0));
        AppHost.server.store.user(1).addProperty("point", 120);   // the server stand-in lives as long as the JVM
        // Takes back user 2's gain of 2 so that later tests in the same JVM see the original
        // balances.
        AppHost.server.store.user(2).addProperty("point", Store.integer(AppHost.server.store.user(2), "point", 0) - 2);
    }

    @Test public void transferAmountTooLongForANumberIsCappedAtTheBalance() throws Exception {
        mine(4);
        host.tap("资产转赠");
        host.type("ev_account", "13800000002");
        host.tap("iv_btn_search");
        host.idle(800);
        host.tap("lay_friend");
        host.idle(800);
        host.tap("tv_type_select");
        host.tap("tv_confirm");
        // Eleven nines exceed the int maximum of 2147483647. The field is expected to fall back to
        // user 1's point balance, for example 120.
        host.type("ev_sub_sum", "99999999999");
        assertEquals(String.valueOf(Store.integer(AppHost.server.store.user(1), "point", 0)),
                ((TextView) host.find("ev_sub_sum")).getText().toString());
    }

    /** The success dialog is a timed one (it closes itself after 3 s): it is read as soon as it shows. */
    @Test public void dailySignInAwardsPointsAndLeavesTheRow() throws Exception {
        mine(1);
        host.find("btn_sign").performClick();
        Dialog shown = null;
        // Allows at most 1000 rounds, so up to 20 s of looper time. Any dialog whose tv_title does
        // not start with 你已连续签到 is passed over.
        for (int i = 0; i < 1000 && shown == null; i++) {   // the clock moves in 20 ms steps (frames run)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            Dialog latest = ShadowDialog.getLatestDialog();
            TextView title = latest == null ? null : latest.findViewById(R.id.tv_title);
            if (title != null && title.getText().toString().startsWith("你已连续签到")) shown = latest;
        }
        assertNotNull("the success dialog", shown);
        // 120 + 5 = 125: with this data, one daily sign-in adds 5 points.
        assertEquals("当前积分：125", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());
        // Advancing the looper 3 s lets the dialog's own close timer fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        host.idle(300);
        assertFalse("closed by its own timer", shown.isShowing());
        assertEquals(125, Store.integer(AppHost.server.store.user(1), "point", 0));
        // Once the user has signed in today, the sign-in button no longer exists in the row.
        assertNull(host.find("btn_sign"));
    }

    @Test public void searchFindsAnInvitedFriend() throws Exception {
        mine(4);
        host.tap("我的好友");
        host.idle(800);
        host.tap("user_iv_search");
        host.type("et_search_friend", "小林");
        host.tap("iv_search");
        host.idle(800);
        assertNotNull(host.find("旅行者小林"));
    }

    @Test public void packageTwoIsClaimedOnceTheTargetIsMet() throws Exception {
        // With a target of 1, that single invitee meets it, so 领取套餐二 succeeds and user 1's
        // identity_type becomes 2.
        AppHost.server.store.settings.addProperty("tanke_target", 1);   // user 3 (a 套餐 holder) was invited by user 1
        mine(4);
        host.tap("我的好友");
        host.idle(800);
        host.tap("领取套餐二");
        host.idle(800);
        assertNotNull(host.find("您已成功领取\n套餐二身份及权益"));
        assertEquals(2, Store.integer(AppHost.server.store.user(1), "identity_type", 0));
    }
}
