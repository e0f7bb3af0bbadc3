/*
 * Takes a signed-in user from Settings to the new-address screen and confirms the area picker with
 * its wheels untouched. It then fills the form, saves, and reads the last row of the test server's
 * addresses table. It checks that the shown area text joins province, city and district, and that
 * their three codes are stored next to the name. The added row is removed at the end so that later
 * tests see the seeded table.
 */
package app.address.picker;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenbevio.mall.activity.cart.ui.EditAddressActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.Flows;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The province/city/district picker (over the option wheel) on the new-address screen; the codes are saved with it (the shipping-address repository). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AreaPickerTest {
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    @Test public void pickedAreaAndItsCodesAreSavedWithTheNewAddress() throws Exception {
        Flows.signedInOnMineTab(host, "13800000001");
        host.tap("user_iv_setting");
        host.idle(800);
        host.tap("tv_address");                                  // Settings -> 收货地址
        host.idle(800);
        host.tap("添加");
        host.idle(800);
        assertTrue(host.top() instanceof EditAddressActivity);
        host.tap("tv_area");
        assertNotNull(host.find("选择所在地区"));
        host.tap("tv_confirm");                                  // the wheels rest on the first entries
        // The shown text joins the three names with no separator between them.
        assertEquals("北京市北京市东城区", ((TextView) host.find("tv_area")).getText().toString());
        host.type("et_name", "测试收件人");
        host.type("et_phone", "13800000009");
        host.type("et_address", "测试路 9 号");
        host.tap("tv_save_address");
        host.idle(1000);
        List<JsonObject> rows = AppHost.server.store.table("addresses");
        // The new address is taken to be the last row, so this depends on each insert being
        // appended to the end.
        JsonObject added = rows.get(rows.size() - 1);
        assertEquals("测试收件人", added.get("name").getAsString());
        assertEquals("110000", added.get("province_code").getAsString());
        assertEquals("110100", added.get("city_code").getAsString());
        assertEquals("110101", added.get("area_code").getAsString());
        // Removes the row from the shared store. If an assertion above fails, this line is never
        // reached.
        rows.remove(added);
    }
}
