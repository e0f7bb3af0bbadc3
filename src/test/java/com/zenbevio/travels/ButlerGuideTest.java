/*
 * Tests the travel role flows: butler application and its certification form, guide check-in with
 * its entry-fee payment, guide certification, and the choice of operations centre. Most tests skip
 * the Mine tab and call Common.goTarget with type 3 and a function name, after start has launched
 * the app and signed in user 1. Before the app loads user 1, a test may set a flag on that user's
 * row in the server store, holding the store's lock. tearDown removes is_qualifications again.
 */
package com.zenbevio.travels;

import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.travels.activity.auth.ui.ButlerApplyActivity;
import com.zenbevio.travels.activity.auth.ui.ButlerCertificationActivity;
import com.zenbevio.travels.activity.auth.ui.ServiceCenterActivity;
import com.zenbevio.travels.activity.guide.ui.GuideAuthActivity;
import com.zenbevio.travels.activity.guide.ui.GuideCheckInActivity;
import com.zenbevio.travels.activity.guide.ui.PayCheckInActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Butler application, its certification form, guide check-in, entry-fee payment, guide certification,
 *  operations-centre choice. */
@RunWith(RobolectricTestRunner.class)
public class ButlerGuideTest {
    private final AppHost host = new AppHost();

    /**
     * Closes the host first, then clears the flag on user 1 that qualifiedUser... adds, under the
     * store's lock.
     */
    @After public void tearDown() {
        host.close();
        synchronized (AppHost.server.store) { AppHost.server.store.user(1).remove("is_qualifications"); }
    }

    /** The role entries of the Mine tab open their target through Common.goTarget(type 3, function). */
    private void start() throws Exception {
        // Touches the application before the CacheManager write and the launch.
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        // Signs in user 1 unless a session already exists.
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
    }

    private void openRole(String function) throws Exception {
        start();
        // Type 3 with the function name opens the role screen from the current top activity. The
        // other arguments are empty or false.
        Common.getInstance().goTarget(host.top(), 3, "", function, "", null, false);
        host.idle(1500);
    }

    @Test public void qualifiedUserGoesFromButlerApplicationToTheCertificationForm() throws Exception {
        // The server must exist before user 1's row can be changed.
        AppHost.startServer();
        // Marks user 1 as qualified, so the apply screen shows 已获得资格 and lets the form open.
        synchronized (AppHost.server.store) { AppHost.server.store.user(1).addProperty("is_qualifications", 1); }
        openRole("travel_agency_applying");
        assertTrue(host.top() instanceof ButlerApplyActivity);
        assertNotNull(host.find("已获得资格"));
        host.tap("tv_go_submit"); host.idle(1500);
        assertTrue(host.top() instanceof ButlerCertificationActivity);
    }

    @Test public void guideCheckInPayRowOpensTheEntryFeePayment() throws Exception {
        openRole("guide_applying");
        assertTrue(host.top() instanceof GuideCheckInActivity);
        host.tap("去缴费"); host.idle(1500);                              // the pay row's word: the row takes the tap
        assertTrue(host.top() instanceof PayCheckInActivity);
        // No WeChat client is installed in the test environment, so payment stops at this toast.
        host.tap("立即支付");
        assertEquals("您还没有安装微信哦", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test public void paidAndVerifiedUserSendsTheGuideCertification() throws Exception {
        AppHost.startServer();
        // Marks the entry fee as paid, which leaves the guide certification row open to this test.
        synchronized (AppHost.server.store) { AppHost.server.store.user(1).addProperty("guide_fee_paid", 1); }
        openRole("guide_applying");
        assertTrue(host.top() instanceof GuideCheckInActivity);
        assertNotNull("user 1's approved real-name check", host.find("已认证"));
        host.tap("rl_guide"); host.idle(1500);
        assertTrue(host.top() instanceof GuideAuthActivity);
        host.tap("rl_select_img");                     // the guide-card photo from the gallery, then the area
        host.pickInGallery(1);
        host.tap("rl_select_service_center");
        // Confirms the service-centre picker without changing its choice.
        host.tap("tv_confirm");
        host.tap("btn_auth_apply"); host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof GuideCheckInActivity);
        // The application the form sent, read back from the server's guide_applies table.
        JsonObject apply = AppHost.server.store.find("guide_applies", "user_id", 1);
        // The card photo is stored as a URL under the app's base URL, which the app.base_url
        // system property gives.
        assertTrue(apply.get("guide_card_pic_url").getAsString().startsWith(System.getProperty("app.base_url")));
    }

    @Test public void centreChoiceFromSettingsWantsAProvinceFirst() throws Exception {
        start();
        host.tap("tv_tab_mine"); host.idle(800);
        host.tap("user_iv_setting"); host.idle(800);
        host.tap("tv_service_center"); host.idle(1000);
        // Settings, then the service-centre entry, then its setting button lead to the centre
        // picker.
        host.tap("tv_setting"); host.idle(1500);
        assertTrue(host.top() instanceof ServiceCenterActivity);
        // Confirming before a province is picked must give the please-select-province toast and
        // keep the picker open.
        host.tap("btn_confirm");
        assertEquals(host.top().getString(R.string.tra_please_select_province), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof ServiceCenterActivity);
    }
}
