/*
 * Robolectric tests of the central navigator. They open the cart from the Mine tab and send a path
 * with no route target to the "没有找到页面" toast. They check that chat sends a signed-out user to
 * log-in, and that log-in calls are throttled. start signs out, launches and optionally signs in.
 * loginsStartedAfter moves both the looper clock and real time forward, then counts and consumes
 * the recorded LoginActivity starts.
 */
package app.navigation;

import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.mall.activity.cart.ui.ShoppingCartActivity;
import com.zenbevio.usercenter.activity.login.ui.LoginActivity;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Central navigation and the route-not-found fallback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class NavigatorTest {
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    /**
     * Always signs out first so a session left from earlier tests cannot change where navigation
     * goes.
     */
    private void start(boolean signedIn) throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        Common.getInstance().logout();
        host.launch();
        host.idle(800);
        if (signedIn) host.signIn("13800000001");
    }

    @Test public void mineTabCartEntryOpensTheCartRoute() throws Exception {
        start(true);
        host.tap("tv_tab_mine");
        host.idle(800);
        host.tap("tv_car_num");
        host.idle(1000);
        assertTrue(host.top() instanceof ShoppingCartActivity);
        // A cart item's name being found shows the cart loaded its contents.
        assertTrue(host.find("手工桃酥礼盒") != null);
    }

    @Test public void pathWithoutRouteFallsToTheDegradeToast() throws Exception {
        start(false);
        Navigator.INSTANCE.openMessageAct(host.top());                  // /message/act has no @Route target
        host.idle(500);
        assertEquals("没有找到页面", ShadowToast.getTextOfLatestToast());
        // After the fallback toast the user stays on the main screen.
        assertTrue(host.top() instanceof com.zenbevio.didong.MainActivity);
    }

    @Test public void chatSendsASignedOutUserToLogin() throws Exception {
        start(false);
        Navigator.INSTANCE.openChat(host.top(), 1, "2", null);            // as WebActivity.jumpChat calls it
        host.idle(500);
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test public void secondLoginWithin800msIsDeferred() throws Exception {
        start(false);
        ShadowApplication sa = shadowOf(AppHost.app());
        // Empties the list of recorded activity starts so only the two throttled calls are
        // counted.
        while (sa.getNextStartedActivity() != null) { }
        Navigator.INSTANCE.openLoginThrottled(host.top());
        Navigator.INSTANCE.openLoginThrottled(host.top());
        // The first call opens log-in at once.
        assertEquals(1, loginsStartedAfter(0, 0));
        // Clocks total 300 ms on the looper and 200 ms real, both under 800, so the deferred call
        // has not fired yet.
        assertEquals(0, loginsStartedAfter(300, 200));
        assertEquals(1, loginsStartedAfter(600, 800));      // the second fires 800 ms after the first
    }

    /** Lets the app's clock run ms and real time pass, then counts the login screens asked for. */
    private static int loginsStartedAfter(long ms, long realMs) throws Exception {
        // Both clocks are advanced so the deferral fires whichever clock the throttle reads; the
        // next call's totals reach 900 ms on the looper and about 1000 ms real.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(realMs);
        shadowOf(Looper.getMainLooper()).idle();
        int n = 0;
        // Reading drains every recorded start, so each call counts only the starts made since the
        // last one.
        for (Intent i; (i = shadowOf(AppHost.app()).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(LoginActivity.class.getName())) n++;
        }
        return n;
    }
}
