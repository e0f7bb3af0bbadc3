/*
 * Robolectric tests of a merchant's goods screens for store 1, run through AppHost against the
 * Store of its local server. Each test first edits goods rows (a status, type, prices, specs or
 * detail blocks) through goods or bargainGoods6, then opens the goods tab with openGoods and walks
 * the screens by view id name or shown text. Results are checked on screen and in the Store rows
 * the server wrote, which also shows when a refusal sent nothing. Helpers find buttons inside list
 * rows and scroll lists to their end to trigger paging.
 */
package com.zenbevio.merchant;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbevio.merchant.activity.goods.ui.BatchSettingActivity;
import com.zenbevio.merchant.activity.goods.ui.EditGoodsActivity;
import com.zenbevio.merchant.activity.goods.ui.GoodsUploadSuccessActivity;
import com.zenbevio.merchant.activity.goods.ui.ParticipateZeroBuyerActivity;
import com.zenbevio.merchant.activity.goods.ui.PreviewGoodsDetailActivity;
import com.zenbevio.merchant.activity.goods.ui.PublishGoodsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Goods management of store 1 (off shelf, edit list, zero buy, module, wizard, step 1, price, bargain price, detail, upload success, preview, category, pickup addresses), reached Mine -> 商家管理 -> 进入店铺 -> 商品. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MerchantGoodsTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Starts the server if needed and returns the goods row with this id; tests change it before
     * opening screens so the server serves those values, and read it afterwards to see what was
     * saved.
     */
    private JsonObject goods(int id) {
        AppHost.startServer();
        return AppHost.server.store.find("goods", "id", id);
    }

    /**
     * Opens the merchant back office, then its third tab, the goods list; the idle lets the first
     * page load.
     */
    private void openGoods() throws Exception {
        MerchantSetup.openBackOffice(host);
        host.tap("rb_three");
        host.idle(1200);
    }

    /** Taps the button with this id name in the list row that shows the given text. */
    private void tapInRow(String rowText, String button) throws Exception {
        // host.find returns the view showing the text; climbing parents until the next one is the
        // RecyclerView gives the whole row item, so the button lookup searches only that row even
        // though every row has a button with the same id.
        View v = host.find(rowText);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        View b = v.findViewById(v.getResources().getIdentifier(button, "id", v.getContext().getPackageName()));
        b.performClick();
        host.idle(500);
    }

    private RecyclerView scrollToEnd(String list) throws Exception {
        RecyclerView rv = (RecyclerView) host.find(list);
        // Jumps to the last adapter position, which is what asks for the next page in
        // onSaleListEndsAfterTheLastPage; the 1500 ms idle gives that request time to come back.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        host.idle(1500);
        return rv;
    }

    @Test
    public void takeGoodsOffTheShelfAfterConfirming() throws Exception {
        openGoods();
        tapInRow("木刻书签（四枚）", "tv_off_shelf");
        assertNotNull(host.find("是否下架该商品"));
        host.tap("是");
        host.idle(1000);
        // Confirming sets status 2, the value this class also uses for goods waiting to go on
        // sale, and the row then drops out of the on-sale list.
        assertEquals(2, goods(5).get("status").getAsInt());
        assertNull("gone from the on-sale list", host.find("木刻书签（四枚）"));
    }

    @Test
    public void onSaleItemOpensThePreview() throws Exception {
        openGoods();
        host.tap("手工桃酥礼盒");
        host.idle(1000);
        assertTrue(host.top() instanceof PreviewGoodsDetailActivity);
        assertNotNull(host.find("tv_goods_title"));
        assertEquals("手工桃酥礼盒", ((android.widget.TextView) host.find("tv_goods_title")).getText().toString());
    }

    @Test
    public void joinTheZeroPriceBuyWithACount() throws Exception {
        openGoods();
        tapInRow("高山红茶 100g", "tv_participate_zero_buyer");
        host.idle(800);
        assertTrue(host.top() instanceof ParticipateZeroBuyerActivity);
        host.type("et_count", "5");
        host.tap("tv_participate_zero_buyer");
        host.idle(1000);
        // Joining marks the goods row with is_zero 1 and stores the typed count as zero_stock.
        assertEquals(1, goods(1).get("is_zero").getAsInt());
        assertEquals(5, goods(1).get("zero_stock").getAsInt());
    }

    @Test
    public void putWaitingGoodsOnTheShelfFromTheEditList() throws Exception {
        goods(2).addProperty("status", 2);   // waiting to go on sale
        openGoods();
        host.tap("tv_edit_goods");
        host.idle(1000);
        tapInRow("手工桃酥礼盒", "tv_edit");
        host.idle(1000);
        // The row's tv_edit button in the edit list puts waiting goods back on sale: status goes
        // from 2 to 1.
        assertEquals(1, goods(2).get("status").getAsInt());
    }

    @Test
    public void publishChoosesAModuleThenOpensTheWizard() throws Exception {
        openGoods();
        host.tap("tv_publish_goods");
        host.idle(1000);
        assertTrue(host.top() instanceof PublishGoodsActivity);
        // A module must be picked before tv_to_add_goods opens the wizard.
        host.tap("普通商品");
        host.tap("tv_to_add_goods");
        host.idle(1000);
        assertTrue(host.top() instanceof EditGoodsActivity);
        assertNotNull(host.find("et_goods_name"));
    }

    /** The wizard refuses an empty name (step 1) and an empty price (step 2) on the device: nothing reaches the server. */
    @Test
    public void emptyNameOrPriceIsRefusedBeforeAnyRequest() throws Exception {
        // Status 0 puts goods 6 in the edit list, where its row is found by its current name.
        goods(6).addProperty("status", 0);   // a goods item still being edited (the only one)
        openGoods();
        host.tap("tv_edit_goods");
        host.idle(1000);
        tapInRow("已下架样品", "tv_edit");
        host.idle(1000);
        assertTrue(host.top() instanceof EditGoodsActivity);
        host.type("et_goods_name", "");
        host.tap("tv_info_next");
        assertEquals("请输入商品标题", ShadowToast.getTextOfLatestToast());
        assertNotNull("still on step 1", host.find("tv_info_next"));
        host.type("et_goods_name", "木刻书签 新款");
        host.tap("tv_info_next");
        host.idle(800);
        host.type("et_goods_price", "");
        host.tap("tv_to_next");
        host.idle(500);
        assertEquals("请输入商品价格", ShadowToast.getTextOfLatestToast());
        // The unchanged name and status 0 show that neither refusal sent a save to the server.
        assertEquals("已下架样品", goods(6).get("name").getAsString());
        assertEquals(0, goods(6).get("status").getAsInt());
    }

    /** The on-sale list (20 a page) stops at the last page: over 20 goods load as page 1 and 2, then the end mark shows. */
    @Test
    public void onSaleListEndsAfterTheLastPage() throws Exception {
        AppHost.startServer();
        // 22 extra goods of store 1 with ids 100 to 121; together with the goods already in the
        // Store they fill more than one 20-item page.
        for (int i = 0; i < 22; i++) {
            AppHost.server.store.insert("goods", JsonParser.parseString("{\"id\":" + (100 + i) + ",\"name\":\"批量商品" + i
                    + "\",\"price\":10,\"origin_price\":12,\"type\":1,\"category_id\":1,\"store_id\":1,\"stock\":5}").getAsJsonObject());
        }
        openGoods();
        // The first jump reaches the end of page 1 and asks for page 2; the second reaches the
        // real end, where 批量商品21 and the end mark show.
        scrollToEnd("recycler_goods_manager");   // the end of page 1 asks for page 2
        RecyclerView rv = scrollToEnd("recycler_goods_manager");
        int shown = rv.getAdapter().getItemCount();
        assertNotNull(host.find("批量商品21"));
        assertNotNull(host.find("没有更多了"));
        // A third jump at the end must not add rows, so the item count taken before stays the
        // same.
        scrollToEnd("recycler_goods_manager");
        assertEquals("no page after the last", shown, rv.getAdapter().getItemCount());
    }
    /** The shelved sample (goods 6) opened for editing, on to its price step. */
    /** Goods 6 as an unlisted bargain item (type 10) priced 100. */
    private JsonObject bargainGoods6() {
        // Type 10 makes the wizard show the bargain price step; origin_price 100 is what the price
        // field shows, as the bargain test checks.
        JsonObject g = goods(6);
        g.addProperty("status", 0);
        g.addProperty("type", 10);
        g.addProperty("origin_price", 100);
        return g;
    }

    /**
     * Opens goods 6 from the edit list and presses Next on step 1 with its saved name, landing on
     * the price step; callers must first give goods 6 a status that lists it there, such as 0.
     */
    private void openPriceStepOfGoods6() throws Exception {
        openGoods();
        host.tap("tv_edit_goods");
        host.idle(1000);
        tapInRow("已下架样品", "tv_edit");
        host.idle(1000);
        host.tap("tv_info_next");
        host.idle(1000);
    }

    /** An item being edited goes through info (a picture added from the gallery), price and
     *  detail (a picture block added) to review, then previews. */
    @Test
    public void editedGoodsGoThroughTheThreeStepsToReview() throws Exception {
        goods(6).addProperty("status", 0);
        // One saved text block for goods 6, which the detail step must show when reached.
        AppHost.server.store.insert("goods_details", JsonParser.parseString("{\"good_id\":6,\"content\":[{\"type\":\"1\",\"content\":\"整块椴木手工雕刻\"}]}").getAsJsonObject());
        openGoods();
        host.tap("tv_edit_goods");
        host.idle(1000);
        tapInRow("已下架样品", "tv_edit");
        host.idle(1000);
        host.type("et_goods_name", "木刻书签 新款");
        RecyclerView pics = (RecyclerView) host.find("recycler_goods_pic");
        // In the picture strip the add slot sits just before the last child, the video slot.
        pics.getChildAt(pics.getChildCount() - 2).performClick();   // the add-picture slot, before the video slot
        host.idle(500);
        host.pickInGallery(1);
        host.tap("tv_info_next");
        host.idle(800);
        host.type("et_goods_price", "8");
        host.tap("tv_to_next");
        host.idle(1500);
        assertNotNull("detail step shows the saved text", host.find("整块椴木手工雕刻"));
        host.tap("iv_add_pic_detail");                               // a picture block, its picture from the gallery
        host.tap("tv_add_pic");
        host.pickInGallery(1);
        host.tap("tv_confirm_publish");
        host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof GoodsUploadSuccessActivity);
        String files = System.getProperty("app.base_url") + "files/";
        // Uploaded pictures come back as addresses under the server's files/ path, so both the
        // goods pic field and the detail blocks must contain that prefix.
        assertTrue(goods(6).get("pic").toString(), goods(6).get("pic").toString().contains(files));
        assertTrue(AppHost.server.store.find("goods_details", "good_id", 6).toString().contains(files));
        assertEquals("木刻书签 新款", goods(6).get("name").getAsString());
        assertEquals(8.0, goods(6).get("price").getAsDouble(), 0.001);
        // Publishing sets status 3, waiting for review, and opens the upload success page.
        assertEquals("waits for review", 3, goods(6).get("status").getAsInt());
        host.tap("tv_view_preview");
        host.idle(1000);
        assertTrue(host.top() instanceof PreviewGoodsDetailActivity);
    }

    /** A bargain item (type 10) opens the bargain price step with its saved floor price, reward and ladder; Next saves what is typed in. */
    @Test
    public void bargainPriceStepSavesTheFloorPriceOnNext() throws Exception {
        JsonObject g = bargainGoods6();
        g.addProperty("low_price", "50");
        g.addProperty("help_reward", "10");
        // Four ladder levels of 25 percent each, 100 in all, needing 2, 5, 10 and 20 helpers;
        // level 3 shows 10.
        g.add("bargaining_ladder", JsonParser.parseString("[{\"percentage\":25,\"people_amount\":\"2\"},{\"percentage\":25,\"people_amount\":\"5\"},"
                + "{\"percentage\":25,\"people_amount\":\"10\"},{\"percentage\":25,\"people_amount\":\"20\"}]"));
        openPriceStepOfGoods6();
        // The fields map to the row as follows: et_goods_price shows origin_price 100,
        // et_goods_origin_price shows low_price 50 as the floor price, et_kj_reward shows
        // help_reward 10.
        assertEquals("100", ((android.widget.TextView) host.find("et_goods_price")).getText().toString());
        assertEquals("50", ((android.widget.TextView) host.find("et_goods_origin_price")).getText().toString());
        assertEquals("10", ((android.widget.TextView) host.find("et_kj_reward")).getText().toString());
        assertEquals("10", ((android.widget.TextView) host.find("tv_people_sum_level_3")).getText().toString());
        host.type("et_goods_origin_price", "40");
        host.type("et_kj_reward", "8");
        host.type("tv_people_sum_level_1", "2");
        host.type("tv_people_sum_level_2", "5");
        host.type("tv_people_sum_level_3", "10");
        host.type("tv_people_sum_level_4", "20");
        host.tap("tv_to_next");
        host.idle(1500);
        // Next saves floor price 40 as low_price and reward 8 as help_reward, and the fourth
        // ladder level keeps its 20 helpers.
        assertEquals("40", goods(6).get("low_price").getAsString());
        assertEquals("8", goods(6).get("help_reward").getAsString());
        assertEquals("every level keeps its count", "20", goods(6).getAsJsonArray("bargaining_ladder").get(3).getAsJsonObject().get("people_amount").getAsString());
    }

    /** The floor price and reward may be typed while the price field is empty. */
    @Test
    public void bargainFloorPriceCanBeTypedBeforeThePrice() throws Exception {
        bargainGoods6();
        openPriceStepOfGoods6();
        // The price is cleared first; the floor price and reward fields must still take and keep
        // their values.
        host.type("et_goods_price", "");
        host.type("et_goods_origin_price", "40");
        host.type("et_kj_reward", "8");
        assertEquals("40", ((android.widget.TextView) host.find("et_goods_origin_price")).getText().toString());
        assertEquals("8", ((android.widget.TextView) host.find("et_kj_reward")).getText().toString());
    }

    /** Step 1 picks a sub-category, then adds a self-pickup address (with 添加) and picks it. */
    @Test
    public void stepOnePicksASubCategoryAndANewPickupAddress() throws Exception {
        goods(6).addProperty("status", 0);
        openGoods();
        host.tap("tv_edit_goods");
        host.idle(1000);
        tapInRow("已下架样品", "tv_edit");
        host.idle(1000);
        host.tap("tv_goods_category");
        host.idle(1000);
        // Tapping the category lists its sub-categories; tv_sub_category picks one and returns to
        // step 1, whose field then shows the category name.
        host.tap("旅行用品");             // the category opens its sub-categories
        host.tap("tv_sub_category");
        host.idle(500);
        assertTrue(host.top() instanceof EditGoodsActivity);
        assertEquals("旅行用品", ((android.widget.TextView) host.find("tv_goods_category")).getText().toString());
        host.tap("cb_self_mention");
        host.tap("tv_self_mention_address");
        host.idle(1000);
        host.tap("添加");
        host.idle(800);
        assertNotNull(host.find("新增自提地址"));
        host.type("et_name", "前台");
        host.type("et_phone", "13800000009");
        host.tap("tv_area");
        host.tap("tv_confirm");
        host.type("et_address", "示例路 9 号");
        host.tap("tv_save_address");
        host.idle(1000);
        // The list showed its empty tip before, so the saved address is the first row of
        // self_pick_addresses.
        assertEquals("前台", AppHost.server.store.table("self_pick_addresses").get(0).get("name").getAsString());
        assertNull("the empty tip gives way to the first row", host.find("暂无数据"));
        // In select mode the row text joins name and phone with two spaces; tapping it returns to
        // step 1, which shows the address ending with the typed street.
        host.tap("前台  13800000009");   // select mode: the row goes back to step 1
        host.idle(800);
        assertTrue(((android.widget.TextView) host.find("tv_self_mention_address")).getText().toString().endsWith("示例路 9 号"));
    }

    /** Each value added with "+" is a chip as wide as its text, so "+" stays in view after three values. */
    @Test
    public void specificationChipsKeepTheAddChipInView() throws Exception {
        goods(6).addProperty("status", 0);
        openPriceStepOfGoods6();
        host.tap("cb_specification");
        // Each pass adds one value through the + chip's dialog; after three values the chip row
        // must still leave + visible.
        for (String value : new String[]{"红", "蓝", "绿"}) {
            host.tap("+");
            host.type("et_specification_name", value);
            host.tap("tv_confirm");
            host.idle(300);
        }
        RecyclerView chips = (RecyclerView) host.find("recycler_foremost_specification");
        assertNotNull(host.find("绿"));
        View add = host.find("+");
        assertNotNull("the + chip is laid out", add);
        while (add.getParent() != chips) add = (View) add.getParent();
        assertTrue("the + chip ends within the list", add.getRight() <= chips.getWidth() && add.getLeft() < chips.getWidth());
    }

    /** Batch setting (with its overwrite warning) gives every colour of a two-colour item the one price; the price step's rows show it. */
    @Test
    public void batchSettingPricesEverySpecAtOnce() throws Exception {
        JsonObject g = goods(6);
        g.addProperty("status", 0);
        g.add("specs", JsonParser.parseString("[{\"name\":\"颜色\",\"values\":[{\"img\":\"\",\"is_able\":1,\"value\":\"红\"},"
                + "{\"img\":\"\",\"is_able\":1,\"value\":\"蓝\"}]}]"));
        // Two colour SKUs priced 9.9 and 8.8; batch setting must replace both.
        g.add("skus", JsonParser.parseString("[{\"sku_name\":\"红\",\"price\":\"9.9\",\"stock\":1},{\"sku_name\":\"蓝\",\"price\":\"8.8\",\"stock\":2}]"));
        openPriceStepOfGoods6();
        host.tap("tv_batch_settings");
        host.idle(1000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof BatchSettingActivity);
        assertNotNull(host.find("蓝"));
        host.type("et_price", "20");
        host.tap("完成");
        // Confirming the overwrite warning applies 20 to every SKU; the rows then show it with two
        // decimals, 20.00.
        host.tap("确定");   // "批量设置将覆盖已填写的价格和库存，是否继续？"
        host.idle(1000);
        assertTrue(host.top() instanceof EditGoodsActivity);
        RecyclerView rows = (RecyclerView) host.find("recycler_edit_goods_price");
        int priced = 0;
        // Only rows with an et_price field are counted; with two SKUs both must be laid out and
        // show 20.00.
        for (int r = 0; r < rows.getChildCount(); r++) {
            android.widget.TextView price = rows.getChildAt(r).findViewById(rows.getResources().getIdentifier("et_price", "id", rows.getContext().getPackageName()));
            if (price != null) assertEquals("20.00", price.getText().toString());
            if (price != null) priced++;
        }
        assertEquals("both colours", 2, priced);
    }

    /** Turning the screen on the detail step counts its five picture blocks once: the picture button stays on. */
    @Test
    public void detailStepCountsItsBlocksOnceAfterTurning() throws Exception {
        goods(6).addProperty("status", 0);
        // Five picture blocks (type 2); the assertion message counts them as 5 of 10, so the
        // picture button stays enabled.
        AppHost.server.store.insert("goods_details", JsonParser.parseString("{\"good_id\":6,\"content\":[{\"type\":\"2\",\"content\":\"a.png\"},"
                + "{\"type\":\"2\",\"content\":\"b.png\"},{\"type\":\"2\",\"content\":\"c.png\"},{\"type\":\"2\",\"content\":\"d.png\"},{\"type\":\"2\",\"content\":\"e.png\"}]}").getAsJsonObject());
        openPriceStepOfGoods6();
        host.type("et_goods_price", "8");
        host.tap("tv_to_next");
        host.idle(1500);
        assertTrue(host.find("iv_add_pic_detail").isEnabled());
        android.content.res.Configuration turned = new android.content.res.Configuration(host.top().getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // Rotates the topmost activity through its controller in host.stack; the recreated step
        // must count the five blocks once, not again on top of the first count.
        host.stack.get(host.stack.size() - 1).configurationChange(turned);
        host.idle(1500);
        assertTrue("5 of 10 pictures", host.find("iv_add_pic_detail").isEnabled());
    }
}
