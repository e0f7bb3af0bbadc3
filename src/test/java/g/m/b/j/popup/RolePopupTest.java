/*
 * Signs in as user 1, opens the Mine tab's role switch popup, checks that it shows the guide row
 * and its apply label, then taps that row. The popup must close, the window under the new activity
 * must lose its dimming, and GuideCheckInActivity must be on top.
 */
package g.m.b.j.popup;

import android.widget.PopupWindow;

import com.zenbevio.commonlib.bean.Common;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The popup builder, as the Mine tab's role switch uses it; a role row goes to its server target. */
@RunWith(RobolectricTestRunner.class)
public class RolePopupTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        // Logging out only when a session exists leaves the next test signed out.
        host.close();
        if (Common.getInstance().checkIsLogin()) Common.getInstance().logout();
    }

    @Test
    public void roleSwitchPopupListsRolesAndARoleOpensItsTarget() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(1500);
        host.signIn("13800000001");
        host.tap("tv_tab_mine");
        host.idle(1000);
        host.tap("tv_role_switch");
        host.idle(500);
        // The application's shadow tracks the latest popup window shown.
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertNotNull(host.find("导游"));
        assertNotNull(host.find("去申请"));
        host.tap("导游"); // type 3, function guide_applying
        host.idle(1000);
        assertFalse(popup.isShowing());
        // The second-to-top entry is the activity the popup was shown over; its window alpha must
        // be back to 1.
        assertEquals(1f, host.stack.get(host.stack.size() - 2).get().getWindow().getAttributes().alpha, 0.001f); // dimming undone
        assertEquals("GuideCheckInActivity", host.top().getClass().getSimpleName()); // "/tra/guide/in"
    }
}
