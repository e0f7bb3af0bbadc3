package com.zenbevio.video;

import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.video.activity.video.ui.VideoListActivity;
import com.zenbevio.video.activity.video.ui.VideoPlayListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.navigation.Navigator;
import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** VI-32 role video home (guides), VI-33 its feed and the like toggle, VI-36 a user's works on their profile, VI-34 a work's player and the owner's edit (VI-27). */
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
    /** VI-34/VI-27: the author's own work opens in the player with the edit menu; the edit sends the new text, which the player then shows. */
    @Test public void ownWorkIsEditedFromItsPlayer() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        host.tap("tv_tab_mine"); host.idle(1500);
        host.tap("user_iv_user_avatar"); host.idle(1500);             // the own profile
        host.tap("作品"); host.idle(1500);
        host.tap("店里新到了一批红茶。"); host.idle(2000);
        host.tap("编辑"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.video.activity.video.ui.PublishBlogActivity);
        host.type("ev_blog_text", "店里新到了一批春茶。");
        host.tap("tv_btn_commit"); host.idle(2000);
        assertEquals("编辑成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("店里新到了一批春茶。", AppHost.server.store.find("posts", "id", 3).get("content").getAsString());
        assertNotNull(host.find("店里新到了一批春茶。"));
    }
}
