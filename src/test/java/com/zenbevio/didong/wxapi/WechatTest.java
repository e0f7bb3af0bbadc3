/*
 * Tests that the WeChat login and WeChat Pay paths start their entry activities with the expected
 * data, and that resuming afterwards leaves the user where they were. The login test reaches the
 * button through Mine and the login screen. The pay test opens the privacy web page from the
 * consent dialog's link and calls the page's JavaScript bridge by reflection, as the H5 page
 * would. returnToApp cycles the top entry of host.stack.
 */
package com.zenbevio.didong.wxapi;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenbevio.commonlib.base.WebActivity;
import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.commonlib.bean.WechatPayBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat login hand-off, WeChat Pay from an H5 page; this device has no WeChat, so both come back unfinished. */
@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    private static void newProcess() throws Exception {
    }

    /** The user comes back from WeChat (or from where WeChat would have been): the screen is resumed again. */
    private void returnToApp() throws Exception {
        // Only the top entry is paused and resumed; the 500 ms idle lets whatever the resume
        // triggers settle.
        host.stack.get(host.stack.size() - 1).pause().resume();
        host.idle(500);
    }

    @Test
    public void wechatLoginStartsTheAuthHandOffAndComesBackNotLoggedIn() throws Exception {
        newProcess();
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(1500);
        host.tap("tv_tab_mine");
        host.tap("user_tv_user_name");
        host.tap("user_tv_btn_agreement");
        host.tap("user_iv_wechat_login");
        host.idle(500);
        assertTrue(host.top() instanceof WXEntryActivity);
        assertFalse(host.top().getIntent().getStringExtra("data").isEmpty()); // the auth state
        returnToApp();
        // Back on the login screen with no login, as no auth result came in.
        assertEquals("LoginActivity", host.top().getClass().getSimpleName());
        assertFalse(Common.getInstance().checkIsLogin());
    }

    @Test
    public void pageWechatPayOpensThePayScreenWithTheOrderAndReturnsUnpaid() throws Exception {
        newProcess();
        // No agreement flag is set, so the launch stops at the consent dialog whose text holds the
        // privacy link.
        host.launch();
        host.idle(800);
        TextView content = (TextView) host.find("tv_content");
        Spanned text = (Spanned) content.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content); // the privacy page
        host.idle(800);
        // The page's WebView is the first child of fl_web_container.
        WebView web = (WebView) ((ViewGroup) host.find("fl_web_container")).getChildAt(0);
        // Robolectric's shadow keeps the objects added with addJavascriptInterface, here under the
        // name android.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // The bridge's class is reached only through the object, so wechatPay is found by
        // reflection; the JSON is the order in the shape the page sends.
        Method pay = bridge.getClass().getMethod("wechatPay", String.class);
        pay.invoke(bridge, "{\"partnerid\":\"1900000109\",\"prepayid\":\"wx201410272009395522657a690389285100\","
                + "\"noncestr\":\"5K8264ILTKCH16CQ\",\"timestamp\":1412000000,\"package\":\"Sign=WXPay\",\"sign\":\"C380BEC2\"}");
        host.idle(800);
        assertTrue(host.top() instanceof WXPayEntryActivity);
        // The order reaches WXPayEntryActivity parsed into a WechatPayBean under the data extra.
        WechatPayBean order = host.top().getIntent().getParcelableExtra("data");
        assertEquals("wx201410272009395522657a690389285100", order.getPrepayid());
        returnToApp();
        // Resuming leaves the WebActivity on top, so the page stays open with the order unpaid.
        assertTrue(host.top() instanceof WebActivity);
    }
}
