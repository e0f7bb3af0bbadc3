/*
 * Exercises the user-centre sign-in flows against the server held in AppHost.server: SMS-code and
 * password log-in, email registration, password reset, the country-code picker, authorising
 * another app, and the home popups seen after sign-in. setUp clears the session and launches the
 * app before each test. openLogin, askCode, sendCode and passwordLogin are the steps the tests
 * build on, and each ends with an idle so the server's reply is handled before the next step.
 * Codes are read back from the server's store under a key made of channel, area code and address,
 * for example "sms:86 13800000002".
 */
package com.zenbevio.usercenter;

import com.google.gson.JsonObject;
import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.didong.MainActivity;
import com.zenbevio.usercenter.activity.login.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.CacheManager;
import host.AppHost;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log-in and sign-up from the Mine tab's 登录/注册, and the log-in rules: wrong or expired SMS code, wrong password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final AppHost host = new AppHost();

    /**
     * Each test starts signed out with agreement_dialog stored as false, and the launch gets 800
     * ms of idle before any tap.
     */
    @Before public void setUp() throws Exception {
        freshViewModelFactory();
        AppHost.app();
        Common.getInstance().logout();   // the session object outlives a test in this JVM
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(800);
    }

    @After public void tearDown() { host.close(); }

    /** The view-model factory is a JVM-wide singleton holding the first test's Application; a device has one. */
    static void freshViewModelFactory() throws Exception {
    }

    /**
     * Tapping the user-name field on the Mine tab opens the login screen, which relies on setUp
     * having logged out.
     */
    private void openLogin() throws Exception {
        host.tap("tv_tab_mine");
        host.tap("user_tv_user_name");
        host.idle(300);
    }

    private void askCode(String phone) throws Exception {
        openLogin();
        sendCode(phone);
    }

    /** On the code-login screen: the phone, the agreement ticked, the code asked for. */
    private void sendCode(String phone) throws Exception {
        // Assumes only that a code-login screen is on top. It is reached through openLogin here
        // and directly in the authorise flow after startFromDemoApp.
        host.type("user_et_phone", phone);
        host.tap("user_tv_btn_agreement");
        host.tap("user_bt_get_captcha");
        host.idle(500);
    }

    /**
     * Switches the login screen to password mode, enters the credentials, ticks the agreement and
     * submits, then allows 1 s for the reply.
     */
    private void passwordLogin(String phone, String password) throws Exception {
        openLogin();
        host.tap("user_tv_to_password_login");
        host.type("user_et_account", phone);
        host.type("user_et_password", password);
        host.tap("user_tv_btn_agreement");
        host.tap("use_bt_password_login");
        host.idle(1000);
    }

    @Test public void smsCodeSignsInAndMineShowsTheUser() throws Exception {
        host.signIn("13800000001");
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(Common.getInstance().checkIsLogin());
        host.tap("tv_tab_mine");
        host.idle(800);
        assertNotNull(host.find("示例用户"));
    }

    @Test public void wrongSmsCodeKeepsTheLoginScreenWithTheServerMessage() throws Exception {
        askCode("13800000002");
        // lastCode returns the most recent code the store issued for this key, that is the "sms:"
        // channel, area 86 and the number.
        String code = AppHost.server.store.lastCode("sms:86 13800000002");
        // Changes only the first digit, so the code keeps its length and cannot equal the real
        // one. "123456" becomes "223456", and "654321" becomes "154321".
        String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
        // No submit tap follows. The test relies on the typed code being checked by itself during
        // the idle.
        host.type("user_et_captcha", wrong);
        host.idle(1000);
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(Common.getInstance().checkIsLogin());
        // The captcha field must read empty after the refusal. A field that can no longer be found
        // also counts as empty.
        assertEquals("", host.find("user_et_captcha") == null ? "" : ((android.widget.TextView) host.find("user_et_captcha")).getText().toString());
    }

    @Test public void expiredSmsCodeIsRefused() throws Exception {
        Store st = AppHost.server.store;
        // AppHost.server is static, so this store is shared by every test. The finally block puts
        // the saved TTL back even if a step throws.
        long ttl = st.codeTtlMillis;
        // With a TTL of 0, every code is already expired when it is checked. The 50 ms idle below
        // makes sure some time has passed since it was issued.
        st.codeTtlMillis = 0;
        try {
            askCode("13800000003");
            host.idle(50);
            host.type("user_et_captcha", st.lastCode("sms:86 13800000003"));
            host.idle(1000);
        } finally {
            st.codeTtlMillis = ttl;
        }
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals("验证码已过期，请重新获取", ShadowToast.getTextOfLatestToast());
        assertFalse(Common.getInstance().checkIsLogin());
    }

    @Test public void passwordSignsIn() throws Exception {
        passwordLogin("13800000001", "demo1234");
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(Common.getInstance().checkIsLogin());
        // Phone 13800000001 with demo1234 belongs to user id 1 in the store.
        assertEquals(1, Common.getInstance().getId());
    }

    @Test public void emailAndPasswordSignIn() throws Exception {   // in 邮箱登录 mode
        openLogin();
        host.tap("user_tv_to_password_login");
        host.tap("user_tv_change_pw_login_type");
        host.type("user_et_account", "guide@example.com");
        host.type("user_et_password", "guide1234");
        host.tap("user_tv_btn_agreement");
        host.tap("use_bt_password_login");
        host.idle(1000);
        assertEquals(3, Common.getInstance().getId());
    }

    @Test public void wrongPasswordIsRefused() throws Exception {
        passwordLogin("13800000001", "wrong1234");
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(Common.getInstance().checkIsLogin());
    }

    @Test public void emailRegistrationSignsTheNewUserIn() throws Exception {
        openLogin();
        // user_tv_overseas_login opens the email sign-up form. That form reuses the
        // user_et_captcha, user_et_password and user_bt_revert_password ids seen in the reset
        // form.
        host.tap("user_tv_overseas_login");
        host.type("user_et_email", "new.user@example.com");
        host.tap("user_tv_get_captcha");
        host.idle(500);
        host.tap("tv_positive_text");   // "code sent" notice
        host.type("user_et_captcha", AppHost.server.store.lastCode("email:new.user@example.com"));
        host.type("user_et_password", "secret_88");
        host.tap("user_tv_btn_agreement");
        host.tap("user_bt_revert_password");
        host.idle(1000);
        // The new account is checked in the server's users table by its email, independently of
        // what the app shows.
        JsonObject u = AppHost.server.store.find("users", "email", "new.user@example.com");
        assertNotNull(u);
        assertTrue(Common.getInstance().checkIsLogin());
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test public void phoneCodeResetsThePassword() throws Exception {
        openLogin();
        host.tap("user_tv_to_password_login");
        host.tap("user_tv_to_change_password");
        host.type("user_et_phone", "13800000002");
        host.tap("user_tv_get_captcha");
        host.idle(500);
        host.type("user_et_captcha", AppHost.server.store.lastCode("sms:86 13800000002"));
        host.type("user_et_password", "fresh_pass1");
        host.tap("user_bt_revert_password");
        host.idle(1000);
        // User 2's password_hash must equal Store.hash of the new password. After the reset the
        // app stays on LoginActivity, so the user still has to sign in.
        assertEquals(Store.hash("fresh_pass1"), Store.str(AppHost.server.store.user(2), "password_hash", ""));
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test public void areaPickerChangesTheCountryCode() throws Exception {
        openLogin();
        // Choosing 中国香港 sets the area to 852. The code is then stored under "sms:852 91234567",
        // and the user created by the sign-in carries area "852".
        host.tap("user_tv_select_are");
        host.idle(300);
        host.tap("中国香港");
        host.idle(300);
        assertTrue(((android.widget.TextView) host.find("user_tv_select_are")).getText().toString().contains("852"));
        sendCode("91234567");
        host.type("user_et_captcha", AppHost.server.store.lastCode("sms:852 91234567"));
        host.idle(1000);
        assertTrue(Common.getInstance().checkIsLogin());
        assertEquals("852", Store.str(AppHost.server.store.find("users", "phone", "91234567"), "area", ""));
    }

    /** Another app starts this one with its id, as a new process (StartActivity caches app_id and package_name). */
    private void startFromDemoApp() throws Exception {
        // The host is closed first so the StartActivity launch is the only screen running.
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the Application
        // context rather than an Activity.
        host.close();
        AppHost.app().startActivity(new android.content.Intent().setClass(AppHost.app(), com.zenbevio.didong.activity.StartActivity.class)
                .putExtra("app_id", "demo_app").putExtra("package_name", "com.example.demoapp").addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
        host.idle(1500);
    }

    /** Taps on the authorise page and returns what it started for the other app (AppHost's idle would drop that intent). */
    private android.content.Intent answerDemoApp(String button) throws Exception {
        // Installs a PackageInfo for com.example.demoapp in Robolectric's package manager, so the
        // caller's package exists on the test device when the button is handled.
        android.content.pm.PackageInfo caller = new android.content.pm.PackageInfo();
        caller.packageName = "com.example.demoapp";
        org.robolectric.Shadows.shadowOf(AppHost.app().getPackageManager()).installPackage(caller);
        host.find(button).performClick();
        android.content.Intent back = null;
        // Polls at most 400 rounds, each moving the main looper 50 ms (up to 20 s in total) and
        // sleeping 20 ms of real time for work off the main thread. getNextStartedActivity takes
        // the next recorded start out of Robolectric's queue.
        for (int i = 0; i < 400 && back == null; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
            back = org.robolectric.Shadows.shadowOf(AppHost.app()).getNextStartedActivity();
        }
        assertEquals(android.content.Intent.ACTION_VIEW, back.getAction());
        return back;
    }

    @Test public void thirdPartyAppIsAuthorisedAfterSignIn() throws Exception {   // signed out: log-in first
        startFromDemoApp();
        sendCode("13800000001");
        host.type("user_et_captcha", AppHost.server.store.lastCode("sms:86 13800000001"));
        host.idle(1000);
        // After signing in from the authorise flow, the app returns to the authorise page, whose
        // auth_text1 names both the platform and the calling app.
        assertEquals("同意使用示例平台快捷登录示例小程序", ((android.widget.TextView) host.find("auth_text1")).getText().toString());
        android.content.Intent back = answerDemoApp("auth_agree_btn");
        // Agreeing stores an auth code with status 1, and the redirect back to the caller carries
        // that code after back_uni=.
        String code = Store.str(AppHost.server.store.find("auth_codes", "status", 1), "auth_code", "");
        assertEquals("exampleapp://back_uni=" + code, back.getDataString());
    }

    @Test public void thirdPartyAppIsToldOfARefusal() throws Exception {
        host.signIn("13800000001");
        startFromDemoApp();
        // A refusal sends back_uni=0 to the caller and records an auth_codes row with status 2.
        assertEquals("exampleapp://back_uni=0", answerDemoApp("auth_refuse_btn").getDataString());
        assertNotNull(AppHost.server.store.find("auth_codes", "status", 2));
    }

    @Test public void homeShowsTheActivityPopupWhileItRuns() throws Exception {
        // An end date of 9999-12-31 keeps the window popup counted as running whatever today's
        // date is.
        AppHost.server.store.find("popups", "kind", "window").addProperty("end", "9999-12-31");
        host.signIn("13800000001");   // the main screen is made again and loads the home data
        host.tap("tv_tab_home");
        host.idle(500);
        assertNotNull(host.find("iv_national"));
        host.tap("iv_btn_national_close");
        // Closing the popup removes iv_national from the view tree, not just from sight.
        assertNull(host.find("iv_national"));
    }

    @Test public void homeOffersANewerVersion() throws Exception {
        // Raising the server's app_version to 9.9.9 puts it above the installed version, so the
        // update dialog opens with the server's content text.
        AppHost.server.store.settings.getAsJsonObject("app_version").addProperty("version", "9.9.9");
        host.signIn("13800000001");   // the main screen is made again and checks the version
        host.idle(500);
        assertEquals("1. 优化首页体验\n2. 修复已知问题", ((android.widget.TextView) host.find("tv_update_content")).getText().toString());
    }
}
