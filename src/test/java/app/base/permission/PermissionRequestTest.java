/*
 * Launches with consent already stored, taps the scan entry and denies the camera request. The
 * scanner screen must stay on top and show a hint whose text ends with a line naming Camera.
 * Tapping 拒绝 in that hint must bring the main activity back to the top.
 */
package app.base.permission;

import android.widget.TextView;

import com.zenbevio.commonlib.utils.scan.ScanQrCodeActivity;
import com.zenbevio.didong.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertTrue;

/** Runtime permission request (camera for the scanner on the home screen). */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void deniedCameraShowsTheSettingsHintAndCancelLeavesTheScanner() throws Exception {
        AppHost.app();
        // Marks consent as given, as the shared flows do, so the launch goes straight to the home
        // screen.
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(1500);
        host.tap("tv_scan");
        host.idle(800);
        host.answerPermissions(false);
        assertTrue(host.top() instanceof ScanQrCodeActivity);
        // The first argument is only the failure message: the found view's toString, to show what
        // was matched.
        assertTrue(host.find("tv_content").toString(), ((TextView) host.find("tv_content")).getText().toString().endsWith("\nCamera"));
        host.tap("拒绝");
        host.idle(500);
        assertTrue(host.top() instanceof MainActivity);
    }
}
