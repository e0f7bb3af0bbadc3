package app.goods.dialog;

import android.view.View;
import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Add-spec-value dialog and spec-name dialog on step 2 of the merchant goods wizard (Mine -> 商家管理 -> 进入店铺 -> 商品 -> 编辑). */
@RunWith(RobolectricTestRunner.class)
public class SpecDialogsTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    /** Step 2 of the wizard for goods 6 (being edited), with several specs switched on. */
    private void openSpecs() throws Exception {
        AppHost.startServer().store.find("goods", "id", 6).addProperty("status", 0);   // the goods item being edited
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(800);
        host.signIn("13800000001");
        host.tap("tv_tab_mine");
        host.idle(1500);
        androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) host.find("user_recycler_user_center");
        for (int i = 0; i < 8 && host.find("商家管理") == null; i++) { rv.scrollBy(0, 600); host.idle(200); }
        host.tap("商家管理");
        host.idle(1000);
        host.tap("进入店铺");
        host.idle(1000);
        host.tap("rb_three");
        host.idle(1200);
        host.tap("tv_edit_goods");
        host.idle(1000);
        View row = host.find("已下架样品");
        while (row.getParent() != null && !(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.findViewById(row.getResources().getIdentifier("tv_edit", "id", row.getContext().getPackageName())).performClick();
        host.idle(1000);
        host.tap("tv_info_next");
        host.idle(800);
        System.out.println(host.screen());
        host.tap("cb_specification");
        host.idle(500);
    }

    /** A preset chosen in the spec-name dialog becomes the main spec's name. */
    @Test
    public void specNamePresetRenamesTheMainSpec() throws Exception {
        openSpecs();
        host.tap("tv_main_specification_name");
        host.tap("tv_color");                                   // preset 颜色
        host.tap("tv_confirm");
        assertEquals("颜色", ((TextView) host.find("tv_main_specification_name")).getText().toString());
    }

    /** A spec value added through its dialog appears in the main spec's row. */
    @Test
    public void addedSpecValueIsListed() throws Exception {
        openSpecs();
        host.tap("+");
        assertNotNull(host.find("添加规格"));
        host.type("et_specification_name", "红色");
        host.tap("tv_confirm");
        host.idle(300);
        assertNull(host.find("添加规格"));
        assertNotNull(host.find("红色"));
    }

}
