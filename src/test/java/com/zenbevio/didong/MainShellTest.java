/*
 * Tests of MainActivity's tab shell and its centre wheel, driven by taps, touches and EventBus
 * posts. start() primes the agreement flag, launches and returns the top activity as MainActivity.
 * shown() requires a tab fragment to be both added and not hidden, since a tab switched away from
 * can still be added but hidden. The first test covers tab switching, the unread badge and
 * double-Back exit. The second opens the wheel, turns it with v_tab_right and taps its top item to
 * open server-configured targets.
 */
package com.zenbevio.didong;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zenbevio.commonlib.base.WebActivity;
import com.zenbevio.commonlib.event.ChangeHomeTabEvent;
import com.zenbevio.commonlib.event.RefreshMsgCountEvent;

import org.greenrobot.eventbus.EventBus;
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
import static org.junit.Assert.assertTrue;

/** Main four-tab shell, centre wheel, server-configured targets (Common.goTarget). */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    private MainActivity start() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(1500);
        // The cast holds only because the agreement flag set above lets the start go straight to
        // MainActivity.
        return (MainActivity) host.top();
    }

    private boolean shown(MainActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() && !f.isHidden();
    }

    /** A finger tap on the wheel's item at the top (item 0 before the wheel is turned). */
    private void tapTopWheelItem(View wheel) throws Exception {
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        // The wheel is taken as a circle as wide as the view, and the point is its centre moved up
        // by three quarters of the radius; for a 400 by 400 px wheel at (0,0) that gives (200, 200
        // - 150) = (200, 50).
        host.touch(at[0] + wheel.getWidth() / 2f, at[1] + wheel.getHeight() / 2f - wheel.getWidth() / 2f * 0.75f);
    }

    @Test
    public void tabsSwitchBadgeFollowsUnreadCountAndBackTwiceExits() throws Exception {
        MainActivity main = start();
        assertTrue(shown(main, "firstTab"));
        host.tap("tv_tab_mine");
        assertTrue(shown(main, "fourthTab"));
        assertFalse(shown(main, "firstTab"));
        // ChangeHomeTabEvent picks a tab by index, 0 being firstTab.
        EventBus.getDefault().post(new ChangeHomeTabEvent(0));
        host.idle(300);
        assertTrue(shown(main, "firstTab"));
        assertFalse(shown(main, "fourthTab"));
        EventBus.getDefault().post(new ChangeHomeTabEvent(7)); // out of range: stays
        host.idle(300);
        assertTrue(shown(main, "firstTab"));

        assertNotNull(host.find("tv_tab_home"));
        // The badge starts hidden; a count of 3 shows it and a count of 0 hides it again.
        assertEquals(View.GONE, main.findViewById(R.id.tv_msg_sum).getVisibility());
        EventBus.getDefault().post(new RefreshMsgCountEvent(3));
        host.idle(200);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_msg_sum).getVisibility());
        EventBus.getDefault().post(new RefreshMsgCountEvent(0));
        host.idle(200);
        assertEquals(View.GONE, main.findViewById(R.id.tv_msg_sum).getVisibility());

        // The first Back only shows a toast and keeps the activity. The second finishes it, and
        // either finishing or destroyed is accepted because idling may already have destroyed it.
        host.back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        host.back();
        assertTrue(main.isFinishing() || main.isDestroyed());
    }

    @Test
    public void centreWheelShowsServerMenuAndItsItemsOpenTheirTargets() throws Exception {
        MainActivity main = start();
        assertEquals(3, main.getMenuItems().size()); // logged out: only the items without login or role
        // iv_tab_center opens the wheel; the 800 ms idle lets it appear before it is looked up.
        host.tap("iv_tab_center");
        host.idle(800);
        View wheel = host.find("wheelView");
        assertNotNull("wheel shown", wheel);
        assertNotNull(host.find("iv_tab_page"));

        // item 1 "商城" (type 3, function shop) opens the mall home
        host.tap("v_tab_right");
        // One step right brings item 1 to the top, where tapTopWheelItem touches.
        assertEquals(1, main.getCurrentPosition());
        tapTopWheelItem(wheel);
        host.idle(800);
        // Choosing an item hides the wheel; the same view is tapped again after reopening below.
        assertEquals(View.GONE, wheel.getVisibility());
        assertEquals("MallHomeActivity", host.top().getClass().getSimpleName());
        host.back();
        host.idle(300);

        // the last item "帮助" is a web page (type 1): opened with the common query appended
        host.tap("iv_tab_center");
        host.idle(800);
        for (int i = 0; i < 1; i++) {
            host.tap("v_tab_right");
            host.idle(700);
        }
        // The wheel keeps its position across closing, so one step from 1 reaches 2.
        assertEquals(2, main.getCurrentPosition());
        tapTopWheelItem(wheel);
        host.idle(800);
        assertTrue(host.top() instanceof WebActivity);
        String url = host.top().getIntent().getStringExtra("web_url");
        // The URL is passed as the assertion message so a mismatch prints the actual URL; its
        // prefix is the app.base_url system property plus img/help.html?.
        assertTrue(url, url.startsWith(System.getProperty("app.base_url") + "img/help.html?"));
    }
}
