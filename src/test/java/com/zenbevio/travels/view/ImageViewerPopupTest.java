/*
 * Drives the app through sign-in to the feedback form, adds one gallery picture to its file list,
 * then clicks that picture's slot again and checks that a CustomImageViewerPopup is present in
 * some window. The recursive helper searches each window's view tree depth-first, so the check
 * passes wherever the popup sits in the hierarchy.
 */
package com.zenbevio.travels.view;

import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertTrue;

/** Full-screen image viewer, over a picture added to the feedback form (Mine → settings → feedback). */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerPopupTest {
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    /**
     * Returns true as soon as v itself or any descendant is a CustomImageViewerPopup. A view that
     * is not a ViewGroup ends its branch with false.
     */
    private static boolean shows(android.view.View v) {
        if (v instanceof CustomImageViewerPopup) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    @Test public void feedbackPictureOpensInTheImageViewer() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        host.signIn("13800000001");
        host.tap("tv_tab_mine"); host.idle(800);
        host.tap("user_iv_setting"); host.idle(800);
        host.tap("tv_feedback"); host.idle(800);
        ((ViewGroup) host.find("rv_feedback_file")).getChildAt(1).performClick();   // the picture slot
        host.idle(300);
        // Once the pick is done, position 1 holds the chosen picture, so the second click on the
        // same position opens that picture rather than the gallery.
        host.pickInGallery(1);                                                       // the user picks one picture
        ((ViewGroup) host.find("rv_feedback_file")).getChildAt(1).performClick();
        host.idle(800);
        // The first argument is the assertion message, so a failure reports host.screen().
        assertTrue(host.screen(), host.windows().stream().anyMatch(ImageViewerPopupTest::shows));
    }
}
