package com.zenbevio.didong;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import com.zenbevio.commonlib.bean.Common;

import org.robolectric.shadows.ShadowToast;

import app.navigation.Navigator;
import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** Email account API, wallet API, service-centre API, mall home data, post topics: driven from the screens that use them. */
@RunWith(RobolectricTestRunner.class)
public class ScreenApiTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    private void start(boolean signIn) throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(1500);
        if (signIn) host.signIn("13800000001");
    }

    /** Mine -> 余额 shows the wallet index of seed user 1 (1288.50, 12.30 unsettled). */
    @Test
    public void walletShowsTheUsersBalances() throws Exception {
        start(true);
        host.tap("tv_tab_mine");
        host.idle(1000);
        host.tap("余额");
        host.idle(1000);
        assertEquals("1288.50", ((TextView) host.find("tv_money_num")).getText().toString());
        assertEquals("12.30", ((TextView) host.find("tv_income_count")).getText().toString());
        assertNotNull(host.find("已绑定"));
    }

    /** The mall home (the centre wheel's "shop" target) lists the server's channels and goods. */
    @Test
    public void mallHomeListsCategoriesAndGoods() throws Exception {
        start(false);
        Navigator.INSTANCE.openMallHome(host.top());
        host.idle(1500);
        assertEquals("MallHomeActivity", host.top().getClass().getSimpleName());
        assertNotNull(host.find("旅行用品"));
        assertNotNull(host.find("高山红茶 100g"));
        assertNotNull(host.find("轻量双肩包"));
    }

    /** Mine -> settings -> 服务中心 lists the user's service-centre records. */
    @Test
    public void serviceCentreListShowsTheUsersCentre() throws Exception {
        start(true);
        host.tap("tv_tab_mine");
        host.idle(1000);
        host.tap("user_iv_setting");
        host.idle(800);
        host.tap("tv_service_center");
        host.idle(1000);
        assertNotNull(host.find("示例市服务中心"));
        assertNotNull(host.find("示例路 8 号"));
    }
    /** The email account API refuses to register an email that already has an account. */
    @Test
    public void emailAlreadyRegisteredIsRefused() throws Exception {
        start(false);
        host.tap("tv_tab_mine");
        host.tap("user_tv_user_name");
        host.idle(300);
        host.tap("user_tv_overseas_login");
        host.idle(800);
        host.type("user_et_email", "demo@example.com");
        host.tap("user_tv_get_captcha");
        host.idle(500);
        host.tap("tv_positive_text");   // "code sent" notice
        host.type("user_et_captcha", AppHost.server.store.lastCode("email:demo@example.com"));
        host.type("user_et_password", "secret_88");
        host.tap("user_tv_btn_agreement");
        host.tap("user_bt_revert_password");
        host.idle(1000);
        assertEquals("该邮箱已注册", ShadowToast.getTextOfLatestToast());
        assertFalse(Common.getInstance().checkIsLogin());
        assertEquals("EmailRegisterActivity", host.top().getClass().getSimpleName());
    }

    /** A work's player -> publish -> topic picker lists the categories, then a category's topics; the one picked heads the post. */
    @Test
    public void pickedTopicHeadsTheNewPost() throws Exception {
        start(true);
        Navigator.INSTANCE.openProfile(host.top(), false, "3");   // a post author's avatar
        host.idle(1500);
        host.tap("作品");
        host.idle(1500);
        host.tap("清晨的山路，雾刚散。");
        host.idle(1500);
        host.tap("iv_btn_public");
        host.idle(1500);
        host.tap("lay_select_topic");
        host.idle(1500);
        assertNotNull(host.find("山野"));
        assertNotNull("first category's topics", host.find("雾中徒步"));
        host.tap("城市");
        host.idle(1500);
        host.tap("老街漫步");
        host.idle(1000);
        assertEquals("#老街漫步 ", ((TextView) host.find("ev_blog_text")).getText().toString());
    }
}
