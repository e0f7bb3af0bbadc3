package com.zenbevio.travels;

import com.google.gson.JsonObject;
import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.travels.consumptionManager.activity.TraOrderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** TA-01 travel tab, TA-02 travel-circle grid (like / unlike) and its player, TA-18 my travel orders reached from a channel. */
@RunWith(RobolectricTestRunner.class)
public class TravelHomeTest {
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    private void openTravelTab() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        host.tap("tv_tab_travels"); host.idle(1500);
    }

    private boolean liked(int user, int post) {
        List<JsonObject> likes = AppHost.server.store.table("post_likes");
        synchronized (AppHost.server.store) {
            return likes.stream().anyMatch(l -> l.get("user_id").getAsInt() == user && l.get("post_id").getAsInt() == post);
        }
    }

    @Test public void travelTabShowsHotSearchChannelsGuidesAndThePostGrid() throws Exception {
        openTravelTab();
        assertNotNull(host.find("周末短途游"));
        assertNotNull(host.find("我的订单"));
        assertNotNull(host.find("导游阿杰"));
        assertNotNull(host.find("清晨的山路，雾刚散。"));
    }

    @Test public void gridHeartLikesThenUnlikesThePost() throws Exception {
        openTravelTab();
        // the newest post (id 3, "店里新到了一批红茶。") comes first in the grid
        boolean before = liked(1, 3);
        host.tap("iv_like"); host.idle(800);
        assertEquals(!before, liked(1, 3));
        host.tap("iv_like"); host.idle(800);
        assertEquals(before, liked(1, 3));
    }

    /** TA-02/VI-34: a post of the grid opens the player on that post, the feed's other posts following it. */
    @Test public void gridPostOpensThePlayerOnItWithTheOthersAfter() throws Exception {
        openTravelTab();
        host.tap("第一次走古镇，推荐傍晚去。"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.video.activity.video.ui.VideoPlayListActivity);
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) host.find("rv_video_play");
        assertEquals(AppHost.server.store.table("posts").size(), list.getAdapter().getItemCount());
        assertEquals("第一次走古镇，推荐傍晚去。", ((android.widget.TextView) host.find("tv_disc")).getText().toString());
    }

    @Test public void orderChannelOpensMyTravelOrders() throws Exception {
        openTravelTab();
        host.tap("我的订单"); host.idle(1500);
        assertTrue(host.top() instanceof TraOrderActivity);
    }
}
