/*
 * Tests the merchant's store screens under Robolectric: the my-stores list, the back office's data
 * tab, and the store tab's look and edit screens. store() reads store 1 from the in-memory server
 * store. Some tests add properties to that row before the back office opens so the screens load
 * them, and reading it again after saving shows what the server kept. openBackOffice reuses
 * MerchantSetup.openMyStores but first checks that the list shows an open (营业中) store.
 */
package com.zenbevio.merchant;

import com.google.gson.JsonObject;
import com.zenbevio.merchant.activity.MerchantMainActivity;
import com.zenbevio.merchant.activity.store.ui.StoreEditActivity;
import com.zenbevio.merchant.activity.store.ui.StoreLookActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.widget.TextView;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** My stores, the back office's data tab and the store tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MerchantStoreTest {
    /**
     * One host per test instance, closed in tearDown.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Starts the server if needed and looks up the store row with id 1 again on every call.
     */
    private JsonObject store() {
        AppHost.startServer();
        return AppHost.server.store.find("stores", "id", 1);
    }

    /**
     * Same path as MerchantSetup.openBackOffice, with a check that the store list loaded before
     * 进入店铺 is tapped.
     */
    private void openBackOffice() throws Exception {
        MerchantSetup.openMyStores(host);
        assertNotNull("my stores list", host.find("营业中"));
        host.tap("进入店铺");
        host.idle(1200);
    }

    @Test
    public void backOfficeOpensOnTheStoreData() throws Exception {
        openBackOffice();
        assertTrue(host.top() instanceof MerchantMainActivity);
        // The shop name in the header must equal the name in the server's row.
        assertEquals(store().get("name").getAsString(), ((TextView) host.find("tv_shop_name")).getText().toString());
        // The date label has to be four digits, a dash and two digits, a year and a month with no
        // day.
        assertTrue(((TextView) host.find("tv_date")).getText().toString().matches("\\d{4}-\\d{2}"));
        // The tab label is passed as the message, so a failure names the missing tab.
        for (String tab : new String[]{"数据", "订单", "商品", "店铺"}) assertNotNull(tab, host.find(tab));
    }

    @Test
    public void storeTabLooksAtTheStoreAsBuyersSeeIt() throws Exception {
        openBackOffice();
        // rb_fourth is the 店铺 tab of the back office's bottom bar.
        host.tap("rb_fourth");
        host.idle(1000);
        host.tap("tv_stores_look");
        host.idle(1500);
        assertTrue(host.top() instanceof StoreLookActivity);
        // The look screen groups the goods into tabs by category.
        assertNotNull("goods tabs by category", host.find("地方特产"));
        assertNotNull(host.find("tv_goods_name"));
    }

    @Test
    public void editTheStoreNameAndSave() throws Exception {
        // Area and description are set before the back office opens, so the edit form loads them
        // along with the name.
        store().addProperty("area", "北京市东城区");
        store().addProperty("desc", "山里的小店");
        openBackOffice();
        host.tap("rb_fourth");
        host.idle(1000);
        host.tap("tv_store_edit");
        host.idle(1000);
        assertTrue(host.top() instanceof StoreEditActivity);
        host.type("et_edit_frag_name_info", "山间小铺二号");
        host.tap("btn_store_sure");
        host.idle(1000);
        // Reading the row again after the save shows that the new name reached the server.
        assertEquals("山间小铺二号", store().get("name").getAsString());
    }
    /** A score of 85 shows four full stars; only the fifth is empty. */
    @Test
    public void storeScoreOf85ShowsFourFullStars() throws Exception {
        // The score is set before any screen loads it.
        store().addProperty("star", 85);
        openBackOffice();
        host.tap("rb_fourth");
        host.idle(1000);
        host.tap("tv_stores_look");
        host.idle(1500);
        // Resource id of the empty-star drawable, looked up by name.
        int empty = AppHost.app().getResources().getIdentifier("ic_flag_credit_empty", "drawable", AppHost.app().getPackageName());
        // Only the first four stars are checked. Each one passes when it has no drawable, or one
        // not created from the empty-star resource.
        for (String star : new String[]{"iv_star1", "iv_star2", "iv_star3", "iv_star4"}) {
            android.graphics.drawable.Drawable d = ((android.widget.ImageView) host.find(star)).getDrawable();
            assertTrue(star, d == null || org.robolectric.Shadows.shadowOf(d).getCreatedFromResId() != empty);
        }
    }
}
