/*
 * Robolectric tests that walk the mall home and the pages it links to: sections, channels,
 * banners, JD goods, bargains, zero-buy, the selected home and search. A test may first edit the
 * stub server's store (banners, goods, bargains, commonly_functions), then launch the app. It
 * drives the UI with AppHost taps or raw touch events, and asserts on shown text, the top
 * activity, toasts or store rows. openMallHome reaches the mall through the centre wheel. tapRow
 * and clickIn click list rows or the first clickable view. shownRows and firstRowOfShownPage read
 * only the visible page of a paged list. Tests that replace banners blank the cached
 * mall_home_banner so banners cached by an earlier test are not shown.
 */
package com.zenbevio.mall;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenbevio.mall.activity.detail.ui.GoodsDetailActivity;
import com.zenbevio.mall.activity.home.ui.ZeroBuyerAllGoodsActivity;
import com.zenbevio.mall.activity.home.ui.ZeroBuyerHomeActivity;
import com.zenbevio.mall.activity.home.ui.MallMultiChannelActivity;
import com.zenbevio.mall.activity.home.ui.MallChannelMultiCategoryFragment;
import com.zenbevio.mall.activity.jd.ui.JdGoodsDetailActivity;
import com.zenbevio.mall.activity.jd.ui.JdHomeActivity;
import com.zenbevio.mall.activity.jd.ui.JdSearchActivity;
import com.zenbevio.mall.activity.selected.ui.SelectedHomeActivity;
import com.zenbevio.mall.activity.cart.ui.CommitOrderActivity;
import com.zenbevio.mall.activity.reduction.ui.ReductionActivity;
import com.zenbevio.mall.activity.reduction.ui.ReductionDetailActivity;
import com.zenbevio.mall.activity.reduction.ui.ReductionHomeActivity;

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
import static org.junit.Assert.assertTrue;

/** Mall home, its category tab, JD goods, bargains, goods detail, zero-buy, selected home, search, targeted goods, from the start. */
@RunWith(RobolectricTestRunner.class)
public class MallHomeTest {
    /**
     * One host per test instance, closed after each test.
     */
    private final AppHost host = new AppHost();
    @After public void tearDown() { host.close(); }

