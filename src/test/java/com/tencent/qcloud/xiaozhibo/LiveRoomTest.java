package com.tencent.qcloud.xiaozhibo;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.qcloud.xiaozhibo.audience.TCAudienceActivity;
import com.tencent.qcloud.xiaozhibo.playback.TCPlaybackActivity;
import com.zenbevio.video.activity.live.ui.MyNoticeActivity;
import com.zenbevio.video.activity.live.ui.OtherNoticeActivity;
import com.zenbevio.commonlib.bean.Common;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.navigation.Navigator;
import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Watch a live room (follow the anchor), the anchor screen started from the own notice, replay hand-off and the owner's delete, notice of a room not started yet (viewer / owner), ended room, the room's goods list, a user's live list on their profile. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    /** Signs in, puts a live room of user 2 on the server and opens it as MainActivity's "live_form" entry does. */
    private JsonObject openLive(String id, int status, String playUrl, String backUrl) throws Exception {
        return openLive(id, 2, status, playUrl, backUrl);
    }

    private JsonObject openLive(String id, int owner, int status, String playUrl, String backUrl) throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        JsonObject l = new JsonObject();
        l.addProperty("live_id", id);
        l.addProperty("name", "西湖夜游");
        l.addProperty("user_id", owner);
        l.addProperty("status", status);
        l.addProperty("room_id", "room_" + id);
        l.addProperty("live_player_url", playUrl);
        l.addProperty("player_back_url", backUrl);
        l.addProperty("player_time", System.currentTimeMillis() / 1000);
        AppHost.server.store.insert("lives", l);
        Navigator.INSTANCE.openLiveAudience(host.top(), id);
        host.idle(2000);
        return l;
    }

    @Test public void liveRoomShowsTheAnchorRecordsTheViewerAndFollows() throws Exception {
        JsonObject live = openLive("101", 2, "rtmp://127.0.0.1/live/101", "");
        assertTrue(String.valueOf(host.top()), host.top() instanceof TCAudienceActivity);
        assertNotNull(host.find("旅行者小林"));
        assertTrue(live.getAsJsonArray("viewer_ids").contains(new JsonPrimitive(1)));
        host.tap("iv_btn_add_like"); host.idle(800);
        assertTrue(AppHost.server.store.user(2).getAsJsonArray("fans_ids").contains(new JsonPrimitive(1)));
        assertEquals("user_1", com.tencent.imsdk.v2.V2TIMManager.getInstance().getLoginUser());   // IM signed in for the room's group calls
        host.tap("说点什么…"); host.tap("发送");                      // an empty send sends nothing
        host.type("et_input", "主播好"); host.tap("发送"); host.idle(300);
        assertEquals(1, ((android.widget.ListView) host.find("im_msg_listview")).getChildCount());   // the row shown on the screen
        assertNotNull(host.screen(), host.find("我: 主播好"));
    }

    @Test public void endedRoomWithAReplayOpensThePlayback() throws Exception {
        openLive("102", 3, "", "http://127.0.0.1/vod/102.mp4");
        assertTrue(String.valueOf(host.top()), host.top() instanceof TCPlaybackActivity);
    }

    @Test public void theOwnerDeletesTheirReplay() throws Exception {
        JsonObject live = openLive("105", 1, 3, "", "http://127.0.0.1/vod/105.mp4");
        assertTrue(String.valueOf(host.top()), host.top() instanceof TCPlaybackActivity);
        host.tap("iv_btn_del");
        assertNotNull(host.find("确认删除该直播？"));
        host.tap("是"); host.idle(1000);
        assertFalse(AppHost.server.store.table("lives").contains(live));
        assertFalse(String.valueOf(host.top()), host.top() instanceof TCPlaybackActivity);
    }

    @Test public void roomNotStartedOffersTheNoticeWhereTheViewerSubscribes() throws Exception {
        JsonObject live = openLive("104", 1, "", "");
        assertNotNull(host.screen(), host.find("直播还没开始，去订阅？"));
        host.tap("确定"); host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof OtherNoticeActivity);
        assertNotNull(host.find("西湖夜游"));
        host.tap("tv_btn_subscribe"); host.idle(800);
        assertTrue(live.getAsJsonArray("subscriber_ids").contains(new JsonPrimitive(1)));
    }

    /** The subscribed button stays live, so a second tap cancels the subscription. */
    @Test public void theViewerCancelsTheSubscriptionFromTheNotice() throws Exception {
        JsonObject live = openLive("111", 1, "", "");
        host.tap("确定"); host.idle(1500);
        host.tap("tv_btn_subscribe"); host.idle(800);
        assertTrue(live.getAsJsonArray("subscriber_ids").contains(new JsonPrimitive(1)));
        host.tap("tv_btn_subscribe"); host.idle(800);
        assertFalse(live.getAsJsonArray("subscriber_ids").contains(new JsonPrimitive(1)));
    }

    @Test public void theOwnersRoomNotStartedOpensTheirOwnNotice() throws Exception {
        openLive("106", 1, 1, "", "");
        host.tap("确定"); host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof MyNoticeActivity);
        assertNotNull(host.screen(), host.find("西湖夜游"));
    }

    /** The owner starts the live from their notice (a spinner over the live account's sign-up); the anchor screen binds the room and lists the viewers. */
    @Test public void theOwnerStartsTheLiveFromTheirNotice() throws Exception {
        JsonObject live = openLive("109", 1, 1, "", "");
        live.addProperty("cover_pic_url", "http://127.0.0.1/img/109.png");
        if (!live.has("viewer_ids")) live.add("viewer_ids", new com.google.gson.JsonArray());
        live.getAsJsonArray("viewer_ids").add(2);
        host.tap("确定"); host.idle(1500);
        host.tap("tv_btn_start"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.tencent.qcloud.xiaozhibo.anchor.TCCameraAnchorActivity);
        assertNotNull(host.screen(), host.find("西湖夜游"));
        assertNotNull(host.find("旅行者小林"));
        assertEquals(2, live.get("status").getAsInt());
        boolean spinner = false;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof app.dialog.LoadingDialog) { spinner = true; assertFalse("spinner closed", d.isShowing()); }
        }
        assertTrue("spinner shown while the live account signs up", spinner);
    }

    /** The owner deletes the notice; it leaves the server and the notice screen closes. */
    @Test public void theOwnerDeletesTheirNotice() throws Exception {
        JsonObject live = openLive("110", 1, 1, "", "");
        host.tap("确定"); host.idle(1500);
        host.tap("tv_btn_delete"); host.idle(1500);
        assertEquals("删除成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(AppHost.server.store.table("lives").contains(live));
        assertFalse(String.valueOf(host.top()), host.top() instanceof MyNoticeActivity);
    }

    @Test public void endedRoomWithoutAReplayTellsTheLiveHasEnded() throws Exception {
        openLive("103", 3, "", "");
        assertNotNull(host.screen(), host.find("直播已结束"));
    }

    @Test public void goodsListAsksTheAnchorToExplainAnItem() throws Exception {
        JsonObject live = openLive("107", 2, "rtmp://127.0.0.1/live/107", "");
        live.add("goods", new com.google.gson.Gson().fromJson("[{\"type\":1,\"id\":1},{\"type\":2,\"id\":1}]", com.google.gson.JsonArray.class));
        host.tap("iv_btn_red_pack"); host.idle(1000);
        android.view.View row = host.find("高山红茶 100g");                  // the list lies in rl_list, whose height the code sets
        while (row != null && row.getId() != R.id.rl_list) row = row.getParent() instanceof android.view.View ? (android.view.View) row.getParent() : null;
        assertNotNull(row);
        host.tap("tv_btn_explain"); host.idle(500);                // the first item: 高山红茶
        assertEquals("收到请求,稍后主播将为您讲解", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test public void profileLiveListSubscribesToAComingLive() throws Exception {
        JsonObject live = openLive("108", 1, "", "");
        host.back(); host.back(); host.idle(500);
        Navigator.INSTANCE.openProfile(host.top(), false, "2");    // the anchor's avatar
        host.idle(1500);
        host.tap("直播"); host.idle(1500);
        assertNotNull(host.find("西湖夜游"));
        host.tap("tv_live_appoint"); host.idle(800);
        assertTrue(live.getAsJsonArray("subscriber_ids").contains(new JsonPrimitive(1)));
    }
    /** The guide's profile, opened from the travel tab, lists the guide's running room; tapping it signs in to the live account (made on entering) and IM, and opens the room. */
    @Test public void guideProfileLiveListOpensTheRunningRoom() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        host.tap("tv_tab_travels"); host.idle(1500);
        host.tap("导游阿杰"); host.idle(2000);
        host.tap("直播"); host.idle(1500);
        host.tap("古镇夜游直播"); host.idle(3000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof TCAudienceActivity);
        assertNotNull(host.find("导游阿杰"));
        assertEquals("user_1", com.tencent.imsdk.v2.V2TIMManager.getInstance().getLoginUser());   // the live account made on entering signs IM in
    }
}
