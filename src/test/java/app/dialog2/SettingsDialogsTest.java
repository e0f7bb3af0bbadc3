/*
 * Robolectric tests of settings and startup dialogs: logout confirm, referrer binding confirm,
 * about-page version hint and forced update prompt. start signs out and starts the server. When a
 * server version is given, it saves a copy of the app_version setting and overwrites version and
 * min_version before launch; tearDown puts the copy back. Optionally start signs in and opens
 * settings. viewIntentAfterClick returns the intent that a dialog button starts.
 */
package app.dialog2;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.usercenter.activity.login.ui.ReferrerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logout confirm, referrer confirm (referrer API), forced update prompt, version hint (version check API). */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsTest {
    private final AppHost host = new AppHost();
    /**
     * Copy of the server's app_version setting taken before a test changes it; it stays null when
     * the test keeps the server's versions.
     */
    private JsonObject savedVersion;

    @After public void tearDown() {
        // JsonObject.add replaces the member, which restores the settings that later tests read.
        if (savedVersion != null) AppHost.server.store.settings.add("app_version", savedVersion);
        host.close();
    }

    /**
     * A null serverVersion leaves both versions as the server has them; signIn also opens the
     * settings screen from the Mine tab.
     */
    private void start(String serverVersion, String minVersion, boolean signIn) throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        Common.getInstance().logout();
        AppHost.startServer();
        if (serverVersion != null) {
            // Copied first because addProperty below changes the stored object in place.
            savedVersion = AppHost.server.store.settings.getAsJsonObject("app_version").deepCopy();
            AppHost.server.store.settings.getAsJsonObject("app_version").addProperty("version", serverVersion);
            AppHost.server.store.settings.getAsJsonObject("app_version").addProperty("min_version", minVersion);
        }
        host.launch();
        host.idle(800);
        if (signIn) {
            host.signIn("13800000001");
            host.tap("tv_tab_mine");
            host.idle(800);
            host.tap("user_iv_setting");
            host.idle(800);
        }
    }

    /**
     * Clicks, drains the main looper so the click's activity start is recorded, and returns the
     * next recorded intent.
     */
    private static Intent viewIntentAfterClick(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    @Test public void logoutConfirmWithClearBoxSignsOutAndDropsTheDeviceCode() throws Exception {
        start(null, null, true);
        // A device code is stored while signed in; the logout variant under test must remove it.
        assertNotNull(CacheManager.getInstance().getString("device_code", null));
        host.tap("user_bt_logout");
        assertNotNull(host.find("确定退出登录吗？"));
        // Ticks the dialog's clear box before confirming.
        host.tap("v_check_box");
        host.tap("tv_negative_text");                          // labelled 确定
        host.idle(800);
        assertFalse(Common.getInstance().checkIsLogin());
        assertNull(CacheManager.getInstance().getString("device_code", null));
    }

    @Test public void aboutCheckShowsTheNewVersionAndOpensItsDownload() throws Exception {
        // Version 9.9.9 is newer than the app, while min_version 0.9.0 keeps the update optional,
        // so the about page shows a hint and no forced prompt.
        start("9.9.9", "0.9.0", true);
        host.tap("tv_about");
        host.tap("tv_inspect_version");
        host.idle(800);
        assertNotNull(host.find("V9.9.9"));
        Intent view = viewIntentAfterClick(host.find("tv_positive_text"));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download link points at the server's latest APK file.
        assertTrue(view.getDataString().endsWith("files/app-latest.apk"));
    }

    @Test public void referrerConfirmAsksToBindAndShowsTheRefusal() throws Exception {
        start(null, null, true);
        host.tap("tv_recommender");
        host.idle(800);
        // DEMO02 is entered as the invite code; the confirm dialog names its owner, 旅行者小林.
        host.type("ev_invite_code", "DEMO02");
        host.tap("btn_real_apply");
        host.idle(800);
        assertNotNull(host.find("旅行者小林"));
        host.tap("confirm");                                  // user 2 was invited by user 1: the server refuses
        host.idle(1000);
        assertEquals("不能绑定自己或自己邀请的好友", ShadowToast.getTextOfLatestToast());
        // After the refusal the user stays on the referrer screen, and the missing confirm button
        // means the dialog closed.
        assertTrue(host.top() instanceof ReferrerActivity);
        assertNull(host.find("confirm"));
    }

    @Test public void forcedUpdateHasNoCancelAndIgnoresBack() throws Exception {
        // min_version 9.0.0 is above the app's version, so the prompt appears at launch with no
        // sign-in needed.
        start("9.9.9", "9.0.0", false);
        assertNotNull(host.find("tv_update"));
        assertNull(host.find("tv_cancel"));
        // Back leaves the forced prompt on screen.
        host.back();
        assertNotNull(host.find("tv_update"));
        Intent view = viewIntentAfterClick(host.find("tv_update"));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
    }
}
