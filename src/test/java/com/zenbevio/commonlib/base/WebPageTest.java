/*
 * Drives the app's WebActivity, reached through the privacy link in the first-launch consent
 * dialog. Its JavaScript bridge "android" is called by reflection, the way page script would call
 * it. The tests cover the bridge's device calls and its login and home hand-offs. They also cover
 * the WebViewClient's handling of Alipay and foreign links, the Alipay and H5 payment paths,
 * sharing and poster saving. webView and js look the WebView up again on every call, so they
 * follow whichever page and bridge are current.
 */
package com.zenbevio.commonlib.base;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenbevio.didong.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import app.routes.AppConstants;
import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app H5 page (from the consent dialog's link), its JS bridge "android", the H5 pay page. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    /** First launch; the user taps the privacy-agreement link inside the consent text. */
    private WebActivity openPrivacyPage() throws Exception {
        // No consent flag is set before this launch, so the consent dialog holding the link is
        // shown.
        host.launch();
        host.idle(800);
        TextView content = (TextView) host.find("tv_content");
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The consent text carries exactly one clickable span, and calling its onClick acts as the
        // user's tap on the link.
        assertEquals(1, links.length);
        links[0].onClick(content);
        host.idle(800);
        assertTrue(host.top() instanceof WebActivity);
        return (WebActivity) host.top();
    }

    private WebView webView() {
        // The WebView is taken as the first child of fl_web_container.
        return (WebView) ((ViewGroup) host.find("fl_web_container")).getChildAt(0);
    }

    /** What the page's script does: window.android.<method>(args). */
    private Object js(String method, Object... args) throws Exception {
        // Robolectric's WebView shadow keeps the objects added with addJavascriptInterface under
        // their names. The first public method with the given name and argument count is invoked,
        // so overloads that differ only in parameter types cannot be told apart. Its result comes
        // back boxed; for example, getStatusBarHeight returns an Integer.
        Object bridge = shadowOf(webView()).getJavascriptInterface("android");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    @Test
    public void consentLinkOpensThePrivacyPageAndItsScriptReachesTheDevice() throws Exception {
        WebActivity web = openPrivacyPage();
        assertEquals(AppConstants.INSTANCE.getPrivacyAgreementUrl(), web.getIntent().getStringExtra("web_url"));
        assertEquals(AppConstants.INSTANCE.getPrivacyAgreementUrl(), shadowOf(webView()).getLastLoadedUrl());
        assertNotNull(host.find("title_bar"));

        assertEquals(24, js("getStatusBarHeight"));
        js("copyInviteNumber", "DEMO01");
        host.idle(300);
        // The copied text must be the first item of the system clipboard's primary clip, and a
        // toast must confirm the copy.
        ClipboardManager cm = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("DEMO01", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        js("callPhone", "10086");
        // callPhone opens the dialler with the number instead of calling. getNextStartedActivity
        // takes the next intent started from the application.
        Intent dial = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // a link into the Alipay app goes to that app, not into the page
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "alipays://platformapi/startapp?appId=20000067");
        Intent alipay = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, alipay.getAction());

        // closeWebview finishes the activity holding the page.
        js("closeWebview");
        host.idle(300);
        assertTrue(web.isFinishing() || web.isDestroyed());
    }

    /** The bridge's login and goHome; the Alipay payment ends unpaid and the page is told so; the H5 pay page. */
    @Test
    public void pageAsksForLoginAndHandsOverToTheH5PayPage() throws Exception {
        openPrivacyPage();
        js("login");
        host.idle(800);
        assertEquals("LoginActivity", host.top().getClass().getSimpleName());
        // Going back from the login screen returns to the web page, which stayed open below it.
        host.tap("user_iv_back");
        host.idle(500);
        assertTrue(host.top() instanceof WebActivity);

        js("aliPay", "O100", "app_id=2021000000000000&biz_content={\"out_trade_no\":\"O100\"}");
        // The payment result comes back later, so time runs in 300 ms steps, at most 20, until a
        // javascript: URL has been loaded into the page.
        for (int i = 0; i < 20 && !shadowOf(webView()).getLastLoadedUrl().startsWith("javascript:"); i++) host.idle(300);
        assertEquals("javascript:notifyWebPayError('O100')", shadowOf(webView()).getLastLoadedUrl()); // no Alipay here: unpaid

        // aliPayFast opens PayWebViewActivity with the gateway URL passed in.
        js("aliPayFast", "O100", "https://openapi.alipay.com/gateway.do?x=1");
        host.idle(800);
        assertTrue(host.top() instanceof PayWebViewActivity);
        // PayWebViewActivity's WebView is found anywhere under its window's decor view.
        WebView pay = (WebView) findWebView((ViewGroup) host.top().getWindow().getDecorView());
        assertEquals("https://openapi.alipay.com/gateway.do?x=1", shadowOf(pay).getLastLoadedUrl());

        host.top().onBackPressed(); // (host.back() would go to the consent dialog still open on the splash below)
        host.idle(500);
        // goHome, called on the privacy page's bridge, brings MainActivity to the top.
        js("goHome");
        host.idle(800);
        assertTrue(host.top() instanceof MainActivity);
    }

    /** By the pay ways: seed user 2's WeChat choice pays the quality-shop entry fee on the H5 pay page; nothing is paid. */
    @Test
    public void pageWayOfThePayEnvironmentOpensTheH5PayPage() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(800);
        host.signIn("13800000002");
        // The WeChat package is installed so the WeChat pay way is offered on this device.
        host.install("com.tencent.mm");
        // goTarget with "merchant_open" opens the shop-settlement screen straight from the current
        // activity.
        com.zenbevio.commonlib.bean.Common.getInstance().goTarget(host.top(), 3, "", "merchant_open", "", null, false);
        host.idle(1000);
        // Picking the quality-shop option, accepting the agreement and submitting leads on to the
        // pay screen.
        host.tap("cb_settlement_good_shop");
        host.tap("cb_settlement_agree");
        host.tap("btn_store_settlement_good_store");
        host.idle(1000);
        host.tap("btn_pay");
        host.idle(1000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof PayWebViewActivity);
        // The first store_pays row of user 2 still has pay_status 0, so opening the H5 pay page by
        // itself records no payment.
        assertEquals(0, stubserver.Store.integer(AppHost.server.store.where("store_pays", "user_id", 2).get(0), "pay_status", 1));
    }

    @Test
    public void pageOpensTheShareSheetAndSavesItsPoster() throws Exception {
        openPrivacyPage();
        // Share data with an empty image still opens the share sheet, which is then dismissed.
        js("wechatShare", "{\"url\":\"https://m.example/a\",\"image\":\"\",\"text\":\"T\",\"subText\":\"S\"}");
        host.idle(300);
        assertNotNull(host.find("tv_share_to_wechat_friends"));
        host.tap("tv_cancel");

        // The storage permissions are granted first, so savePoster does not stop at a permission
        // request.
        shadowOf(AppHost.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // A 2×2 bitmap is compressed to PNG and Base64-encoded, which is the form of poster data
        // the bridge takes.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        js("savePoster", android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.DEFAULT));
        for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast() == null; i++) host.idle(300); // saved off the main thread
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /** A link on the app's page leads to another site: that page gets no bridge; a link back to the app's page has it again. */
    @Test
    public void bridgeStaysWithTheAppsOwnPages() throws Exception {
        openPrivacyPage();
        // A link to another host leaves that page without the bridge. Loading the privacy URL
        // again brings the bridge back, as a working getStatusBarHeight shows.
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "http://other.example/pay.html");
        assertNull(shadowOf(webView()).getJavascriptInterface("android"));
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), AppConstants.INSTANCE.getPrivacyAgreementUrl());
        assertEquals(24, js("getStatusBarHeight"));
    }

    /**
     * Searches depth-first for the first WebView under g and returns null if there is none.
     */
    private static WebView findWebView(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof WebView) return (WebView) g.getChildAt(i);
            if (g.getChildAt(i) instanceof ViewGroup) {
                WebView w = findWebView((ViewGroup) g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
