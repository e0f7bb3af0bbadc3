/*
 * Robolectric test of the call confirmation reached from the friends list. It checks that the
 * dialog shows the friend's number, that 拨打 starts a dial intent for that number, and that the
 * dialog then closes.
 */
package app.dialog;

import android.content.Intent;
import android.os.Looper;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.Flows;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Call-phone confirm from the friends list (Mine tab -> 我的好友). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CallPhoneDialogTest {
    /**
     * Fresh per test and closed in tearDown.
     */
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    @Test public void friendsCallButtonShowsTheNumberAndDials() throws Exception {
        Flows.signedInOnMineTab(host, "13800000001");
        host.tap("我的好友");
        host.idle(1000);
        host.tap("user_tv_call_phone");                          // friend 旅行者小林 (seed user 2)
        assertNotNull(host.find("13800000002"));
        host.find("tv_positive_text").performClick();            // labelled 拨打
        // Drains the main looper so the click's activity start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number shown in the dialog is the one passed as the tel: URI.
        assertEquals("tel:13800000002", dial.getDataString());
        host.idle(300);
        // The number's absence means the dialog was dismissed after dialing.
        assertNull(host.find("13800000002"));
    }
}
