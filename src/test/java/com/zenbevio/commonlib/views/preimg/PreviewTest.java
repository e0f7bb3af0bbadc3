/*
 * Opens the full-screen picture preview with delete enabled and counts each PhotoDeleteEvent it
 * posts on the default EventBus. Pages and deletions are checked through the "n/total" indicator.
 * The test registers this class as a subscriber only after launch and unregisters it in tearDown,
 * because the default bus is shared across tests. Two further tests check how WordWrapView cuts
 * overlong tags and how ViewUtils.bindTopMarginToView places a view below another.
 */
package com.zenbevio.commonlib.views.preimg;

import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.PhotoDeleteEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The full-screen picture preview with paging and delete, opened as the blog publisher opens it. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private final AppHost host = new AppHost();
    /**
     * Each PhotoDeleteEvent received while this test is registered on the default bus.
     */
    private final List<Object> deleted = new ArrayList<>();

    @After
    public void tearDown() {
        host.close();
        // The check is needed because only the preview test registers; unregistering a subscriber
        // that was never registered is not attempted.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onDeleted(PhotoDeleteEvent e) {
        deleted.add(e);
    }

    private String indicator() {
        return ((android.widget.TextView) host.find("tv_indicator")).getText().toString();
    }

    @Test
    public void pagesCountAndDeletingTheLastPictureCloses() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(1500);
        EventBus.getDefault().register(this);
        // The pictures are addressed under the base URL held in the app.base_url system property.
        String base = System.getProperty("app.base_url");
        List<String> pictures = new ArrayList<>(Arrays.asList(base + "img/p1.png", base + "img/p2.png"));
        // Opens the preview on the two pictures with the centre tab view passed as the view
        // argument, starting at index 1 with delete enabled. Starting at index 1 is why the
        // indicator first reads "2/2".
        ImageAndVideoPreviewActivity.ActivityLauncher.startWithDelete(host.top(), pictures, host.find("iv_tab_center"), 1, -1, 0, 0, true);
        host.idle(1000);
        assertTrue(host.top() instanceof ImageAndVideoPreviewActivity);
        assertEquals("2/2", indicator());
        ((ViewPager) host.find("vp_image_preview")).setCurrentItem(0);
        host.idle(300);
        assertEquals("1/2", indicator());

        // Delete asks for confirmation; confirming posts one event and leaves one picture, shown
        // as "1/1".
        host.tap("delete_iv");
        assertNotNull(host.find("确认删除？"));
        host.tap("确认");
        assertEquals(1, deleted.size());
        assertEquals("1/1", indicator());

        // Deleting the last picture posts the second event and closes the preview, leaving
        // MainActivity on top.
        host.tap("delete_iv");
        host.tap("确认");
        host.idle(300);
        assertEquals(2, deleted.size());
        assertTrue(host.top() instanceof com.zenbevio.didong.MainActivity);
    }

    /** Tags wider than the line are cut: a later overlong tag with fewer characters than the first one is cut at its own length. */
    @Test
    public void wordWrapCutsAShorterSecondOverlongTag() {
        // The first tag has 40 characters and the second has 10.
        com.zenbevio.commonlib.views.WordWrapView tags = new com.zenbevio.commonlib.views.WordWrapView(AppHost.app());
        android.widget.TextView first = new android.widget.TextView(AppHost.app());
        first.setText("0123456789012345678901234567890123456789");
        android.widget.TextView second = new android.widget.TextView(AppHost.app());
        second.setText("abcdefghij");
        for (android.widget.TextView tv : Arrays.asList(first, second)) {
            tags.addView(tv);
            // Each tag is measured exactly 800 px wide, wider than the 600 px line used below, so
            // both count as overlong.
            tv.measure(android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY), 0);
        }
        // onLayout is called directly with a 600 px width, without a measure pass through the
        // parent.
        tags.onLayout(true, 0, 0, 600, 200);
        // The first tag keeps 27 of its 40 characters and the second keeps 6 of its 10, each
        // followed by "...".
        assertEquals("012345678901234567890123456...", first.getText().toString());
        assertEquals("abcdef...", second.getText().toString());
    }

    /** A view bound below a title bar is laid out below it once the bar has been measured. */
    @Test
    public void boundTopMarginIsLaidOut() {
        // A plain Activity is built and taken through setup, so its window can lay out the views
        // added below.
        org.robolectric.android.controller.ActivityController<android.app.Activity> screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        android.app.Activity activity = screen.get();
        android.widget.FrameLayout root = new android.widget.FrameLayout(activity);
        android.view.View bar = new android.view.View(activity);
        android.view.View content = new android.view.View(activity);
        // The bar is 120 px tall and the content 300 px; both sit at the top of a FrameLayout and
        // match its width, since -1 is MATCH_PARENT.
        root.addView(bar, new android.widget.FrameLayout.LayoutParams(-1, 120));
        root.addView(content, new android.widget.FrameLayout.LayoutParams(-1, 300));
        activity.setContentView(root);
        app.util.ViewUtils.bindTopMarginToView(content, bar, 10);
        // The binding takes effect once the bar has been measured and laid out, so the main looper
        // is run before reading the content's top.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The expected top is the bar's height plus the margin: 120 + 10 = 130.
        assertEquals(130, content.getTop());
        screen.pause().stop().destroy();   // the next test's host starts with no screen left over
    }
}
