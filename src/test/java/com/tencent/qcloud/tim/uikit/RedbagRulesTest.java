/*
 * Exercises sending a red envelope from SendRedbagActivity. openSendRedbag signs in user 1, sets
 * the balance to 88.5 and sets or removes the pay password hash on the store's user record, then
 * opens a chat with the peer and starts SendRedbagActivity for a result from it, with a C2C
 * ChatInfo naming that peer. Tests compare the size of the envelopes table and the user's money
 * before and after, so a send that is paid shows one more envelope and a lower balance, and a
 * refused one shows neither. The last test builds group grp_7 with users 1 and 2 and checks the
 * picker for an exclusive recipient.
 */
package com.tencent.qcloud.tim.uikit;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.liteav.chat.ChatActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.redbag.SendRedbagActivity;
import com.tencent.qcloud.tim.uikit.modules.redbag.SetPasswordActivity;
import com.zenbevio.commonlib.bean.Common;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.navigation.Navigator;
import app.util.CacheManager;
import host.AppHost;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Red envelope in a one-to-one chat: balance, pay password (set, wrong 4403, right), its entry, server refusal shown; picking a group envelope's exclusive recipient. */
@RunWith(RobolectricTestRunner.class)
public class RedbagRulesTest {
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    /** User 1 (balance 88.5) in a chat with user 2 opens "send red envelope" as the chat's input panel does. */
    private JsonObject openSendRedbag(String payPassword) throws Exception {
        // Defaults the peer to user_2, a user the server knows.
        return openSendRedbag(payPassword, "user_2");
    }

    private JsonObject openSendRedbag(String payPassword, String peer) throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        JsonObject me = AppHost.server.store.user(1);
        me.addProperty("money", 88.5);
        // Removed first so that a null payPassword really leaves the user without one, whatever an
        // earlier setup stored.
        me.remove("pay_password_hash");
        if (payPassword != null) me.addProperty("pay_password_hash", Store.hash(payPassword));
        Navigator.INSTANCE.openChat(host.top(), 1, peer, null); host.idle(1000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof ChatActivity);
        ChatInfo info = new ChatInfo();
        info.setType(V2TIMConversation.V2TIM_C2C);
        info.setId(peer);
        // Started from the ChatActivity on top, so that activity gets the result; after a paid
        // send the chat is on top again.
        host.top().startActivityForResult(new Intent(host.top(), SendRedbagActivity.class).putExtra("data", info), 0);
        host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof SendRedbagActivity);
        return me;
    }

    private int envelopes() {
        // Counts every envelope, so tests compare against a count taken before acting rather than
        // a fixed number.
        return AppHost.server.store.table("envelopes").size();
    }

    @Test public void rightPasswordSendsTheEnvelopeAndPaysItFromTheBalance() throws Exception {
        JsonObject me = openSendRedbag("123456");
        int before = envelopes();
        host.type("ev_amount", "10");
        host.tap("tv_send_redbag"); host.idle(800);
        // No tap follows typing the six digits; once the envelope row exists the money is 88.5
        // minus 10, which is 78.5.
        host.type("et_pwd1", "123456"); host.idle(1500);
        assertEquals(before + 1, envelopes());
        assertEquals(78.5, me.get("money").getAsDouble(), 0.001);
        assertTrue(String.valueOf(host.top()), host.top() instanceof ChatActivity);
    }

    @Test public void wrongPasswordIsRefusedAndOffersRetry() throws Exception {
        JsonObject me = openSendRedbag("123456");
        int before = envelopes();
        host.type("ev_amount", "10");
        host.tap("tv_send_redbag"); host.idle(800);
        // 654321 does not match the stored hash of 123456, so the refusal is shown on screen and
        // neither the envelope count nor the 88.5 balance changes.
        host.type("et_pwd1", "654321"); host.idle(1500);
        assertNotNull(host.screen(), host.find("支付密码错误"));
        assertEquals(before, envelopes());
        assertEquals(88.5, me.get("money").getAsDouble(), 0.001);
    }

    @Test public void aServerRefusalIsShownAndNothingIsPaid() throws Exception {
        // The server does not know user_99, so it refuses the envelope and the form stays open
        // with the refusal text in a toast.
        JsonObject me = openSendRedbag("123456", "user_99");       // a chat partner the server does not know
        int before = envelopes();
        host.type("ev_amount", "10");
        host.tap("tv_send_redbag"); host.idle(800);
        host.type("et_pwd1", "123456"); host.idle(1500);
        assertEquals("领取人不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(before, envelopes());
        assertEquals(88.5, me.get("money").getAsDouble(), 0.001);
        assertTrue(String.valueOf(host.top()), host.top() instanceof SendRedbagActivity);
    }

    @Test public void amountAboveTheBalanceOnlyShowsAHint() throws Exception {
        openSendRedbag("123456");
        // 100 is above the 88.5 balance, so only a hint appears and the password field et_pwd1 is
        // never shown.
        host.type("ev_amount", "100");
        host.tap("tv_send_redbag"); host.idle(800);
        assertNotNull(host.screen(), host.find("余额不足，请先转换"));
        assertNotNull(host.find("ev_amount"));        // no password dialog over the form
        assertEquals(null, host.find("et_pwd1"));
    }

    @Test public void withoutAPayPasswordTheSetPasswordScreenOpens() throws Exception {
        // Null removes the hash, so submitting opens SetPasswordActivity instead of a password
        // prompt.
        openSendRedbag(null);
        int before = envelopes();
        host.type("ev_amount", "10");
        host.tap("tv_send_redbag"); host.idle(800);
        assertTrue(String.valueOf(host.top()), host.top() instanceof SetPasswordActivity);
        assertEquals(before, envelopes());
    }

    @Test public void exclusiveGroupEnvelopePicksAnotherMember() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        // Users 1 and 2 become members of grp_7, the only candidates the picker can list.
        for (int uid : new int[]{1, 2}) {
            JsonObject m = new JsonObject();
            m.addProperty("group", "grp_7");
            m.addProperty("user", uid);
            AppHost.server.store.insert("im_group_members", m);
        }
        host.tap("tv_tab_message");
        host.tap("drop_iv_message"); host.idle(1500);          // the message box signs in to IM
        Navigator.INSTANCE.openChat(host.top(), 2, "grp_7", null); host.idle(1000);
        ChatInfo info = new ChatInfo();
        info.setType(V2TIMConversation.V2TIM_GROUP);
        info.setId("grp_7");
        // Here the ChatInfo has group type, unlike the C2C info in openSendRedbag.
        host.top().startActivityForResult(new Intent(host.top(), SendRedbagActivity.class).putExtra("data", info), 0);
        host.idle(1500);
        // The exclusive option must be selected before rl_select_obj opens the member picker.
        host.tap("tv_btn_exclusive");
        host.tap("rl_select_obj"); host.idle(1000);
        assertNull(host.find("示例用户"));                    // the sender is left out
        // Picking a member returns to the send form, which shows that member's name in
        // tv_target_name.
        host.tap("旅行者小林"); host.idle(800);
        assertTrue(String.valueOf(host.top()), host.top() instanceof SendRedbagActivity);
        assertEquals("旅行者小林", ((android.widget.TextView) host.find("tv_target_name")).getText().toString());
    }
}
