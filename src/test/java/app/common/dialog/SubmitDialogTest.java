/*
 * Robolectric tests check that a guide cannot accept an order on a route owned by another user
 * until the dialog's checkbox is ticked. The helper seeds route 90 with owner 2 and a paid order
 * on it. It then opens the guide workspace's 订单 tab, taps 接单 and returns the order record. Each
 * test drives the dialog and reads process_status from that record: 0 means nothing was accepted,
 * and 1 means the acceptance went through. A tick left in a closed dialog must not carry over to
 * the next one.
 */
package app.common.dialog;

import android.widget.CheckBox;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.Flows;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Submit-with-checkbox: the route owner accepts an order that another guide serves (guide workspace 订单 tab). */
@RunWith(RobolectricTestRunner.class)
public class SubmitDialogTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so the next test does not inherit this host's
        // screens.
        host.close();
    }

    @Test
    public void acceptIsBlockedUntilTheBoxIsTicked() throws Exception {
        JsonObject o = openAcceptOfAnotherGuidesOrder();
        assertNotNull("owner's phone", host.find("13800000002"));
        // The first confirm is tapped with the box still clear.
        host.tap("tvConfirm");
        assertEquals("请勾选确认完成上述步骤", ShadowToast.getTextOfLatestToast());
        // Status 0 shows the refused confirm sent nothing to the server.
        assertEquals(0, o.get("process_status").getAsInt());
        ((CheckBox) host.find("cbSubmit")).setChecked(true);
        host.idle(700);                                          // a second tap within 600 ms is ignored
        host.tap("tvConfirm");
        // Gives the accept call time to finish before the dialog and the record are checked.
        host.idle(1500);
        // The checkbox no longer being found means the dialog has been dismissed.
        assertNull(host.find("cbSubmit"));
        assertEquals(1, o.get("process_status").getAsInt());
    }

    @Test
    public void boxTickedInAClosedDialogDoesNotCountForTheNext() throws Exception {
        JsonObject o = openAcceptOfAnotherGuidesOrder();
        ((CheckBox) host.find("cbSubmit")).setChecked(true);
        // The box is ticked and then the dialog is closed without confirming.
        host.tap("tvClose");
        host.idle(300);
        host.tap("接单");
        // Waits past the 600 ms double-tap guard so the confirm tap below is handled.
        host.idle(700);
        host.tap("tvConfirm");
        // The same prompt as in the first test shows that the reopened dialog starts unticked.
        assertEquals("请勾选确认完成上述步骤", ShadowToast.getTextOfLatestToast());
        assertEquals(0, o.get("process_status").getAsInt());
    }

    /** An unaccepted order of user 2 on a route of user 2's agency that guide 3 runs; guide 3 taps its 接单. */
    private JsonObject openAcceptOfAnotherGuidesOrder() throws Exception {
        AppHost.startServer();
        // Copied so that seed route 1 itself is left unchanged; the new id keeps the copy from
        // clashing with it.
        JsonObject route = AppHost.server.store.find("routes", "id", 1).deepCopy();
        route.addProperty("id", 90);
        route.addProperty("owner_id", 2);
        route.addProperty("route_title", "代运营路线");
        AppHost.server.store.insert("routes", route);
        JsonObject o = Flows.paidOrder("AP13ORDER", 90);
        Flows.guideOpens(host, "guide_management");
        host.tap("订单");
        host.idle(2000);
        host.tap("接单");
        return o;
    }
}
