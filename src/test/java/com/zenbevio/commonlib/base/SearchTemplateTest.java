/*
 * Exercises the mall's goods search inside the running app. Tests can seed goods into the stub
 * server's store, then open SearchGoodsActivity from the mall screen and submit keywords through
 * the search box's IME action. They then inspect the result list, its load-more footer and the
 * pager's tabs. submit and openSearch are the shared steps. submit needs a search screen already
 * on top, because it looks the box up on the current screen.
 */
package com.zenbevio.commonlib.base;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.navigation.Navigator;
import app.util.CacheManager;
import host.AppHost;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The search template (box + tabs + pager), as the mall's goods search uses it; its paged result list with the load-more footer. */
@RunWith(RobolectricTestRunner.class)
public class SearchTemplateTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Types the key and fires the same editor action the keyboard's search key sends, then gives
     * the request and the list update 1.5 s to settle.
     */
    private void submit(String key) throws Exception {
        EditText box = (EditText) host.find("et_search_friend");
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.idle(1500);
    }

    private void openSearch() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(1500);
        Navigator.INSTANCE.openMallSelected(host.top()); // the "yx_list" target of the centre wheel / banners
        host.idle(1000);
        host.tap("iv_search");
        host.idle(800);
        assertEquals("SearchGoodsActivity", host.top().getClass().getSimpleName());
    }

    /** A result list longer than a page loads the next page at its end, then shows its end. */
    @Test
    public void resultsLoadPageByPageUntilTheEnd() throws Exception {
        // Twelve copies of the first seeded good are added, each with the next free id and a name
        // holding the keyword. The search then finds these twelve.
        Store st = AppHost.startServer().store;
        for (int i = 1; i <= 12; i++) {
            JsonObject g = st.table("goods").get(0).deepCopy();
            g.addProperty("id", st.nextId("goods"));
            g.addProperty("name", "徒步袜 " + i);
            st.insert("goods", g);
        }
        openSearch();
        submit("徒步袜");
        RecyclerView list = (RecyclerView) host.find("recycler_search");
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // A first page holds ten items, so two of the twelve matches are still on the server, and
        // the end footer must not show yet.
        assertEquals(10, adapter.getData().size());
        assertNull(host.find("没有更多了"));
        // Each scroll to the last item can start a load-more; several rounds with idle time let
        // the second page of two items arrive.
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(adapter.getItemCount() - 1);
            host.idle(1000);
        }
        assertEquals(12, adapter.getData().size());
        // One more scroll to the end, once no page is left, makes the list show its end footer.
        list.scrollToPosition(adapter.getItemCount() - 1);
        host.idle(500);
        assertNotNull(host.find("没有更多了"));
    }

    @Test
    public void blankQueryIsRefusedAndAKeywordSearchesTheShownTab() throws Exception {
        openSearch();
        assertNotNull(host.find("商品"));
        assertNotNull(host.find("店铺"));

        // A keyword of only spaces is refused with the box's hint as a toast, and no results are
        // loaded.
        submit("   ");
        assertEquals("搜索商品", ShadowToast.getTextOfLatestToast());
        assertNull(host.find("高山红茶 100g"));

        submit("红茶");
        assertNotNull(host.find("高山红茶 100g"));
        assertNull(host.find("轻量双肩包"));

        // Tapping the store tab moves the pager to page 1. The next keyword then searches stores,
        // matching one seeded store name and not another.
        host.tap("店铺");
        host.idle(1500);
        assertEquals(1, ((ViewPager) host.find("vp_search")).getCurrentItem());
        submit("小铺");
        assertNotNull(host.find("山间小铺"));
        assertNull(host.find("海边杂货"));
    }
}
