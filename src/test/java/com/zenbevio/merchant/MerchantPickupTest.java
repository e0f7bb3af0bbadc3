/*
 * Checks that the merchant can confirm a buyer's pick-up by scanning a code from the Mine tab.
 * Each test puts a pick-up order for store 1 into the host's in-memory server store and makes a QR
 * image, either from JSON or from a screenshot of the buyer's own 提货码 screen. scan signs in,
 * grants the camera and opens MyScanKitActivity. The kind of code decides the screen: type "1"
 * leads to ConfirmTransactionActivity and "pick-sys-v2" to ConfirmTransactionNewActivity.
 * confirmsThePickUp ends every path by checking the order object returned by insert for status 4.
 */
package com.zenbevio.merchant;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.commonlib.utils.scan.MyScanKitActivity;
import com.zenbevio.mall.activity.order.ui.TakeDeliveryQrCodeActivity;
import com.zenbevio.merchant.activity.MerchantMainActivity;
import com.zenbevio.merchant.activity.order.ui.ConfirmTransactionActivity;
import com.zenbevio.merchant.activity.order.ui.ConfirmTransactionNewActivity;
import com.zenbevio.merchant.activity.order.ui.TransactionSuccessActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The merchant scans a pick-up code on the Mine tab and confirms the buyer's pick-up (the code as the buyer's 提货码 screen shows it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MerchantPickupTest {
    /**
     * Each test instance gets its own AppHost, and tearDown closes it.
     */
    private final AppHost host = new AppHost();

    /**
     * JUnit runs this after every test, including failed ones, so no host stays open into the next
     * test.
     */
    @After
    public void tearDown() {
        host.close();
    }

    /**
     * The row has status 2 and express_way 2, where the courier orders in MerchantOrderTest use 1.
     * Its order_date is the current time in seconds.
     */
    private JsonObject order(String no) {
        // The server has to be running before the store takes the row.
        AppHost.startServer();
        return AppHost.server.store.insert("orders", JsonParser.parseString("{\"order_no\":\"" + no + "\",\"user_id\":2,\"status\":2,"
                + "\"store_id\":1,\"order_type\":2,\"express_way\":2,\"total\":28,\"order_date\":" + System.currentTimeMillis() / 1000
                + ",\"items\":[{\"good_id\":2,\"num\":1}]}").getAsJsonObject());
    }

    /** Mine tab -> scan, with the code held in front of the camera. */
    private void scan(Bitmap code) throws Exception {
        AppHost.app();
        // This is written before launch so that the app finds it already set when it starts.
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        // Grants the camera permission before the scanner opens, so the camera screen can open
        // without a permission prompt.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        host.launch();
        host.idle(800);
        // Signs in only when no session exists, always as user 1, the merchant.
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        host.tap("tv_tab_mine");
        host.idle(800);
        host.tap("user_iv_scan");
        host.idle(800);
        // On failure, the message names whatever activity came up in place of the scanner.
        assertTrue(String.valueOf(host.top()), host.top() instanceof MyScanKitActivity);
        // Puts the given bitmap before the scanner. The short idle lets the decode lead to the
        // next screen.
        host.camera(code);
        host.idle(200);
    }

    @Test
    public void storeCodeConfirmsThePickUpThenShowsTheResult() throws Exception {
        JsonObject o = order("P3001");
        // The JSON of a store code: type "1" as a string, the store id, and the order number as
        // the code.
        scan(AppHost.qrCode("{\"type\":\"1\",\"store_id\":1,\"code\":\"P3001\"}"));
        assertTrue(host.top() instanceof ConfirmTransactionActivity);
        // The confirm screen lists the order's single item (good 2).
        assertNotNull(host.find("手工桃酥礼盒"));
        confirmsThePickUp(o);
        // From the success screen, the look-at-order link goes back to the merchant home.
        host.tap("tv_look_order");
        host.idle(1000);
        assertTrue(host.top() instanceof MerchantMainActivity);
    }

    @Test
    public void systemPickUpCodeConfirmsThePickUp() throws Exception {
        JsonObject o = order("P3002");
        scan(AppHost.qrCode("{\"type\":\"pick-sys-v2\",\"code\":\"P3002\"}"));
        assertTrue(host.top() instanceof ConfirmTransactionNewActivity);
        confirmsThePickUp(o);
    }

    /** The buyer's 提货码 screen of a shipped pick-up order, shot as a picture, then held before the merchant's scanner. */
    @Test
    public void buyersPickUpCodeScreenIsConfirmedByTheMerchantsScan() throws Exception {
        JsonObject o = order("P3003");
        // Status 3 marks the order as shipped, which puts it in the buyer's 待收货 list.
        o.addProperty("status", 3);
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(800);
        // Signs in as user 2, the buyer who owns the order.
        host.signIn("13800000002");
        host.tap("tv_tab_mine");
        host.idle(800);
        host.tap("待收货");
        host.idle(1500);
        host.tap("提货码");
        host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof TakeDeliveryQrCodeActivity);
        // A temporary PNG file holds the buyer's screen between the two sessions.
        File shot = File.createTempFile("pickcode", ".png");
        host.screenshot(shot.getPath());
        // The buyer's session ends here, and the logout makes scan sign the merchant in again.
        host.close();
        Common.getInstance().logout();
        // The saved picture is turned back into a bitmap and scanned just as the camera would see
        // it.
        scan(BitmapFactory.decodeFile(shot.getPath()));
        assertTrue(host.top() instanceof ConfirmTransactionActivity);
        confirmsThePickUp(o);
    }

    /**
     * Taps confirm-receipt and then the dialog's 确定. The order should go from waiting (2 or 3) to
     * 4 and the success screen should open.
     */
    private void confirmsThePickUp(JsonObject o) throws Exception {
        host.tap("tv_confirm_receipt");
        host.tap("确定");
        host.idle(1000);
        assertEquals(4, o.get("status").getAsInt());
        assertTrue(host.top() instanceof TransactionSuccessActivity);
    }
}
