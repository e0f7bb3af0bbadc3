/*
 * Signs in as one of three stored phone users and drives the rows of the Settings screen: logout,
 * token expiry, account deactivation, phone change, about, help and contact, the push switch,
 * real-name verification, service centres, referrer binding, feedback and password change. setUp
 * leaves the app launched and signed out. openSettings signs in and opens Settings from the Mine
 * tab, and back() returns one screen. Results are checked both in the app (top activity, latest
 * toast, session) and in the server store. Because AppHost.server is shared, several tests undo
 * their changes to a stored user at the end.
 */
package com.zenbevio.usercenter;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.didong.MainActivity;
import com.zenbevio.usercenter.activity.login.ui.AccountManageActivity;
import com.zenbevio.usercenter.activity.login.ui.LoginActivity;
import com.zenbevio.usercenter.activity.login.ui.RealNameActivity;
import com.zenbevio.usercenter.activity.login.ui.ReferrerBindSuccessActivity;
import com.zenbevio.usercenter.activity.login.ui.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.CacheManager;
import com.google.gson.JsonObject;
import host.AppHost;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings from the Mine tab and the session rules: logout, token expiry (4002). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AppHost host = new AppHost();

    @Before public void setUp() throws Exception {
        AppHost.app();
        Common.getInstance().logout();   // the session object outlives a test in this JVM
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(800);
    }

    @After public void tearDown() { host.close(); }

    /**
     * The phone chooses the user: 13800000001 is user 1, 13800000002 is user 2, and 13800000003 is
     * user 3, as the store checks below show.
     */
    private void openSettings(String phone) throws Exception {
        host.signIn(phone);
        host.tap("tv_tab_mine");
        host.idle(800);
        host.tap("user_iv_setting");
        host.idle(800);
    }

    private void back() throws Exception {
        // Calls onBackPressed on the top activity directly rather than sending a key event. The
        // 500 ms idle lets the previous screen resume.
        host.top().onBackPressed();
        host.idle(500);
    }

    @Test public void logoutEndsTheSessionAndMineOffersLoginAgain() throws Exception {
        openSettings("13800000001");
        host.tap("user_bt_logout");
        // 确定 confirms the logout dialog. After 1 s the app is back on MainActivity and signed out.
        host.tap("确定");
        host.idle(1000);
        assertFalse(Common.getInstance().checkIsLogin());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof MainActivity);
        host.tap("tv_tab_mine");
        assertNotNull(host.find("登录/注册"));
    }

    @Test public void expiredTokenSendsTheUserToLogin() throws Exception {
        openSettings("13800000002");
        // Only the server forgets the token, while the app still holds it. The next request, made
        // by opening the service centre, gets the expiry reply, which clears the session and opens
        // LoginActivity.
        AppHost.server.store.expireToken(Common.getInstance().getToken());
        host.tap("tv_service_center");
        host.idle(1000);
        assertTrue(host.top() instanceof LoginActivity);
        assertFalse(Common.getInstance().checkIsLogin());
    }

    @Test public void deactivatingTheAccountDisablesItAndLogsOut() throws Exception {
        openSettings("13800000003");
        host.tap("tv_account_manager");
        host.tap("tv_cancel_account");
        host.tap("user_bt_cancel_account");
        host.tap("确定");
        host.idle(1000);
        // Deactivation is recorded as a disabled flag on user 3. The flag is removed afterwards so
        // other tests can still sign in as that user.
        assertTrue(Store.bool(AppHost.server.store.user(3), "disabled"));
        assertFalse(Common.getInstance().checkIsLogin());
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        AppHost.server.store.user(3).remove("disabled");
    }

    @Test public void changingThePhoneMovesTheAccountToTheNewNumber() throws Exception {
        openSettings("13800000002");
        host.tap("tv_account_manager");
        host.tap("tv_changePhone");
        // The form shows the account's current number, here user 2's.
        assertEquals("13800000002", ((TextView) host.find("tv_origin_phone")).getText().toString());
        host.type("et_change_new_phone", "13900000022");
        host.tap("tv_get_verification_code");
        host.idle(500);
        // The code must be the one sent to the new number, not the old one.
        host.type("et_verification_Code", AppHost.server.store.lastCode("sms:86 13900000022"));
        host.tap("btn_change_phone");
        host.idle(1000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000022", Store.str(AppHost.server.store.user(2), "phone", ""));
        assertTrue(host.top() instanceof AccountManageActivity);
        // Puts user 2's number back, because other tests sign in with 13800000002.
        AppHost.server.store.user(2).addProperty("phone", "13800000002");
    }

    @Test public void aboutHelpAndContactRows() throws Exception {
        openSettings("13800000001");
        host.tap("tv_about");
        host.tap("tv_inspect_version");
        host.idle(800);
        // The server's version is not newer than the app's, so the check only toasts.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        back();
        host.tap("tv_helpCenter");
        assertEquals("https://assets.helpsite.example/web/help.html", ((WebView) host.find("helpWeb")).getUrl());
        back();
        host.tap("tv_contact");
        host.tap("btn_copy");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ExampleSupportId", cm.getPrimaryClip().getItemAt(0).getText().toString());   // the contact shown is copied
    }

    @Test public void personalisedPushSwitchIsRemembered() throws Exception {
        openSettings("13800000001");
        host.tap("tv_individuation");
        CompoundButton sw = (CompoundButton) host.find("btnSwitch");
        // The switch starts on. Reading the value with a default of true means the assertion below
        // passes only if false was actually stored.
        assertTrue(sw.isChecked());
        host.tap("btnSwitch");
        assertFalse(CacheManager.getInstance().getBoolean("individuation_PUSH", true));
    }

    @Test public void realNameRowOpensTheFormOnlyWhenNotVerified() throws Exception {
        openSettings("13800000001");
        host.tap("tv_realName");
        // User 1 is already verified, so the row only toasts and the app stays on SettingActivity.
        assertEquals("已完成实名认证", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof SettingActivity);
    }

    /** The form with both ID photos picked in the gallery is sent for review. */
    @Test public void unverifiedUserSendsTheRealNameFormWithBothPhotos() throws Exception {
        openSettings("13800000002");
        host.tap("tv_realName");
        host.idle(500);
        assertTrue(host.top() instanceof RealNameActivity);
        assertEquals("身份证", ((TextView) host.find("tv_papers_type")).getText().toString());
        host.type("et_realName", "林小旅");
        host.type("et_id_number", "110101199001011234");
        host.tap("iv_left");
        // Each photo slot opens the gallery, and pickInGallery(1) picks one item for it.
        host.pickInGallery(1);
        host.tap("iv_right");
        host.pickInGallery(1);
        // Opening the papers-type wheel and confirming keeps the first type, 身份证.
        host.tap("tv_papers_type");
        host.tap("tv_confirm");
        host.tap("btn_real_apply");
        host.idle(1000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject r = AppHost.server.store.find("real_names", "user_id", 2);
        // Each photo URL in user 2's real_names record must start with app.base_url, which shows
        // the picture was uploaded to the server rather than kept as a local path.
        for (String photo : new String[]{"face_url", "face_hand_url"}) assertTrue(photo, Store.str(r, photo, "").startsWith(System.getProperty("app.base_url")));
    }

    @Test public void serviceCentreListShowsTheDefaultCentre() throws Exception {
        openSettings("13800000001");
        host.tap("tv_service_center");
        host.idle(500);
        assertNotNull(host.find("示例市服务中心"));
    }

    @Test public void referrerInvitedByMeIsRefused() throws Exception {
        openSettings("13800000001");
        host.tap("tv_recommender");
        // DEMO02 is user 2's invite code. User 2 was invited by user 1, so binding it as user 1's
        // referrer is refused.
        host.type("ev_invite_code", "DEMO02");
        host.tap("btn_real_apply");
        host.idle(500);
        host.tap("确定");
        host.idle(800);
        assertEquals("不能绑定自己或自己邀请的好友", ShadowToast.getTextOfLatestToast());
        // A missing parent_id reads as 0 here, so the user is still unbound.
        assertEquals(0, Store.integer(AppHost.server.store.user(1), "parent_id", 0));
    }

    @Test public void feedbackIsSentWithTheChosenTypeAPictureAndAVideo() throws Exception {
        openSettings("13800000001");
        host.tap("tv_feedback");
        host.idle(800);
        assertNull(host.find("fl_container"));   // the video overlay shows only for a picked video
        host.tap("提交");
        // Submitting with no type chosen is rejected before the content is checked.
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        host.tap("tv_select_type");
        host.tap("确定");   // the wheel starts at the first type
        assertEquals("功能建议", ((TextView) host.find("tv_select_type")).getText().toString());
        host.idle(700);   // the submit button ignores taps within 600 ms
        host.tap("tv_commit");
        assertEquals("请填写反馈信息", ShadowToast.getTextOfLatestToast());
        host.type("ev_content", "地图加载慢");
        ViewGroup slots = (ViewGroup) host.find("rv_feedback_file");
        slots.getChildAt(0).performClick();   // the video slot: the gallery's video
        host.idle(300);
        host.pickInGallery(1);
        slots.getChildAt(1).performClick();   // the picture slot: the newest picture
        host.idle(300);
        host.pickInGallery(1);
        // This idle keeps the final commit outside the 600 ms window after the earlier taps.
        host.idle(700);
        host.tap("tv_commit");
        host.idle(1500);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject f = AppHost.server.store.table("feedbacks").get(0);
        // type_id "1" is the first type on the wheel, 功能建议.
        assertEquals("1", Store.str(f, "type_id", ""));
        assertEquals("地图加载慢", Store.str(f, "content", ""));
        String files = System.getProperty("app.base_url") + "files/";
        assertTrue(Store.str(f, "video", ""), Store.str(f, "video", "").startsWith(files));
        // Removing base_url plus "files/" leaves the upload's key, and the store must hold a file
        // under it.
        assertNotNull("the video was stored", AppHost.server.store.upload(Store.str(f, "video", "").substring(files.length())));
        assertTrue(Store.str(f, "photo", ""), Store.str(f, "photo", "").contains(files));
    }

    @Test public void feedbackRefusedByTheServerCanBeSentAgain() throws Exception {
        openSettings("13800000001");
        host.tap("tv_feedback");
        host.idle(800);
        host.tap("tv_select_type");
        host.tap("确定");
        host.type("ev_content", "地图加载慢");
        // Removing the first type makes the server refuse the submission, so nothing is stored.
        // Putting it back at index 0 restores the table's order, and the second commit then
        // succeeds with the form's unchanged input.
        JsonObject type = AppHost.server.store.table("feedback_types").remove(0);   // the server no longer knows the chosen type
        host.idle(700);
        host.tap("tv_commit");
        host.idle(1000);
        assertTrue(AppHost.server.store.table("feedbacks").isEmpty());
        AppHost.server.store.table("feedback_types").add(0, type);
        // The 700 ms wait again keeps the retry outside the submit button's 600 ms guard.
        host.idle(700);
        host.tap("tv_commit");
        host.idle(1000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppHost.server.store.table("feedbacks").size());
    }

    @Test public void changePasswordCodeGoesToTheUsersPhone() throws Exception {
        openSettings("13800000001");
        // ChangePasswordActivity is started directly from the top activity rather than reached by
        // tapping a row.
        host.top().startActivity(new android.content.Intent(host.top(), com.zenbevio.usercenter.activity.login.ui.ChangePasswordActivity.class));
        host.idle(800);
        host.type("et_change_new_password", "new_pass1");
        host.tap("tv_changePassword_get_verification_code");
        host.idle(500);
        // The code is sent to the signed-in user's phone, 13800000001. Nothing is sent to a number
        // built from the typed password field.
        assertNotNull(AppHost.server.store.lastCode("sms:86 13800000001"));
        assertNull(AppHost.server.store.lastCode("sms:86 new_pass1"));
    }

    @Test public void referrerIsBoundByInviteCode() throws Exception {
        // Removing user 3's parent_id first leaves the account unbound, so binding DEMO02 is
        // allowed and sets parent_id to 2.
        AppHost.server.store.user(3).remove("parent_id");
        openSettings("13800000003");
        host.tap("tv_recommender");
        host.type("ev_invite_code", "DEMO02");
        host.tap("btn_real_apply");
        host.idle(500);
        host.tap("确定");
        host.idle(800);
        assertTrue(host.top() instanceof ReferrerBindSuccessActivity);
        assertEquals(2, Store.integer(AppHost.server.store.user(3), "parent_id", 0));
    }

    @Test public void aboutOffersANewerVersion() throws Exception {   // update available
        AppHost.server.store.settings.getAsJsonObject("app_version").addProperty("version", "9.9.9");
        openSettings("13800000001");
        host.tap("tv_about");
        host.tap("tv_inspect_version");
        host.idle(800);
        // The newer version is shown with a V prefix, as in V9.9.9.
        assertNotNull(host.find("V9.9.9"));
    }
}
