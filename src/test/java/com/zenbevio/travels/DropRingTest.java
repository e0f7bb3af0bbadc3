/*
 * Tests the 嘟咚 circle tab and the IM screens reached from it: likes, comments, deleting posts,
 * profiles, profile edit, publishing a video, the message box, contacts and finding a friend by
 * phone. Each test first goes through openCircleTab, which launches the app, signs in user 1 when
 * needed and opens the tab behind tv_tab_message. Server changes are checked in the in-memory
 * store, mostly through count, and screen changes through host.find. Several tests depend on post
 * 3 by user 1 being at the top of the feed.
 */
package com.zenbevio.travels;

import com.google.gson.JsonObject;
import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.travels.dropring.ui.CircleDetailActivity;
import com.zenbevio.travels.homepage.ui.HomePageActivity;
import com.zenbevio.travels.homepage.ui.HomePageEditActivity;
import com.zenbevio.travels.message.ui.OrderMsgActivity;
import com.tencent.qcloud.tim.uikit.contact.NewFriendActivity;
import com.tencent.qcloud.tim.uikit.modules.redbag.SearchFriendActivity;
import com.zenbevio.travels.message.ui.MsgBoxActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 嘟咚 circle tab, post detail with comments, profile page, profile edit, message box,
 *  contacts, system-message lists, finding an IM user by phone. */
