/*
 * Checks that each of three server error codes on the Mine tab's minev2 request raises a confirm
 * popup whose button opens a particular screen. mineTabAnswers launches signed out, saves the
 * normal minev2 handler and swaps in one that throws an ApiError with the given code, then signs
 * in so the Mine tab requests minev2. Because AppHost.server is a static field, tearDown puts the
 * saved handler back before closing the host, so later tests using that server get the normal
 * answer.
 */
package app.util;

import android.content.Intent;
import android.os.Looper;

import com.zenbevio.commonlib.base.WebActivity;
import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.travels.activity.auth.ui.ButlerCertificationActivity;
import com.zenbevio.travels.homepage.ui.HomePageEditActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import host.AppHost;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server codes 4501/4502/4503 open the confirm popup that sends the user to the fix-it screen. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogManagerTest {
    private static final String MINE = "advert/api/geyou/minev2";
    private final AppHost host = new AppHost();
    /**
     * Null until mineTabAnswers runs, so tearDown restores only when a swap actually happened.
     */
    private StubServer.Handler saved;

    @After public void tearDown() throws Exception {
        if (saved != null) routes().put(MINE, saved);
        host.close();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, StubServer.Handler> routes() throws Exception {
        // routes is private in StubServer, so it is read by reflection from the static server
        // instance; the cast is unchecked, hence the suppression above.
        Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        return (Map<String, StubServer.Handler>) f.get(AppHost.server);
    }

    /** Lets the Mine tab's request answer with the given code, then signs in there. */
    private void mineTabAnswers(int code) throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        // Signing out first makes the signIn below a fresh sign-in, which returns to the Mine tab
        // and so triggers minev2 after the swap.
        Common.getInstance().logout();
        host.launch();
        host.idle(800);
        // Must be read before the put below, or saved would hold the throwing handler and tearDown
        // would restore that.
        saved = routes().get(MINE);
        // The request is ignored and every call fails; for 4501 the error message is "code 4501",
        // while the popup text asserted in the tests differs from it, so the app picks the text by
        // code.
        routes().put(MINE, r -> { throw new StubServer.ApiError(code, "code " + code); });
        host.signIn("13800000001");                        // back on the Mine tab, which loads minev2
        host.idle(1000);
    }

    @Test public void guideOnlyCodeLeadsToButlerCertification() throws Exception {
        mineTabAnswers(4501);
        assertNotNull(host.find("请先申请通过导游认证"));
        host.tap("确定");
        host.idle(800);
        assertTrue(host.top() instanceof ButlerCertificationActivity);
    }

    @Test public void incompleteProfileCodeLeadsToProfileEdit() throws Exception {
        mineTabAnswers(4502);
        assertNotNull(host.find("请先完善个人信息"));
        host.find("去完善").performClick();
        // The click's work is posted to the main looper, so it is drained before reading the
        // started intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(HomePageEditActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test public void upgradeCodeOpensThePackagePage() throws Exception {
        mineTabAnswers(4503);
        assertNotNull(host.find("您还未获得套餐二权益，请先升级权益后再操作"));
        host.tap("去升级");
        host.idle(800);
        assertTrue(host.top() instanceof WebActivity);
    }
}
