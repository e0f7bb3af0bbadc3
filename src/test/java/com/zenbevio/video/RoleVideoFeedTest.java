package com.zenbevio.video;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.commonlib.bean.GuideVideoListBean;
import com.zenbevio.video.activity.common.ui.AttentionActivity;
import com.zenbevio.video.activity.video.ui.VideoListActivity;
import com.zenbevio.video.activity.video.ui.VideoPlayListActivity;
import com.zenbevio.video.bean.AttentionListResponse;

import java.util.List;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Role video home (guides), its feed, its sorts and the like toggle, a user's works on their profile, a work's
 *  player and its owner's menu (edit and delete). */
@RunWith(RobolectricTestRunner.class)
public class RoleVideoFeedTest {
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    @Test public void guideFeedListsGuidesAndTheLikeToggles() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        host.tap("tv_tab_home");
        Navigator.INSTANCE.openVideoHome(host.top(), 2);     // the home menu's "choice_guide" entry
        host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof VideoListActivity);
        assertNotNull(host.find("导游阿杰"));
        host.tap("tv_like_sum"); host.idle(800);
        assertEquals(1, AppHost.server.store.where("role_likes", "role", 3).size());
        assertNotNull(host.find("1"));
        host.tap("tv_like_sum"); host.idle(800);              // a second tap takes the like back
        assertEquals(0, AppHost.server.store.where("role_likes", "role", 3).size());
        assertNotNull(host.find("赞"));
        AppHost.server.store.user(2).addProperty("is_guide", 1);   // a second guide, listed before 导游阿杰 ...
        JsonObject like = new JsonObject();                        // ... who has the only like
        like.addProperty("role", 3); like.addProperty("user", 4); like.addProperty("plate", 2);
        AppHost.server.store.insert("role_likes", like);
        host.tap("点赞最多"); host.idle(1500);                       // the sort reloads the feed, most liked first
        List<?> rows = ((BaseQuickAdapter<?, ?>) ((RecyclerView) host.find("rv_video_list")).getAdapter()).getData();
        assertEquals(2, rows.size());
        assertEquals("导游阿杰", ((GuideVideoListBean) rows.get(0)).getName());
    }

    @Test public void profileWorksListThePostsWithPicturesAndOpenTheOneTapped() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        Navigator.INSTANCE.openProfile(host.top(), false, "3");   // a post author's avatar
        host.idle(1500);
        host.tap("作品"); host.idle(1500);
        assertNotNull(host.find("清晨的山路，雾刚散。"));
        host.tap("清晨的山路，雾刚散。"); host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof VideoPlayListActivity);
        host.tap("tv_like_sum"); host.idle(800);                  // like the work in the player
        assertEquals(1, AppHost.server.store.where("post_likes", "post_id", 1).size());
        assertNotNull(host.find("6"));                           // 5 seeded likes + this one
    }
    /** A like given in a work's detail, opened from the feed player through the author's profile, leaves the feed player's list whole. */
    @Test public void feedPlayerKeepsItsListAfterALikeInADetailOpenedFromIt() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        host.tap("tv_tab_travels"); host.idle(1500);
        host.tap("清晨的山路，雾刚散。"); host.idle(2000);           // the feed player, on the post of user 3
        int posts = AppHost.server.store.table("posts").size();
        host.tap("iv_avatar"); host.idle(1500);                   // the author's profile
        host.tap("作品"); host.idle(1500);
        host.tap("清晨的山路，雾刚散。"); host.idle(1500);           // the work's detail over the profile
        host.tap("tv_like_sum"); host.idle(800);
        host.tap("tv_like_sum"); host.idle(800);                  // and taken back: the likes stay as seeded
        host.back(); host.idle(800);
        host.back(); host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof VideoPlayListActivity);
        assertEquals(posts, ((RecyclerView) host.find("rv_video_play")).getAdapter().getItemCount());
    }

    /** The second tab of the follow screen lists the fans: a fan not followed back is listed there. */
    @Test public void attentionScreensSecondTabListsTheFans() throws Exception {
        JsonObject fan = new JsonObject();
        fan.addProperty("user_id", 3); fan.addProperty("target_id", 1);
        AppHost.startServer().store.insert("follows", fan);
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        host.top().startActivity(new Intent(host.top(), AttentionActivity.class));
        host.idle(1500);
        host.tap("粉丝"); host.idle(1500);
        Fragment fans = ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments().get(1);
        List<?> rows = ((BaseQuickAdapter<?, ?>) ((RecyclerView) fans.requireView().findViewById(R.id.recycler_attention)).getAdapter()).getData();
        assertTrue(rows.stream().anyMatch(o -> "导游阿杰".equals(((AttentionListResponse) o).getName())));
    }

    /** The author's own work opens in the player; its menu edits the text, which the player then shows, and deletes it. */
    @Test public void ownerEditsThenDeletesTheirWorkFromThePlayersMenu() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        host.tap("tv_tab_mine"); host.idle(800);
        host.tap("user_iv_user_avatar"); host.idle(1500);         // the own profile
        host.tap("作品"); host.idle(1500);
        host.tap("店里新到了一批红茶。"); host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof VideoPlayListActivity);
        host.tap("iv_title_right_img");
        host.tap("编辑"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.video.activity.video.ui.PublishBlogActivity);
        host.type("ev_blog_text", "店里新到了一批春茶。");
        host.tap("tv_btn_commit"); host.idle(2000);
        assertEquals("编辑成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("店里新到了一批春茶。", AppHost.server.store.find("posts", "id", 3).get("content").getAsString());
        assertEquals("the post keeps its picture", 1, AppHost.server.store.find("posts", "id", 3).getAsJsonArray("images").size());
        assertNotNull(host.find("店里新到了一批春茶。"));
        host.tap("iv_title_right_img");
        host.tap("删除");
        host.tap("确认删除？"); host.idle(1000);
        assertNull(AppHost.server.store.find("posts", "id", 3));
        assertFalse(host.top() instanceof VideoPlayListActivity);
    }

    /** Saving an own live's edit keeps both what it brings: the goods (type 1) and the route (type 2). */
    @Test public void editingALiveKeepsItsGoodsAndItsRoute() throws Exception {
        JsonObject live = AppHost.startServer().store.find("lives", "live_id", "1");   // goods: route 1 and goods 1
        live.addProperty("player_time", System.currentTimeMillis() / 1000 + 86400);   // starts tomorrow
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000003");          // the live's anchor
        host.top().startActivity(new Intent(host.top(), com.zenbevio.video.activity.live.ui.CreateLiveActivity.class).putExtra("id", "1"));
        host.idle(1500);
        host.tap("tv_btn_create"); host.idle(1500);
        assertEquals("[{\"type\":1,\"id\":1},{\"type\":2,\"id\":1}]",
                AppHost.server.store.find("lives", "live_id", "1").get("goods").toString());
    }
}
