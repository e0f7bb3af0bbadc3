/*
 * Opens the quantity dialog for the single item in user 1's cart from the Mine tab and drives it
 * by typing. One test types values out of range and expects the field itself to rewrite them to
 * the limits 1 and 999. It then saves 3 and checks both the store and the row. The other test
 * retypes the current count and expects the dialog to close with the stored count unchanged.
 */
package app.cart.dialog;

import android.widget.EditText;

import com.zenbevio.mall.activity.cart.ui.ShoppingCartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.Flows;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cart's quantity dialog, its 1..999 clamp and the unchanged-count path; the cart repository that lists and saves it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class EditCountDialogTest {
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    /** Seed user 1's cart from the Mine tab, then the quantity dialog of its one item. */
    private void openCountDialog() throws Exception {
        Flows.signedInOnMineTab(host, "13800000001");
        host.tap("tv_car_num");
        host.idle(1000);
        assertTrue(host.top() instanceof ShoppingCartActivity);
        host.tap("tv_count");
        host.idle(300);
    }

    private int cartNum() {
        // Reads the quantity from the first cart row; both tests assume it is the only item.
        return AppHost.server.store.table("cart").get(0).get("num").getAsInt();
    }

    @Test public void typedCountIsClampedAndSavedToTheCart() throws Exception {
        openCountDialog();
        // 0 is below the minimum, so the field shows 1 straight away, before any confirm.
        host.type("et_edit_count", "0");
        assertEquals("1", ((EditText) host.find("et_edit_count")).getText().toString());
        // 1200 is above the maximum, so it is cut to 999.
        host.type("et_edit_count", "1200");
        assertEquals("999", ((EditText) host.find("et_edit_count")).getText().toString());
        host.type("et_edit_count", "3");
        host.tap("tv_confirm");
        host.idle(1000);
        assertEquals(3, cartNum());
        assertEquals("3", ((android.widget.TextView) host.find("tv_count")).getText().toString());
    }

    @Test public void unchangedCountOnlyClosesTheDialog() throws Exception {
        openCountDialog();
        int before = cartNum();
        host.type("et_edit_count", String.valueOf(before));
        host.tap("tv_confirm");
        host.idle(500);
        // A null find means the dialog's field is gone, that is, the dialog has closed.
        assertNull(host.find("et_edit_count"));
        assertEquals(before, cartNum());
    }
}
