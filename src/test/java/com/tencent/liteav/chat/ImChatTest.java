package com.tencent.liteav.chat;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.CacheManager;
import com.zenbevio.commonlib.bean.Common;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A one-to-one chat opened from the message box, or from a profile's 私信 before IM is signed in;
 *  messages go through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    private ChatFragment openChatWithUser2() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        JsonObject m = new JsonObject();                     // user 2 wrote to user 1 earlier
        m.addProperty("chat", "c2c:1:2");
        m.addProperty("from_user", "user_2");
        m.addProperty("from_name", "旅行者小林");
        m.addProperty("text", "明天几点出发？");
        m.addProperty("time", System.currentTimeMillis() / 1000);
        AppHost.server.store.insert("im_messages", m);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");   // a test before may have signed in
        host.tap("tv_tab_message");
        host.tap("drop_iv_message"); host.idle(1500);
        host.tap("旅行者小林"); host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof ChatActivity);
        return (ChatFragment) ((ChatActivity) host.top()).getSupportFragmentManager().findFragmentById(com.zenbevio.didong.R.id.empty_view);
    }

    @Test public void sessionOpensTheChatAndASentMessageIsStoredAndShown() throws Exception {
        ChatFragment chat = openChatWithUser2();
        assertEquals("旅行者小林", ((TextView) host.find("chat_title")).getText().toString());   // the peer's name, not the IM id
        assertNotNull("received message shown", host.find("旅行者小林: 明天几点出发？"));
        chat.inputView.setText("九点，酒店门口见");
        chat.sendButton.performClick(); host.idle(1000);
        assertNotNull("sent message shown", host.find("我: 九点，酒店门口见"));
        assertEquals("", chat.inputView.getText().toString());
        List<JsonObject> stored = AppHost.server.store.where("im_messages", "chat", "c2c:1:2");
        assertEquals("九点，酒店门口见", stored.get(stored.size() - 1).get("text").getAsString());
        assertEquals("user_1", stored.get(stored.size() - 1).get("from_user").getAsString());
    }

    @Test public void blankMessageIsNotSent() throws Exception {
        ChatFragment chat = openChatWithUser2();
        int before = AppHost.server.store.where("im_messages", "chat", "c2c:1:2").size();
        chat.inputView.setText("   ");
        chat.sendButton.performClick(); host.idle(800);
        assertEquals(before, AppHost.server.store.where("im_messages", "chat", "c2c:1:2").size());
    }

    /** 私信 on a profile while IM is signed out: the chat signs in to IM itself, then opens on that user. */
    @Test public void profileMessageSignsInToImAndOpensTheChat() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        for (int i = 0; i < 20 && host.find("drop_recycler_center") == null; i++) {   // the circle feed (the sign-in may still be settling)
            host.tap("tv_tab_message"); host.idle(200);
        }
        ((RecyclerView) host.find("drop_recycler_center")).scrollToPosition(2); host.idle(300);   // down to 导游阿杰's post
        host.tap("导游阿杰"); host.idle(1000);                   // the post author's profile
        host.tap("call_phone");                                 // 私信
        for (int i = 0; i < 50 && host.find("chat_message_input") == null; i++) host.idle(100);
        assertTrue(String.valueOf(host.top()), host.top() instanceof ChatActivity);
        assertEquals("导游阿杰", ((TextView) host.find("chat_title")).getText().toString());
        host.type("chat_message_input", "周六的线路还有位置吗？");
        host.tap("send_btn"); host.idle(800);
        assertNotNull(host.find("我: 周六的线路还有位置吗？"));
        List<JsonObject> stored = AppHost.server.store.where("im_messages", "chat", "c2c:1:3");
        assertEquals("周六的线路还有位置吗？", stored.get(stored.size() - 1).get("text").getAsString());
    }

    /** Signing out and in as user 2, the message box signs IM in as user 2 (not the account before). */
    @Test public void theNextUserSignsInToImAsHimself() throws Exception {
        openChatWithUser2();
        host.back(); host.back(); host.idle(500);
        host.tap("tv_tab_mine"); host.idle(500);
        host.tap("user_iv_setting"); host.idle(800);
        host.tap("user_bt_logout");
        host.tap("tv_negative_text"); host.idle(800);          // 确定
        host.signIn("13800000002");
        host.tap("tv_tab_message");
        host.tap("drop_iv_message"); host.idle(1500);
        assertEquals("user_2", com.tencent.imsdk.v2.V2TIMManager.getInstance().getLoginUser());
        assertNotNull(host.find("示例用户"));                   // user 2's chat with user 1
    }
}
