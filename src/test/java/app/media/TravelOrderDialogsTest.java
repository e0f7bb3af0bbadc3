/*
 * Robolectric tests of the dialogs on the route order form, reached through the Travel tab's route
 * carousel and 立即下单. One test turns the head-count wheel and checks the count, the travelers
 * prompt and the total. The other seeds a traveler for user 1, opens the traveler sheet and goes
 * to the traveler's edit screen. There it cancels the delete confirm and checks that the server
 * still holds the traveler. The wheel helper finds the NumberPicker inside the option picker.
 */
package app.media;

import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Travel dialogs on the route order form: option picker, bottom sheet, two-button confirm. */
@RunWith(RobolectricTestRunner.class)
public class TravelOrderDialogsTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    /** Travel tab -> the route carousel -> 立即下单. */
    private void openOrderForm() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(800);
        host.signIn("13800000001");
        host.tap("tv_tab_travels");
        host.idle(1500);
        host.tap("iv_route_cove");
        host.idle(2000);
        host.tap("tvCreatOrder");
        host.idle(2000);
        // The class name shows that the order form is on top.
        assertEquals("CreateOrderActivity", host.top().getClass().getSimpleName());
    }

    /** The head-count wheel; the pick sets the count, the travelers needed and the total. */
    @Test
    public void pickedHeadCountSetsTravelersAndTotal() throws Exception {
        openOrderForm();
        host.tap("tvOutNum");
        assertNotNull(host.find("选择出行人数"));
        // The wheel sits somewhere inside the picker's layout, so it is found by search.
        NumberPicker wheel = wheel((ViewGroup) host.find("optionspicker"));
        wheel.setValue(2);                                       // the user turns the wheel to "3"
        // NumberPicker.setValue does not notify its listener, so the change from index 0 to index
        // 2 is passed to the listener by hand.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, 2);
        host.tap("tv_confirm");
        assertEquals("3", ((TextView) host.find("tvOutNum")).getText().toString());
        // The travelers prompt follows the picked count of 3.
        assertNotNull(host.find("需添加3位出行人"));
        assertNotNull(host.find("合计：¥1797.00"));
    }

    /** The traveler sheet lists the user's travelers; cancel on the delete confirm keeps the traveler. */
    @Test
    public void travelerSheetAndCancelledDeleteKeepTheTraveler() throws Exception {
        // The server is started before seeding so the traveler is in place when the form loads.
        AppHost.startServer();
        JsonObject t = new JsonObject();
        t.addProperty("id", 70);
        t.addProperty("user_id", 1);
        t.addProperty("name", "王小明");
        t.addProperty("certificate_type", "1");
        t.addProperty("certificate_name", "身份证");
        t.addProperty("id_number", "110101199001011234");
        t.addProperty("phone", "13800000009");
        AppHost.server.store.insert("travelers", t);
        openOrderForm();
        host.tap("tv_traveler_opt");
        host.idle(800);
        // The 18-character id number is shown masked: the first two and last two digits with 14
        // stars between.
        assertNotNull(host.find("11**************34"));
        host.tap("img_edit");
        host.idle(1500);
        host.tap("删除");
        assertNotNull(host.find("确定删除出行人？"));
        host.tap("tvBtnRight");                                  // 取消
        host.idle(800);
        assertNull(host.find("确定删除出行人？"));
        assertEquals("TravelerEditActivity", host.top().getClass().getSimpleName());
        // Exactly one record with id 70 is left, so cancel sent no delete.
        assertEquals(1, AppHost.server.store.table("travelers").stream().filter(x -> x.get("id").getAsInt() == 70).count());
    }

    /**
     * Depth-first search returning the first NumberPicker met, or null if the tree has none. A
     * child group that holds one is searched twice, once to test it and once to return it.
     */
    private static NumberPicker wheel(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof NumberPicker) return (NumberPicker) g.getChildAt(i);
            if (g.getChildAt(i) instanceof ViewGroup && wheel((ViewGroup) g.getChildAt(i)) != null) return wheel((ViewGroup) g.getChildAt(i));
        }
        return null;
    }
}
