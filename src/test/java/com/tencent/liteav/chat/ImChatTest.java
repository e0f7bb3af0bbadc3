package com.tencent.liteav.chat;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.util.CacheManager;
import com.zenbevio.commonlib.bean.Common;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** VI-01: a one-to-one chat opened from the message box; messages go through the server stand-in. */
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
}
