/*
 * Two end-to-end paths through the travel tab. The first puts an order of user 1 with status 1
 * into the test server's store before launch, opens its detail, and checks that the
 * customer-service dialog copies the shown WeChat id to the clipboard, shows a toast and closes.
 * The second uses user 2's seeded agency order. There the first direct call only raises the phone
 * permission prompt, and once the permission is granted, a second try starts an ACTION_CALL intent
 * to the agency's number.
 */
package app.common.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Travel copy dialog: the customer-service WeChat id on a travel order's detail; the call dialog of an agency's order. */
@RunWith(RobolectricTestRunner.class)
public class PhoneDialogsTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void serviceWechatIdIsCopiedFromTheOrderDetail() throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("order_no", "T-COPY-1");
        o.addProperty("user_id", 1);
        o.addProperty("route_id", 1);
        o.addProperty("travel_date", "2027-01-10");
        o.addProperty("people_of_number", "2");
        o.addProperty("contact_number", "13800000001");
        o.addProperty("total_price", "1198.00");
        o.addProperty("status", 1);
        // create_time is in whole seconds, the current milliseconds divided by 1000.
        o.addProperty("create_time", System.currentTimeMillis() / 1000);
        // The order is in the store before the app is launched and the user signs in.
        AppHost.startServer().store.insert("travel_orders", o);
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(800);
        host.signIn("13800000001");
        host.tap("tv_tab_travels");
        host.idle(1500);
        host.tap("我的订单");
        host.idle(2000);
        host.tap("古镇两日慢游");
        host.idle(2000);
        // Only the class's simple name is checked, not the class itself.
        assertEquals("TraConOrderInfoActivity", host.top().getClass().getSimpleName());
        host.tap("ivCallKF");
        assertNotNull(host.find("客服微信"));
        assertNotNull(host.find("ExampleSupportId"));
        host.tap("tvConfirm");
        ClipboardManager cm = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item must carry the id exactly as it was shown in the dialog.
        assertEquals("ExampleSupportId", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        assertNull(host.find("客服微信"));
    }

    /** The seed's agency order of user 2: 联系旅社 shows the agency's number; the first 直接拨打 asks for the phone permission,
     *  and once it is allowed 直接拨打 places the call. */
    @Test
    public void agencyOrderCallsTheAgencyOnceThePhonePermissionIsAllowed() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(800);
        host.signIn("13800000002");
        host.tap("tv_tab_travels");
        host.idle(1500);
        host.tap("我的订单");
        host.idle(2000);
        host.tap("旅行社山城四日游");
        host.idle(2000);
        host.tap("联系旅社");
        assertNotNull(host.find("13800000004"));
        host.tap("直接拨打");
        // The first 直接拨打 only raises the permission prompt; no call intent is started yet.
        assertTrue(host.permissionPrompt());
        host.answerPermissions(true);
        // The dialog is opened again for the second attempt, made after the permission was
        // granted.
        host.tap("联系旅社");
        // The click is performed on the view directly, and the main looper is then idled so that
        // the click's work runs before the started intent is read.
        host.find("直接拨打").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the next intent that was recorded as started, which must be the call to the
        // agency.
        Intent call = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000004", call.getDataString());
    }
}
