/*
 * Tests of the start from the launcher, covering the consent dialog on a first start and the
 * direct path once consent is stored. The first test follows the agreement link, comes back and
 * accepts. The second declines twice, and the third presets agreement_dialog to false and expects
 * MainActivity at once. Reads of the flag use true as default, so a decline must leave it unset or
 * true. linkPoint turns a ClickableSpan's place in the dialog text into window pixels so
 * host.touch can hit the link like a finger.
 */
package com.zenbevio.didong;

import android.app.Activity;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zenbevio.commonlib.base.WebActivity;
import com.zenbevio.didong.activity.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.routes.AppConstants;
import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The program's start from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xxhdpi")   // the start's screen, with real text layout for the link's place
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstLaunchAsksForConsentThenOpensTheFourTabs() throws Exception {
        Activity start = host.launch();
        assertTrue(start instanceof StartActivity);
        host.idle(800);
        // The consent dialog is recognised by its positive button being on screen.
        assertNotNull("agreement dialog", host.find("tv_positive_text"));
        float[] link = linkPoint();
        host.touch(link[0], link[1]);   // the agreement link in the text opens the privacy agreement, Back returns to the dialog
        assertTrue(host.top() instanceof WebActivity);
        assertEquals(AppConstants.INSTANCE.getPrivacyAgreementUrl(), host.top().getIntent().getStringExtra("web_url"));
        host.back();
        // Accepting opens MainActivity with all four tabs and stores the flag as false.
        host.tap("tv_positive_text");
        host.idle(500);
        assertTrue(host.top() instanceof MainActivity);
        for (String tab : new String[]{"tv_tab_home", "tv_tab_travels", "tv_tab_message", "tv_tab_mine"}) {
            assertNotNull(tab, host.find(tab));
        }
        assertEquals(false, CacheManager.getInstance().getBoolean("agreement_dialog", true));
    }

    /** The agreement link of the dialog's text, in the pixels of a screenshot (the dialog drawn centred over the activity). */
    private float[] linkPoint() {
        TextView t = (TextView) host.find("tv_content");
        Spanned text = (Spanned) t.getText();
        // The offset is one character inside the first clickable span, so the touch lands within
        // the link and not on its edge.
        int offset = text.getSpanStart(text.getSpans(0, text.length(), ClickableSpan.class)[0]) + 1;
        Layout l = t.getLayout();
        int line = l.getLineForOffset(offset);
        int[] at = new int[2];
        t.getLocationInWindow(at);
        View activity = host.top().getWindow().getDecorView(), dialog = t.getRootView();
        // x adds the TextView's window position, its padding and the link's horizontal place in
        // the layout; y uses the middle of the link's line, less any scroll. Both add half the
        // size difference between the two windows because the dialog is centred over the activity;
        // a 1080 px activity and a 900 px dialog add 90 px to x.
        return new float[]{at[0] + t.getTotalPaddingLeft() + l.getPrimaryHorizontal(offset) + (activity.getWidth() - dialog.getWidth()) / 2f,
                at[1] + t.getTotalPaddingTop() - t.getScrollY() + (l.getLineTop(line) + l.getLineBottom(line)) / 2f + (activity.getHeight() - dialog.getHeight()) / 2f};
    }

    @Test
    public void declineTwiceLeavesWithoutConsent() throws Exception {
        Activity start = host.launch();
        host.idle(800);
        host.tap("tv_negative_text");
        // The first decline keeps the activity and shows a second prompt in place of leaving.
        assertNotNull("second chance", host.find("放弃使用"));
        assertTrue(!start.isFinishing());
        host.idle(700);
        host.tap("tv_negative_text");
        assertTrue(start.isFinishing() || start.isDestroyed());
        // After leaving, the flag read with default true is still true, so no consent was stored.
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
