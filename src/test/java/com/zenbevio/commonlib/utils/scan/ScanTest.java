/*
 * Opens the scanner from the home screen and feeds QR images of chosen text into the camera, then
 * checks where each scanned text leads. Foreign links and plain text lead to the error page. A
 * store pickup code matching an order leads to the write-off confirmation, and the site's live
 * link leads to the live room. openScanner grants the camera permission before launch and can sign
 * in first. The pickup and live tests sign in; the error-page tests do not.
 */
package com.zenbevio.commonlib.utils.scan;

import android.Manifest;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan from the home screen, acting on the scanned text, the scan error page. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    private void openScanner(boolean signIn) throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        // The camera permission is granted before the scan button is tapped, so the tap goes
        // straight to MyScanKitActivity.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        host.launch();
        host.idle(1500);
        if (signIn) {
            host.signIn("13800000001");
            // After signing in, the home tab is selected again, since tv_scan is tapped there.
            host.tap("tv_tab_home");
        }
        host.tap("tv_scan");
        host.idle(800);
        assertTrue(host.top() instanceof MyScanKitActivity);
    }

    /** The code held in front of the camera: the scanner decodes it from the camera's preview. */
    private void cameraSees(String text) throws Exception {
        // The text is encoded as a QR image and handed to the camera, where the scanner decodes it
        // from the preview.
        host.camera(AppHost.qrCode(text));
    }

    @Test
    public void foreignCodeShowsTheErrorPageAndRetryScansAgain() throws Exception {
        openScanner(false);
        // A link on another site must open ScanErrorActivity, whose retry button reopens the
        // scanner.
        cameraSees("https://example.org/pay?id=3");
        assertTrue(host.top() instanceof ScanErrorActivity);
        assertNotNull(host.find("扫码内容非示例平台提供"));
        host.tap("tv_back_retry");
        host.idle(800);
        assertTrue(host.top() instanceof MyScanKitActivity);
    }

    @Test
    public void storePickupCodeOpensTheWriteOffConfirmationOrSaysInvalid() throws Exception {
        // An order SCAN0001 for store 1 and user 2 is seeded, so the second scan below can match
        // it.
        JsonObject order = new JsonObject();
        order.addProperty("order_no", "SCAN0001");
        order.addProperty("store_id", 1);
        order.addProperty("user_id", 2);
        AppHost.startServer().store.insert("orders", order);
        openScanner(true);
        // A JSON code of type "1" for store 1 whose code matches no order must open the error page
        // with the can't-use message.
        cameraSees("{\"type\":\"1\",\"store_id\":1,\"code\":\"NOPE\"}");
        assertTrue(host.top() instanceof ScanErrorActivity);
        assertNotNull(host.find("该二维码不能使用\n请核实二维码正确性"));

        host.tap("tv_back_retry");
        host.idle(800);
        cameraSees("{\"type\":\"1\",\"store_id\":1,\"code\":\"SCAN0001\"}");
        assertEquals("ConfirmTransactionActivity", host.top().getClass().getSimpleName()); // "/merchant/confirm"
        assertEquals(1, host.top().getIntent().getIntExtra("id", 0));
    }

    @Test
    public void liveCodeOfTheSiteOpensTheLiveRoom() throws Exception {
        openScanner(true);
        // A link on the site's own host with type live-broadcast and id 1 must open the audience
        // screen for room "1". The screen then shows that room's notice from the stub server.
        cameraSees("https://www.zenbevio.com/live?type=live-broadcast&id=1");
        assertEquals("TCAudienceActivity", host.top().getClass().getSimpleName());   // "/live/audience"
        assertEquals("1", host.top().getIntent().getStringExtra("id"));
        assertNotNull(host.find("系统公告：今晚带大家逛古镇老街"));
    }

    @Test
    public void textThatOnlyMentionsHttpShowsTheErrorPage() throws Exception {
        openScanner(false);
        // Text that mentions an http address but does not start with one is not followed as a link
        // and leads to the error page.
        cameraSees("官网 http://example.org");
        assertTrue(String.valueOf(host.top()), host.top() instanceof ScanErrorActivity);
    }
}
