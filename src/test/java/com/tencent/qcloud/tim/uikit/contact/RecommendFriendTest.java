/*
 * Tests the recommended-friends list reached from the message box through 通讯录 and 推荐好友.
 * openRecommendFriends signs in user 1 if needed and navigates there, asserting
 * RecommendFriendActivity is on top. Each test then edits the store's im_friends and
 * im_friend_requests tables after the list has loaded and before tapping an add button, so the
 * server's answer at tap time decides the toast and whether a request row is stored.
 */
package com.tencent.qcloud.tim.uikit.contact;

import com.google.gson.JsonObject;
import com.zenbevio.commonlib.bean.Common;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Recommended friends (message box -> 通讯录 -> 推荐好友) and the friend request result codes. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFriendTest {
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    private void openRecommendFriends() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        host.tap("tv_tab_message");
        host.tap("drop_iv_message"); host.idle(1500);
        host.tap("通讯录"); host.idle(800);
        host.tap("推荐好友"); host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof RecommendFriendActivity);
    }

    @Test public void aFriendRequestIsStoredAndTheRowLeaves() throws Exception {
        openRecommendFriends();
        // Dropping every friendship of user 1 and all requests makes the tapped user a non-friend
        // and leaves an empty request table, so exactly one request from user 1 is expected
        // afterwards.
        AppHost.server.store.table("im_friends").removeIf(f -> f.get("user").getAsInt() == 1);
        AppHost.server.store.table("im_friend_requests").clear();
        host.tap("添加"); host.idle(1000);
        assertEquals("已发送好友申请，等待对方同意", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppHost.server.store.where("im_friend_requests", "from", 1).size());
    }

    @Test public void addingSomeoneAlreadyAFriendSaysSo() throws Exception {
        openRecommendFriends();
        AppHost.server.store.table("im_friend_requests").clear();
        for (int other = 2; other <= 3; other++) {          // both recommended users are friends already
            JsonObject f = new JsonObject();
            f.addProperty("user", 1);
            f.addProperty("friend", other);
            AppHost.server.store.insert("im_friends", f);
        }
        // Both recommended users are already friends, so whichever row's button this tap reaches
        // gets the same answer.
        host.tap("tv_add_friend"); host.idle(1000);
        // Compared against the string resource rather than a literal, so the check follows that
        // resource's text.
        assertEquals(host.top().getString(com.zenbevio.didong.R.string.have_be_friend), ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppHost.server.store.table("im_friend_requests").size());
    }
}
