/*
 * Robolectric test of the after-sale reason picker. It seeds an order with status 2 and signs in
 * as its owner. It then walks the Mine tab to the 待发货 order list and opens the order's detail and
 * the after-sale form. Last, it picks a reason from the dialog. The chosen reason must fill the
 * form field and the dialog must close. inPage narrows view lookups to the order pager's current
 * page.
 */
package app.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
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

/** After-sale reason list: order detail -> 申请售后 -> 申请原因. */
@RunWith(RobolectricTestRunner.class)
public class SelectItemDialogTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void pickedReasonFillsTheForm() throws Exception {
        AppHost.startServer();
        // Order for user 1 with status 2, which places it under the 待发货 tab; order_date is the
        // current time in seconds.
        JsonObject o = new JsonObject();
        o.addProperty("order_no", "AP20"); o.addProperty("user_id", 1); o.addProperty("status", 2);
        o.addProperty("store_id", 1); o.addProperty("order_type", 2); o.addProperty("express_way", 1);
        o.addProperty("total", 39.9); o.addProperty("order_date", System.currentTimeMillis() / 1000);
        JsonArray items = new JsonArray();
        JsonObject it = new JsonObject();
        it.addProperty("good_id", 1); it.addProperty("sku_id", "101"); it.addProperty("num", 1);
        items.add(it);
        o.add("items", items);
        AppHost.server.store.insert("orders", o);
        AppHost.app();
        // Keeps the agreement dialog from covering the first screen.
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(800);
        host.signIn("13800000001");
        host.tap("tv_tab_mine");
        host.idle(1000);
        RecyclerView rv = (RecyclerView) host.find("user_recycler_user_center");
        // Scrolls the user centre list 600 px at a time, up to 8 times, until the order entry row
        // has been bound and can be found.
        for (int i = 0; i < 8 && host.find("tv_entry_title") == null; i++) { rv.scrollBy(0, 600); host.idle(200); }
        host.tap("待发货");
        host.idle(1200);
        // The goods name is looked up in the current pager page only.
        View row = inPage("tv_goods_name");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // Walks up from the goods name until the view's parent is the list, so the whole row
        // receives the click.
        row.performClick();
        host.idle(1500);
        host.tap("tv_operate_order");                           // the product's 申请售后
        host.idle(1500);
        assertEquals("ApplyReimburseActivity", host.top().getClass().getSimpleName());
        host.tap("tv_apply_because");
        assertNotNull(host.find("申请原因"));
        host.tap("质量问题");
        host.idle(300);
        assertEquals("质量问题", ((TextView) host.find("tv_apply_because")).getText().toString());
        assertNull(host.find("申请原因"));
    }

    /**
     * Resolves the id name to a resource id and searches only the fragment of the page the pager
     * shows, so a view with the same id on a neighbouring page kept in memory is not matched. For
     * FragmentPagerAdapter, instantiateItem returns the fragment already added for that position.
     */
    private View inPage(String id) {
        ViewPager vp = (ViewPager) host.find("vp_user_mall_order");
        int res = AppHost.app().getResources().getIdentifier(id, "id", AppHost.app().getPackageName());
        Fragment page = (Fragment) ((FragmentPagerAdapter) vp.getAdapter()).instantiateItem(vp, vp.getCurrentItem());
        return page.requireView().findViewById(res);
    }
}