@RunWith(RobolectricTestRunner.class)
public class DropRingTest {
    /**
     * One host per test instance, closed after each test.
     */
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    /**
     * The circle feed sits behind the message tab button. The longer idle gives the feed time to
     * load.
     */
    private void openCircleTab() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        host.tap("tv_tab_message"); host.idle(1500);
    }

    /**
     * Counts the rows of a table whose field is present and equals the value as an int. Rows
     * without the field are skipped, not counted as a mismatch. It holds the store's lock while it
     * streams.
     */
    private long count(String table, String field, int value) {
        synchronized (AppHost.server.store) {
            return AppHost.server.store.table(table).stream().filter(o -> o.has(field) && o.get(field).getAsInt() == value).count();
        }
    }

    /** CircleRepository's like, take-back and delete: the feed's second like tap takes the like back and keeps
     *  the post; the own post's detail screen deletes it. */
    @Test public void likeOnTheFeedTogglesAndTheDetailDeletesTheOwnPost() throws Exception {
        openCircleTab();
        host.tap("ll_like"); host.idle(1000);                      // newest first: post 3 ("店里新到了一批红茶。"), by user 1
        // The first tap adds one like row for post 3.
        assertEquals(1, count("post_likes", "post_id", 3));
        // A second tap on the same button takes the like back.
        host.tap("ll_like"); host.idle(1000);
        assertEquals(0, count("post_likes", "post_id", 3));
        // Taking the like back removes only the like, and the post stays in the table.
        assertEquals(1, count("posts", "id", 3));
        // Tapping the post text opens the detail screen, whose more menu offers the delete (ll_sc)
        // used below.
        host.tap("店里新到了一批红茶。"); host.idle(1500);
        host.tap("iv_more"); host.idle(500);
        host.tap("ll_sc");
        host.tap("确认"); host.idle(1500);
        assertEquals(0, count("posts", "id", 3));
        // After deletion the feed no longer shows the post.
        assertNull(host.find("店里新到了一批红茶。"));
    }

    @Test public void postDetailSendsAComment() throws Exception {
        openCircleTab();
        host.tap("店里新到了一批红茶。"); host.idle(1500);
        assertTrue(host.top() instanceof CircleDetailActivity);
        // Opens the comment input; the text is typed next and iv_fb sends it.
        host.tap("tv_click_comment");
        host.type("et_input", "好喝吗");
        host.tap("iv_fb"); host.idle(1500);
        // Exactly one stored comment must carry this text, so a double send would fail here.
        assertEquals(1, AppHost.server.store.table("post_comments").stream().filter(c -> "好喝吗".equals(c.get("content").getAsString())).count());
        assertNotNull(host.find("好喝吗"));
    }

    @Test public void ownPostIsDeletedFromTheMoreMenu() throws Exception {
        // The post is built by hand with an id of 90, user 1 as author, no images and a fixed
        // create_time.
        JsonObject p = new JsonObject();
        AppHost.startServer();
        p.addProperty("id", 90);
        p.addProperty("user_id", 1);
        p.addProperty("content", "要删掉的动态");
        p.add("images", new com.google.gson.JsonArray());
        p.addProperty("create_time", 1800000000);
        // The row goes in before the tab opens, so the feed loads it.
        AppHost.server.store.insert("posts", p);
        openCircleTab();
        assertNotNull(host.find("要删掉的动态"));
        // The post's more menu (ll_more) holds the delete entry, which asks 确认删除？ before it
        // deletes.
        host.tap("ll_more"); host.idle(500);
        host.tap("删除");
        assertNotNull(host.find("确认删除？"));
        host.tap("确认"); host.idle(1500);
        assertEquals(0, count("posts", "id", 90));
        assertNull(host.find("要删掉的动态"));
    }

    @Test public void avatarOpensTheAuthorsProfile() throws Exception {
        openCircleTab();
        // The avatar of the top post opens its author's profile page.
        host.tap("iv_avatar"); host.idle(1500);
        assertTrue(host.top() instanceof HomePageActivity);
        assertNotNull(host.find("个人主页"));
    }

    /** The profile's 动态 tab lists only that user's posts. */
    @Test public void profilePostsTabListsOnlyTheUsersPosts() throws Exception {
        openCircleTab();
        host.tap("iv_avatar"); host.idle(1500);                    // post 3, by user 1
        host.tap("动态"); host.idle(1500);
        // host.screen() is the failure message, showing what the profile did display.
        assertNotNull(host.screen(), host.find("店里新到了一批红茶。"));
        // A post by another user must not show on user 1's 动态 tab.
        assertNull(host.find("第一次走古镇，推荐傍晚去。"));
    }

    /** The message box with its "+" menu's 添加好友 row, and finding a user by phone there. */
    @Test public void messageIconOpensTheMessageBoxWhosePlusMenuFindsAFriend() throws Exception {
        openCircleTab();
        host.tap("drop_iv_message"); host.idle(2000);
        assertTrue(host.top() instanceof MsgBoxActivity);
        for (int i = 0; i < 20 && host.find("管家消息") == null; i++) host.idle(200);   // the categories follow the IM log-in
        assertNotNull(host.find("管家消息"));
        // iv_btn_right opens the "+" menu that holds 添加好友.
        host.tap("iv_btn_right"); host.idle(500);
        host.tap("添加好友"); host.idle(1000);
        assertTrue(host.top() instanceof SearchFriendActivity);
        // Searches by user 2's phone number; the result shows user 2's nickname.
        host.type("et_search", "13800000002");
        host.tap("iv_btn_search"); host.idle(1000);
        assertNotNull(host.find("旅行者小林"));
        host.tap("ll_user"); host.idle(1000);
        // The class is matched by simple name, since no import gives its type.
        assertEquals("AddMoreActivity", host.top().getClass().getSimpleName());
        assertNotNull(host.find("旅行者小林"));
        host.tap("添加好友"); host.idle(1000);                    // the request reaches the server through IM
        // Counts friend requests from user 1 whose to field is 2. There must be exactly one.
        assertEquals(1, AppHost.server.store.where("im_friend_requests", "from", 1).stream().filter(q -> q.get("to").getAsInt() == 2).count());
    }

    @Test public void orderMessagesCategoryListsTheUsersOrderMessages() throws Exception {
        openCircleTab();
        host.tap("drop_iv_message"); host.idle(2000);
        // The order-messages category opens OrderMsgActivity, which should list the system notice.
        host.tap("订单消息"); host.idle(2000);
        assertTrue(host.top() instanceof OrderMsgActivity);
        assertNotNull(host.find("系统通知"));
        assertNotNull(host.find("欢迎使用，本服务为本地示例。"));
    }

    @Test public void contactsTabOpensNewFriends() throws Exception {
        openCircleTab();
        host.tap("drop_iv_message"); host.idle(2000);
        host.tap("通讯录"); host.idle(1000);
        // Under 通讯录, the 新的朋友 row opens the new-friend screen.
        host.tap("新的朋友"); host.idle(1500);
        assertTrue(host.top() instanceof NewFriendActivity);
    }

    /** The publish button's form sends a post with the video picked in the gallery (it goes up with the storage
     *  credentials); the post heads the feed. */
    @Test public void publishButtonPostsAVideoThatHeadsTheFeed() throws Exception {
        openCircleTab();
        // iv_fab opens the publish form.
        host.tap("iv_fab"); host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.video.activity.video.ui.PublishBlogActivity);
        host.tap("img"); host.idle(500);                                  // the add tile
        host.pickInGallery(1);                                            // the newest: the video
        host.type("ev_blog_text", "湖边的日落");
        // The long idle covers the upload and the post request before the toast is read.
        host.tap("发布"); host.idle(3000);
        assertEquals("发布成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        JsonObject post = AppHost.server.store.find("posts", "content", "湖边的日落");
        // The stored video field must hold a path under /files/. The field is also the failure
        // message.
        assertTrue(post.get("video").getAsString(), post.get("video").getAsString().contains("/files/"));
        assertNotNull(host.find("湖边的日落"));
    }

    /** The edit form wants a photo; a video and a photo picked in the gallery are uploaded with the profile. */
    @Test public void ownProfileEditWantsAPhotoAndSendsThePickedPhotoAndVideo() throws Exception {
        openCircleTab();
        host.tap("tv_tab_mine"); host.idle(1500);
        // The Mine tab's avatar id can differ between layouts, so whichever one is present is
        // tapped.
        host.tap(host.find("user_iv_head") != null ? "user_iv_head" : "user_iv_user_avatar"); host.idle(1500);
        assertTrue(host.top() instanceof HomePageActivity);
        host.tap("编辑"); host.idle(1500);
        assertTrue(host.top() instanceof HomePageEditActivity);
        // The edit form starts with user 1's current nickname.
        assertEquals("示例用户", ((android.widget.TextView) host.find("et_nickname")).getText().toString());
        // Submitting with no photo is refused with a toast before anything is sent.
        host.tap("btn_submit");
        assertEquals("请至少上传一张图片", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.view.ViewGroup media = (android.view.ViewGroup) host.find("rv_media");
        media.getChildAt(0).performClick(); host.idle(800);             // the video slot
        host.pickInGallery(1);
        media.getChildAt(1).performClick(); host.idle(800);             // the photo slot
        host.pickInGallery(1);
        // After a successful submit the form closes and the profile page is on top again.
        host.tap("btn_submit"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof HomePageActivity);
        JsonObject me = AppHost.server.store.user(1);
        // The saved profile holds exactly one photo.
        assertEquals(1, me.getAsJsonArray("photo").size());
        // The video is stored as a URL under the app's base URL.
        assertTrue(me.get("video").getAsString(), me.get("video").getAsString().startsWith(System.getProperty("app.base_url")));
    }
}