    /**
     * Launches without signing in; tests that need a user call signIn afterwards.
     */
    private void start() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(1500);
    }

    /** Opens 商城 from the centre wheel (item 1, type 3 "shop"). */
    private void openMallHome() throws Exception {
        // Opens the centre tab's wheel and taps v_tab_right. It then aims at a point on the
        // wheel's vertical centre line, three quarters of its half-width above the centre: a
        // 400×400 wheel gives x = 200 and y = 200 − 200 × 0.75 = 50.
        host.tap("iv_tab_center"); host.idle(800);
        View wheel = host.find("wheelView");
        host.tap("v_tab_right");
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f - wheel.getWidth() / 2f * 0.75f;
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms apart at the same point are sent straight to the
        // wheel as a tap, instead of tapping a view by id.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.idle(1500);
    }

    /** Clicks the first clickable view of the type under root. */
    static boolean clickIn(View root, Class<?> type) {
        if (type.isInstance(root) && root.hasOnClickListeners()) { root.performClick(); return true; }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (clickIn(((ViewGroup) root).getChildAt(i), type)) return true;
        return false;
    }

    /**
     * Climbs from v to the view sitting directly under a RecyclerView, then clicks that row item
     * instead of an inner text view; v must be inside a RecyclerView.
     */
    static void tapRow(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Store 1 belongs to user 1, so adding its goods is refused with a toast. Adding store 2's
     * backpack with count 2 must leave exactly one cart row, with num 2.
     */
    @Test public void homeSectionsAndCategoryTabLeadToTheDetailWhichAddsToCart() throws Exception {
        start();
        host.signIn("13800000001");
        // Emptying user 1's cart first makes the final size check count only the row this test
        // adds.
        AppHost.server.store.table("cart").removeIf(c -> Store.integer(c, "user_id", 0) == 1);
        openMallHome();
        assertNotNull("own-sale section", host.find("自营"));
        assertNotNull("street section goods", host.find("轻量双肩包"));
        View tabGoods = host.find("tv_goods_des");                    // first category tab's grid
        assertEquals("高山红茶 100g", ((TextView) tabGoods).getText().toString());
        tapRow(tabGoods); host.idle(1500);
        assertTrue(host.top() instanceof GoodsDetailActivity);
        assertEquals("高山红茶 100g", ((TextView) host.find("tv_goods_name")).getText().toString());
        host.tap("加入购物车"); host.idle(800);
        assertEquals("不能购买自己的商品", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());   // store 1 is user 1's own
        host.back();
        // After back, the mall home is shown again and its street section row is tapped.
        tapRow(host.find("轻量双肩包")); host.idle(1500);               // street section, store 2
        host.tap("加入购物车"); host.idle(800);
        // The count is typed into the spec dialog before tv_specifications_confirm.
        host.type("et_edit_count", "2");
        host.tap("tv_specifications_confirm"); host.idle(1200);
        assertEquals(1, AppHost.server.store.where("cart", "user_id", 1).size());
        assertEquals(2, Store.integer(AppHost.server.store.where("cart", "user_id", 1).get(0), "num", 0));
    }

    /**
     * Replaces all advert banners with one type-3 "0元购" banner at index 0, so the first clickable
     * banner image opens the zero-buy home.
     */
    @Test public void zeroBuyBannerOpensZeroHomeAndItsMoreList() throws Exception {
        AppHost.startServer();
        JsonObject b = new JsonObject();
        b.addProperty("position", "advert"); b.addProperty("title", "0元购"); b.addProperty("icon", "{base}img/advert_goods.png");
        b.addProperty("type", 3); b.addProperty("url", ""); b.addProperty("good_id", 0);
        AppHost.server.store.table("banners").removeIf(x -> "advert".equals(Store.str(x, "position", "")));   // the only banner page
        AppHost.server.store.table("banners").add(0, b);
        // The app and cache are touched only after the store is edited, and before start launches.
        AppHost.app();
        CacheManager.getInstance().put("mall_home_banner", "");          // the banner another test's home cached
        start();
        openMallHome();
        clickIn(host.find("banner_mall_home"), ImageView.class); host.idle(1500);
        assertTrue(host.top() instanceof ZeroBuyerHomeActivity);
        assertNotNull(host.find("新人0元购"));
        assertNotNull(host.find("木刻书签（四枚）"));
        host.tap("更多"); host.idle(1500);
        assertTrue(host.top() instanceof ZeroBuyerAllGoodsActivity);
        assertEquals("新人0元购", ((TextView) host.find("tv_title_bar_title")).getText().toString());
        // The goods name is tapped through its row, which opens the goods detail.
        tapRow(host.find("木刻书签（四枚）")); host.idle(1500);
        assertTrue(host.top() instanceof GoodsDetailActivity);
    }

    /** The mall home's 更多 and channels; 京东好货's 更多 opens the JD home, its search and a goods detail. */
    /** The first goods name on the single channel's shown sort page. */
    private String firstRowOfShownPage() {
        // Gets the page fragment for the pager's current item from its adapter. findViewById
        // returns the first tv_goods_des in that page's view tree, which is taken as the first
        // row.
        androidx.viewpager.widget.ViewPager vp = (androidx.viewpager.widget.ViewPager) host.find("vp_mall_channel");
        View page = ((com.zenbevio.commonlib.base.CommonFragmentAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView();
        return ((TextView) page.findViewById(com.zenbevio.mall.R.id.tv_goods_des)).getText().toString();
    }

    /**
     * Follows the home's links in order. First the first section's 更多 and a channel. Then the 循环购
     * and 合合 single-channel pages with their sorts. Then 京东好货's 更多 into the JD home, its search
     * and a goods detail, where the coupon button reports that JD is not installed.
     */
    @Test public void sectionMoreAndChannelsOpenTheirListsAndJdGoods() throws Exception {
        start();
        openMallHome();
        host.tap("更多"); host.idle(1500);                                // 0元购, the first section
        assertTrue(host.top() instanceof ZeroBuyerHomeActivity);
        host.back();
        host.tap("旅行用品"); host.idle(1500);                             // a channel
        assertTrue(host.top() instanceof MallMultiChannelActivity);
        assertEquals("旅行用品", ((TextView) host.find("tv_title_bar_title")).getText().toString());
        host.back();
        View cycle = host.find("循环购");                                 // 循环购 and 合合 open the single channel
        while (!(cycle.getParent() instanceof RecyclerView)) cycle = (View) cycle.getParent();
        // Finds the row holding the section title and clicks that row's own tv_to_more. A tap on
        // the text 更多 would open the first section's list instead.
        cycle.findViewById(com.zenbevio.mall.R.id.tv_to_more).performClick(); host.idle(1500);
        assertEquals("循环购", ((TextView) host.find("tv_title_bar_title")).getText().toString());
        assertNotNull(host.find("赠129积分"));
        host.tap("价格"); host.idle(1500);                                 // price, low first
        assertEquals("折叠旅行水壶", firstRowOfShownPage());
        host.back();
        View hehe = host.find("合合商品");
        while (!(hehe.getParent() instanceof RecyclerView)) hehe = (View) hehe.getParent();
        hehe.findViewById(com.zenbevio.mall.R.id.tv_to_more).performClick(); host.idle(1500);
        assertEquals("合合商品", ((TextView) host.find("tv_title_bar_title")).getText().toString());
        assertEquals("木刻书签（四枚）", firstRowOfShownPage());           // newest first
        host.back();
        View jd = host.find("京东好货");
        while (!(jd.getParent() instanceof RecyclerView)) jd = (View) jd.getParent();
        jd.findViewById(com.zenbevio.mall.R.id.tv_to_more).performClick(); host.idle(1500);
        assertTrue(host.top() instanceof JdHomeActivity);
        assertNotNull(host.find("京东自营 保温杯 500ml"));
        // iv_title_left_img on the JD home opens the JD search page.
        host.tap("iv_title_left_img"); host.idle(1000);
        assertTrue(host.top() instanceof JdSearchActivity);
        host.type("et_search", "颈枕");
        ((TextView) host.find("et_search")).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH); host.idle(1500);
        // The search result is tapped through its row, which opens the JD goods detail.
        tapRow(host.find("京东自营 便携颈枕")); host.idle(1500);
        assertTrue(host.top() instanceof JdGoodsDetailActivity);
        host.tap("btn_get_coupon"); host.idle(800);
        assertEquals("未安装京东", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Badge and name of each goods row in the shown tab of a channel page (its one resumed list). */
    private java.util.List<String> shownRows() {
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            // Looks through every fragment of the top activity and keeps only resumed
            // MallChannelMultiCategoryFragment instances.
            if (!(f instanceof MallChannelMultiCategoryFragment) || !f.isResumed()) continue;
            RecyclerView list = f.getView().findViewById(com.zenbevio.mall.R.id.recycler_channel_category);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView badge = list.getChildAt(i).findViewById(com.zenbevio.mall.R.id.tv_goods_type);
                if (badge == null) continue;                             // the load-more footer
                // Each row gives "badge name" when the badge is visible, else just the name, e.g.
                // "地摊 轻量双肩包". Only rows that are currently attached children are read.
                rows.add((badge.getVisibility() == View.VISIBLE ? badge.getText() + " " : "") + ((TextView) list.getChildAt(i).findViewById(com.zenbevio.mall.R.id.tv_goods_des)).getText());
            }
        }
        return rows;
    }

    /** A channel row's page has that category's sub-categories as tabs, each listing its own goods. */
    @Test public void channelRowShowsItsOwnSubCategoriesAndTheirGoods() throws Exception {
        // The 旅行用品 page must not show 地方特产, a tab from another list, and each tab lists only its
        // own goods.
        start();
        openMallHome();
        host.tap("旅行用品"); host.idle(1500);
        assertNull(host.find("地方特产"));
        assertEquals("[地摊 折叠旅行水壶]", shownRows().toString());       // first tab 水具
        host.tap("箱包"); host.idle(1500);
        assertEquals("[地摊 轻量双肩包]", shownRows().toString());
    }

    /** The 自营 and 地摊 sections' 更多 lists badge their goods 自营 and 地摊. */
    @Test public void ownSaleAndStreetListsBadgeTheirGoods() throws Exception {
        // Both the 自营 and 地摊 sections are opened through their row's tv_to_more.
        start();
        openMallHome();
        View own = host.find("自营");
        while (!(own.getParent() instanceof RecyclerView)) own = (View) own.getParent();
        own.findViewById(com.zenbevio.mall.R.id.tv_to_more).performClick(); host.idle(1500);
        assertEquals("[自营 手工桃酥礼盒, 自营 高山红茶 100g]", shownRows().toString());   // first tab 地方特产
        host.back();
        View street = host.find("地摊商品");
        while (!(street.getParent() instanceof RecyclerView)) street = (View) street.getParent();
        street.findViewById(com.zenbevio.mall.R.id.tv_to_more).performClick(); host.idle(1500);
        // On the street list the 旅行用品 tab shows both street goods, each badged 地摊.
        host.tap("旅行用品"); host.idle(1500);
        assertEquals("[地摊 轻量双肩包, 地摊 折叠旅行水壶]", shownRows().toString());
    }

    /** The seed's type-1 advert banner (邀请好友) opens its page. */
    @Test public void webBannerOpensItsPage() throws Exception {
        // With only the type-1 advert left, the first banner image opens WebActivity with a
        // web_url containing img/invite.html.
        AppHost.startServer();
        AppHost.server.store.table("banners").removeIf(x -> "advert".equals(Store.str(x, "position", "")) && Store.integer(x, "type", 0) != 1);
        AppHost.app();
        CacheManager.getInstance().put("mall_home_banner", "");
        start();
        openMallHome();
        clickIn(host.find("banner_mall_home"), ImageView.class); host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.commonlib.base.WebActivity);
        assertTrue(host.top().getIntent().getStringExtra("web_url").contains("img/invite.html"));
    }

    /**
     * Adds a 优选 entry with function yx_list to the Mine tab by copying the first
     * commonly_functions row and dropping its id. It also puts a type-3 advert banner first. The
     * Mine list is scrolled until 优选 shows.
     */
    @Test public void selectedHomeFromMineShowsPointsAndTabsAndSearches() throws Exception {
        AppHost.startServer();
        JsonObject f = AppHost.server.store.table("commonly_functions").get(0).deepCopy();
        f.addProperty("title", "优选"); f.addProperty("function", "yx_list"); f.remove("id");
        AppHost.server.store.insert("commonly_functions", f);
        JsonObject b = new JsonObject();
        b.addProperty("position", "advert"); b.addProperty("icon", "{base}img/advert_goods.png"); b.addProperty("type", 3); b.addProperty("url", "");
        AppHost.server.store.table("banners").add(0, b);
        start();
        host.signIn("13800000001");
        host.tap("tv_tab_mine"); host.idle(1000);
        RecyclerView rv = (RecyclerView) host.find("user_recycler_user_center");
        for (int i = 0; i < 8 && host.find("优选") == null; i++) { rv.scrollBy(0, 600); host.idle(200); }
        host.tap("优选"); host.idle(1500);
        assertTrue(host.top() instanceof SelectedHomeActivity);
        assertEquals("120", ((TextView) host.find("tv_gift_point")).getText().toString());
        assertNotNull(host.find("旅行用品"));
        host.tap("ll_banner2"); host.idle(1500);                         // banner type 3
        assertTrue(host.top() instanceof com.zenbevio.mall.activity.selected.ui.SelectedMealActivity);
        assertNotNull(host.find("折叠旅行水壶"));
        host.tap("tv_tab_sale"); host.idle(1500);                         // best sellers first
        assertEquals("木刻书签（四枚）", ((TextView) host.find("tv_goods_name")).getText().toString());
        host.back();
        host.tap("iv_search"); host.idle(1000);
        host.type("et_search_friend", "桃酥");
        ((TextView) host.find("et_search_friend")).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH); host.idle(1500);
        assertNotNull(host.find("手工桃酥礼盒"));
        // The 桃酥 search must leave out goods whose names do not match.
        assertEquals(null, host.find("高山红茶 100g"));
        host.tap("店铺"); host.idle(1000);                                 // a store the buyer does not own opens its page
        host.type("et_search_friend", "海边");
        ((TextView) host.find("et_search_friend")).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH); host.idle(1500);
        host.tap("海边杂货"); host.idle(1500);
        assertEquals("海边杂货", ((TextView) host.find("tv_hh_company")).getText().toString());

    }
    /** Signs in and opens 砍价 from a type-5 banner of the mall home. */
    private void openBargainHome() throws Exception {
        // Makes one type-5 "砍价" banner the only advert and blanks the cached banners. It then
        // launches, signs in user 1, opens the mall home and clicks the first banner image.
        AppHost.startServer();
        JsonObject b = new JsonObject();
        b.addProperty("position", "advert"); b.addProperty("title", "砍价"); b.addProperty("icon", "{base}img/advert_goods.png");
        b.addProperty("type", 5); b.addProperty("url", ""); b.addProperty("good_id", 0);
        AppHost.server.store.table("banners").removeIf(x -> "advert".equals(Store.str(x, "position", "")));
        AppHost.server.store.table("banners").add(0, b);
        AppHost.app();
        CacheManager.getInstance().put("mall_home_banner", "");
        start();
        host.signIn("13800000001");
        openMallHome();
        clickIn(host.find("banner_mall_home"), ImageView.class); host.idle(1500);
    }

    /** User 1 has a bargain running on goods 4, nothing cut yet. */
    private static void myRunningBargain() {
        // The bargain runs from 129.00 down to a floor of 69.00, so 129.00 − 69.00 = 60.00 can be
        // cut in all.
        AppHost.startServer();
        JsonObject mine = new JsonObject();
        mine.addProperty("user_id", 1); mine.addProperty("good_id", 4); mine.addProperty("price", 129.0);
        // start_time is in Unix seconds; the ended-bargain test moves it two days back.
        mine.addProperty("low_price", 69.0); mine.addProperty("start_time", System.currentTimeMillis() / 1000);
        AppHost.server.store.insert("bargains", mine);
    }

    @Test public void bargainHomeListsGoodsAndMyBargainWhichBuysDirectly() throws Exception {
        myRunningBargain();
        JsonObject cut = new JsonObject();
        // The help row is tied to the bargain through that bargain's stored id.
        cut.addProperty("bargaining_id", Store.integer(AppHost.server.store.where("bargains", "user_id", 1).get(0), "id", 0));
        cut.addProperty("user_id", 1); cut.addProperty("price", 20.0);
        AppHost.server.store.insert("bargain_helps", cut);
        openBargainHome();
        assertTrue(host.top() instanceof ReductionHomeActivity);
        assertNotNull(host.find("轻量双肩包"));
        // With one 20.00 cut, 129.00 − 20.00 − 69.00 = 40.00 is left to cut, and ordering directly
        // costs 129.00 − 20.00 = 109.00.
        assertNotNull("my bargain, 20 cut", host.find("砍剩40.00元"));
        host.tap("直接下单"); host.idle(1500);
        assertTrue(host.top() instanceof CommitOrderActivity);
        assertEquals("¥109.00", ((TextView) host.find("tv_total_price")).getText().toString());
    }

    /** An ended bargain on the goods shows its help records on the goods' bargain page. */
    @Test public void anEndedBargainsRecordsShowFromTheGoodsDetail() throws Exception {
        myRunningBargain();
        JsonObject b = AppHost.server.store.where("bargains", "user_id", 1).get(0);
        // Shifting the start two days back makes this the ended bargain the test needs.
        b.addProperty("start_time", System.currentTimeMillis() / 1000 - 2 * 24 * 3600);
        JsonObject cut = new JsonObject();
        cut.addProperty("bargaining_id", Store.integer(b, "id", 0)); cut.addProperty("user_id", 1); cut.addProperty("price", 20.0);
        AppHost.server.store.insert("bargain_helps", cut);
        openBargainHome();
        // The bargain goods row is tapped through its stock label.
        tapRow(host.find("tv_goods_stock")); host.idle(1500);
        host.tap("iv_btn_buy"); host.idle(1500);
        assertTrue(host.top() instanceof ReductionActivity);
        assertNotNull(host.find("砍掉20.00元"));
    }

    /**
     * No bargain is seeded, so iv_btn_buy starts one on goods 4 (轻量双肩包). The first iv_btn_kan cut
     * is 20.00, leaving 40.00 to the floor. Buying without further cuts then orders at 109.00.
     */
    @Test public void bargainDetailStartsTheBargainAndTheFirstCutIsRecorded() throws Exception {
        openBargainHome();
        assertTrue(host.top() instanceof ReductionHomeActivity);
        tapRow(host.find("轻量双肩包")); host.idle(1500);
        assertTrue(host.top() instanceof ReductionDetailActivity);
        assertEquals("轻量双肩包", ((TextView) host.find("tv_goods_name")).getText().toString());
        host.tap("iv_btn_buy"); host.idle(1500);
        assertTrue(host.top() instanceof ReductionActivity);
        host.tap("iv_btn_kan"); host.idle(2500);
        JsonObject bargain = AppHost.server.store.where("bargains", "user_id", 1).get(0);
        assertEquals(4, Store.integer(bargain, "good_id", 0));
        assertNotNull("the first cut in the help records", host.find("砍掉20.00元"));
        assertEquals("已砍20.00元，仅差40.00元砍到底", ((TextView) host.find("tv_pro")).getText().toString());
        host.tap("btn_buy"); host.idle(1500);                                     // 不砍了，直接购买
        assertTrue(host.top() instanceof CommitOrderActivity);
        assertEquals("¥109.00", ((TextView) host.find("tv_total_price")).getText().toString());
    }
    /**
     * A running bargain on goods 4 already exists, so iv_btn_buy keeps the detail on top and
     * toasts the mall_kj_limit string.
     */
    @Test public void aRunningBargainBlocksStartingAnotherOnTheSameGoods() throws Exception {
        myRunningBargain();
        openBargainHome();
        tapRow(host.find("tv_goods_stock")); host.idle(1500);
        assertTrue(host.top() instanceof ReductionDetailActivity);
        host.tap("iv_btn_buy"); host.idle(800);
        assertTrue("stays on the detail", host.top() instanceof ReductionDetailActivity);
        assertEquals(AppHost.app().getString(com.zenbevio.mall.R.string.mall_kj_limit), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test public void detailShowsSalesOfAMillionOrMoreWithOneDecimal() throws Exception {
        // Sales of 1234567 show in units of 10,000 with one decimal. 1234567 / 10000 = 123.4567
        // becomes "123.4", cut off rather than rounded to 123.5.
        AppHost.startServer().store.find("goods", "id", 1).addProperty("sales", 1234567);
        start();
        openMallHome();
        // The first tv_goods_des on the home belongs to 高山红茶 100g, which is goods 1.
        tapRow(host.find("tv_goods_des")); host.idle(1500);
        assertEquals("销量123.4w", ((TextView) host.find("tv_sale_quantity")).getText().toString());
    }
}
