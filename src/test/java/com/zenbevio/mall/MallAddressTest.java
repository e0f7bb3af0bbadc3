/*
 * Tests of the mall address book against the stub server's addresses table. openAddresses primes
 * consent, signs in if needed and walks Mine, settings and the address entry. The tests add an
 * address through the form and area picker, then check both the list on screen and the stored rows
 * through AppHost.server.store. inRow climbs from a shown text to its RecyclerView row to reach
 * that row's buttons, and address() finds a stored row by name.
 */
package com.zenbevio.mall;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenbevio.commonlib.bean.Common;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.CacheManager;
import host.AppHost;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Address book (list, set default, delete) and add address, from Mine → settings → 收货地址. */
@RunWith(RobolectricTestRunner.class)
public class MallAddressTest {
    private final AppHost host = new AppHost();
    @After public void tearDown() { host.close(); }

    private void openAddresses() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        // Signing in is skipped when a user is already logged in.
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        host.tap("tv_tab_mine"); host.idle(1000);
        host.tap("user_iv_setting"); host.idle(800);
        host.tap("tv_address"); host.idle(1200);
    }

    /** The view with that id in the list row that shows the text. */
    private View inRow(String text, String id) {
        View v = host.find(text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // Ids are resolved by name from the app's resources at run time, so callers pass them as
        // strings.
        return v.findViewById(AppHost.app().getResources().getIdentifier(id, "id", AppHost.app().getPackageName()));
    }

    private static JsonObject address(String name) { return AppHost.server.store.find("addresses", "name", name); }

    @Test public void addAnAddressMakeItDefaultAndDeleteTheOld() throws Exception {
        openAddresses();
        // The seed address shows province, city, district and street joined into one string.
        assertNotNull(host.find("北京市北京市东城区示例路 2 号"));
        host.tap("添加"); host.idle(800);
        host.type("et_name", "李四"); host.type("et_phone", "13900000009"); host.type("et_address", "花园路 5 号");
        host.tap("tv_area"); host.idle(800);
        host.tap("tv_confirm"); host.idle(300);                  // first of each column: 北京市 北京市 东城区
        host.tap("保存"); host.idle(1500);
        assertNotNull("list refreshed with the new address", host.find("北京市北京市东城区花园路 5 号"));
        JsonObject added = address("李四");
        // 110101 is the area code stored for the first choice in each column.
        assertEquals("110101", Store.str(added, "area_code", ""));
        inRow("李四", "tv_default_address").performClick(); host.idle(1200);
        assertEquals(1, Store.integer(added, "is_default", 0));
        inRow("示例用户", "tv_delete").performClick(); host.idle(500);
        host.tap("tv_positive_text"); host.idle(1200);
        // Deletion is checked both in the store and on screen.
        assertNull(address("示例用户"));
        assertNull(host.find("示例路 2 号"));
    }

    /** The first address added to an empty book takes the empty tip's place. */
    @Test public void firstAddressReplacesTheEmptyTip() throws Exception {
        AppHost.startServer();
        // The table is cleared after the server starts and before the screens load, so the list
        // opens empty.
        AppHost.server.store.table("addresses").clear();
        openAddresses();
        assertNotNull(host.find("暂无数据"));
        host.tap("添加"); host.idle(800);
        host.type("et_name", "李四"); host.type("et_phone", "13900000009"); host.type("et_address", "花园路 5 号");
        host.tap("tv_area"); host.idle(800);
        host.tap("tv_confirm"); host.idle(300);
        host.tap("保存"); host.idle(1500);
        assertNotNull(host.find("北京市北京市东城区花园路 5 号"));
        assertNull(host.find("暂无数据"));
    }
}
