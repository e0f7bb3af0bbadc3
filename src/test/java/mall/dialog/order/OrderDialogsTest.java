/*
 * Drives the app under Robolectric through AppHost to the checkout page for user 1 and tests the
 * yellow-scallop deduction dialog there. openOrderPage seeds a cart row on the local server store
 * if needed, then launches, signs in and walks Mine, the cart and 结算 until CommitOrderActivity is
 * on top. The test sets a balance of 5 before that walk, opens the dialog, checks the balance is
 * shown and confirms. It then checks that the dialog is gone and the deduction is still zero.
 * tearDown closes the host and logs out so that each test starts signed out.
 */
package mall.dialog.order;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenbevio.commonlib.bean.Common;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The yellow-scallop deduction dialog of the order page (the delivery dialog is never posted: the page switches delivery inline); the order repository that settles the cart and reads the user's assets. */
@RunWith(RobolectricTestRunner.class)
public class OrderDialogsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
        if (Common.getInstance().checkIsLogin()) Common.getInstance().logout();
    }

    /** User 1 checks out the cart (Mine tab, 购物车, 结算). */
    private void openOrderPage() throws Exception {
        AppHost.app();
        AppHost.startServer();
        // The row is only added when user 1 has no cart row yet. It gives the checkout one item:
        // good 2, sku "201", num 1, with is_chosen set to 1.
        if (AppHost.server.store.where("cart", "user_id", 1).isEmpty()) {
            JsonObject c = new JsonObject();
            c.addProperty("id", AppHost.server.store.nextId("cart")); c.addProperty("user_id", 1); c.addProperty("good_id", 2);
            c.addProperty("sku_id", "201"); c.addProperty("num", 1); c.addProperty("is_chosen", 1);
            AppHost.server.store.insert("cart", c);
        }
        // Stored before launch so the value is already in place when the app starts.
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(1500);
        host.signIn("13800000001");
        host.tap("tv_tab_mine");
        host.idle(1000);
        RecyclerView rv = (RecyclerView) host.find("user_recycler_user_center");
        // tv_car_num sits further down the user-center list and is only found once its row is
        // bound. The loop scrolls 600 px at a time, at most 8 times, and stops as soon as the view
        // exists. If it never appears, the tap below runs anyway.
        for (int i = 0; i < 8 && host.find("tv_car_num") == null; i++) { rv.scrollBy(0, 600); host.idle(200); }
        host.tap("tv_car_num");
        host.idle(1200);
        host.tap("结算");
        host.idle(1500);
        assertEquals("CommitOrderActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void deductionDialogShowsTheUsersYellowScallopsAndClosesUnchanged() throws Exception {
        // Set before openOrderPage so the balance is already on the server when the order page
        // loads. The test relies on the later startServer call keeping this store.
        AppHost.startServer().store.user(1).addProperty("yellow_scallop", 5);
        openOrderPage();
        host.tap("tv_deduction_count");
        host.idle(1000);
        assertNotNull(host.find("tv_available_count"));
        assertTrue(((TextView) host.find("tv_balance")).getText().toString().contains("5"));
        host.tap("tv_confirm");
        host.idle(500);
        // Finding no tv_balance shows the dialog was dismissed.
        assertNull(host.find("tv_balance"));
        // Confirming without choosing any scallops leaves the deduction shown as "¥ -0".
        assertEquals("¥ -0", ((TextView) host.find("tv_deduction_count")).getText().toString());
    }
}
