/*
 * Makes the stub server answer with chosen error codes and checks how the running app reacts. The
 * cases are an expired token, a session the server has forgotten, the plan-two and guide-only
 * refusals, and a server failure. answer swaps one route's handler through reflection and keeps
 * the old one so tearDown can put it back. tearDown also logs out, so no session is left in the
 * Common singleton for the next test. relaunch and reopenMineTab close and relaunch the host, so
 * the screens' startup requests run again against the changed server.
 */
package com.zenbevio.commonlib.base;

import com.zenbevio.commonlib.bean.Common;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import app.util.CacheManager;
import host.AppHost;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** BaseViewModel's handling of the server's codes, seen through the running app. */
@RunWith(RobolectricTestRunner.class)
public class ServerCodePolicyTest {
    private final AppHost host = new AppHost();
    /**
     * The route path swapped by answer and the handler it replaced; both stay null when a test
     * swaps nothing.
     */
    private String replacedPath;
    private StubServer.Handler replaced;

    @After
    public void tearDown() throws Exception {
        host.close();
        // AppHost.server is a static shared by all tests, so a swapped route would keep failing in
        // later tests unless it is put back.
        if (replacedPath != null) routes().put(replacedPath, replaced);
        if (Common.getInstance().checkIsLogin()) Common.getInstance().logout();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, StubServer.Handler> routes() throws Exception {
        Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        return (Map<String, StubServer.Handler>) f.get(AppHost.server);
    }

    /** The server answers one endpoint with the given code until the test ends. */
    private void answer(String path, int code, String msg) throws Exception {
        // The server must be running before routes() reads the map from AppHost.server.
        AppHost.startServer();
        replacedPath = path;
        // Every request to this path now throws ApiError with the given code and message. Map.put
        // returns the handler it replaced, which is kept for tearDown.
        replaced = routes().put(path, r -> { throw new StubServer.ApiError(code, msg); });
    }

    private void startSignedIn() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(1500);
        host.signIn("13800000001");
        assertTrue(Common.getInstance().checkIsLogin());
    }

    /** The app is started again and the Mine tab loads the user centre (advert/api/geyou/minev2, which needs a live session). */
    private void reopenMineTab() throws Exception {
        relaunch();
        host.tap("tv_tab_mine");
        host.idle(1500);
    }

    /** A slow machine hands the server's answer to the main thread late: time runs on until the session is gone (at most 5 s). */
    private void awaitLogout() throws Exception {
        // Up to 20 rounds of 250 ms give the 5 s limit. The loop ends early as soon as
        // checkIsLogin returns false.
        for (int i = 0; i < 20 && Common.getInstance().checkIsLogin(); i++) host.idle(250);
    }

    /** The app is started again; the home tab refreshes the user's identity (auth/api/geyou/useridentity). */
    private void relaunch() throws Exception {
        host.close();
        host.launch();
        host.idle(1500);
    }

    @Test
    public void expiredTokenLogsOutAndOpensLogin() throws Exception {
        startSignedIn();
        // The server now treats this token as expired. The startup request after relaunch must
        // make the app clear the stored token and open LoginActivity.
        AppHost.server.store.expireToken(Common.getInstance().getToken());
        relaunch();
        awaitLogout();
        assertFalse(Common.getInstance().checkIsLogin());
        assertTrue(android.text.TextUtils.isEmpty(CacheManager.getInstance().getString("token")));
        assertEquals("LoginActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void sessionUnknownToTheServerLogsOutWithoutLoginScreen() throws Exception {
        startSignedIn();
        // Here the server drops the session instead of expiring it. The app must log out but stay
        // on MainActivity.
        AppHost.server.store.logout(Common.getInstance().getToken());
        reopenMineTab();
        awaitLogout();
        assertFalse(Common.getInstance().checkIsLogin());
        assertEquals("MainActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void planTwoRequiredOffersTheUpgradePage() throws Exception {
        // A 4503 answer to the home icon request must bring up the upgrade prompt. Its button
        // opens WebActivity on a shop/index.html address.
        answer("advert/api/geyou/homev2icon", 4503, "未获得套餐二权益");
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(1500);
        assertNotNull(host.find("您还未获得套餐二权益，请先升级权益后再操作"));
        host.tap("去升级");
        host.idle(500);
        assertTrue(host.top() instanceof WebActivity);
        assertTrue(host.top().getIntent().getStringExtra("web_url").contains("shop/index.html"));
    }

    @Test
    public void guideOnlyAnswerOffersGuideCertification() throws Exception {
        // A 4501 answer must bring up the guide-certification prompt, and confirming it opens
        // ButlerCertificationActivity.
        answer("advert/api/geyou/homev2icon", 4501, "导游专属");
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(1500);
        assertNotNull(host.find("请先申请通过导游认证"));
        host.tap("确定");
        host.idle(500);
        assertEquals("ButlerCertificationActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void serverFailureSaysTryAgainLater() throws Exception {
        // A server error gives only the generic toast. Because the menu never loaded, tapping the
        // centre tab leaves the wheel hidden.
        answer("advert/api/geyou/homev2icon", StubServer.SERVER_ERROR, "db down");
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(1500);
        assertTrue(ShadowToast.showedToast("服务器开小差了，请稍后再试"));
        host.tap("iv_tab_center"); // no menu came: the wheel does not open
        assertEquals(View.GONE, host.top().findViewById(com.zenbevio.didong.R.id.wheelView).getVisibility());
    }
}
