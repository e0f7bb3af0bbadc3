package com.zenbevio.didong;

import android.app.Activity;

import com.zenbevio.didong.activity.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** SH-01, SH-02, SH-03, SH-06: the program's start from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void firstLaunchAsksForConsentThenOpensTheFourTabs() throws Exception {
        Activity start = host.launch();
        assertTrue(start instanceof StartActivity);
        host.idle(800);
        assertNotNull("agreement dialog", host.find("tv_positive_text"));
        host.tap("tv_positive_text");
        host.idle(500);
        assertTrue(host.top() instanceof MainActivity);
        for (String tab : new String[]{"tv_tab_home", "tv_tab_travels", "tv_tab_message", "tv_tab_mine"}) {
            assertNotNull(tab, host.find(tab));
        }
        assertEquals(false, CacheManager.getInstance().getBoolean("agreement_dialog", true));
    }

    @Test
    public void declineTwiceLeavesWithoutConsent() throws Exception {
        Activity start = host.launch();
        host.idle(800);
        host.tap("tv_negative_text");
        assertNotNull("second chance", host.find("放弃使用"));
        assertTrue(!start.isFinishing());
        host.idle(700);
        host.tap("tv_negative_text");
        assertTrue(start.isFinishing() || start.isDestroyed());
        assertEquals(true, CacheManager.getInstance().getBoolean("agreement_dialog", true));
    }

    @Test
    public void laterLaunchGoesStraightToTheMainScreen() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(800);
        assertTrue(host.top() instanceof MainActivity);
    }
}
