package com.zenbevio.travels.serviceManager;

import com.google.gson.JsonObject;
import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.travels.resourceManager.activity.LLvGLDetailActivity;
import com.zenbevio.travels.serviceManager.activity.CJXLActivity;
import com.zenbevio.travels.serviceManager.activity.CJXLInfoActivity;
import com.zenbevio.travels.serviceManager.activity.ServiceActivity;
import com.zenbevio.travels.serviceManager.activity.TraApplyCJXLActivity;
import com.zenbevio.travels.tourDesManager.activity.TourDesActivity;
import com.zenbevio.travels.tourDesManager.activity.TourSearchActivity;
import com.zenbevio.travels.tourDesManager.activity.TourSearchResultActivity;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Flows;
import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.*;

/** The guide's and the route owner's workspaces (serviceManager, tourDesManager), as seed user 3 (a guide who owns routes 1 and 2). */
@RunWith(RobolectricTestRunner.class)
public class RouteWorkspaceTest {
    private final AppHost host = new AppHost();
    @After public void tearDown() { host.close(); }

    /** Signs in with the password (a second SMS code within 60 s is refused by the app), then runs a server-driven entry. */
    private void open(String phone, String password, String function) throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        if (Common.getInstance().checkIsLogin()) Common.getInstance().logout();
        host.launch(); host.idle(800);
        host.tap("tv_tab_mine"); host.tap("user_tv_user_name"); host.idle(300);
        host.tap("user_tv_to_password_login");
        host.type("user_et_account", phone); host.type("user_et_password", password);
        host.tap("user_tv_btn_agreement"); host.tap("use_bt_password_login"); host.idle(1000);
        // the main screen reloads the user's roles (is_guide) on this event, which the app posts after account changes
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.zenbevio.commonlib.event.RefreshUserInfoEvent(1));
        host.tap("tv_tab_mine"); host.idle(1000);                       // where these entries live
        if (function != null) Common.getInstance().goTarget(host.top(), 3, "", function, null, null, false);
        host.idle(2500);
    }

    private JsonObject agent(int routeId, String status) {
        JsonObject a = new JsonObject();
        a.addProperty("id", AppHost.server.store.nextId("route_agents"));
        a.addProperty("route_id", routeId);
        a.addProperty("guide_user_id", 3);
        a.addProperty("status", status);
        a.addProperty("agent_price", 100);
        return AppHost.server.store.insert("route_agents", a);
    }

    /** "导游管理" opens the guide workspace; its first tab lists the running agent routes, and 下架 takes one off the shelf, leaving the tab empty. */
    @Test public void guideWorkspaceTakesARunningRouteOffTheShelf() throws Exception {
        AppHost.startServer();
        JsonObject a = agent(1, "inOperation");
        open("13800000003", "guide1234", "guide_management");
        assertTrue(host.top() instanceof ServiceActivity);
        assertNotNull(host.find("古镇两日慢游"));
        host.tap("下架");
        host.tap("确定");
        host.idle(1000);
        assertEquals("notOperation", a.get("status").getAsString());
        assertNotNull(host.find("暂无线路"));                             // the emptied tab keeps no old row
        assertNull(host.find("古镇两日慢游"));
    }

    /** Paging: 12 expired agent routes come as pages of 10; loading more after the last page asks for nothing and ends the list. */
    @Test public void guideListPagingEndsAtTheLastPage() throws Exception {
        AppHost.startServer();
        for (int i = 0; i < 12; i++) agent(2, "failure");
        open("13800000003", "guide1234", "guide_management");
        host.tap("已失效");
        host.idle(1500);
        SmartRefreshLayout srl = (SmartRefreshLayout) host.find("srRrfesh");
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) ((RecyclerView) host.find("rvService")).getAdapter();
        assertEquals(10, list.getData().size());
        srl.autoLoadMore();
        host.idle(1500);
        assertEquals(12, list.getData().size());
        srl.autoLoadMore();
        host.idle(1500);
        assertEquals(12, list.getData().size());
        assertEquals("end-of-list footer", 1, list.getFooterLayoutCount());
    }

    /** The 订单 tab lists the guide's paid orders; accepting one moves it to "to travel". */
    @Test public void guideAcceptsAPaidOrder() throws Exception {
        AppHost.startServer();
        JsonObject o = Flows.paidOrder("TB39ORDER", 1);
        open("13800000003", "guide1234", "guide_management");
        host.tap("订单");
        host.idle(2000);
        assertNotNull(host.find("总计：¥1198.00(含另购)"));
        host.tap("接单");
        host.idle(1500);
        assertEquals(1, o.get("process_status").getAsInt());
        assertEquals(2, o.get("status").getAsInt());
    }

    /** Rejecting the seed's only order of the 待确认 tab empties the tab: the rejected order leaves it. */
    @Test public void rejectingTheLastOrderToConfirmEmptiesItsTab() throws Exception {
        open("13800000003", "guide1234", "guide_management");
        host.tap("订单"); host.idle(2000);
        host.tap("待确认"); host.idle(2000);
        assertNotNull(host.find("总计：¥1599.00(含另购)"));
        host.tap("拒绝");
        host.tap("是"); host.idle(2000);
        assertNotNull(host.find("您还没有相关订单"));
        assertNull(host.find("总计：¥1599.00(含另购)"));
    }

    /** "旅行社管理" opens the owner workspace; a route opens its detail, where a guide may self-operate it. */
    @Test public void ownerWorkspaceOpensARouteAGuideMaySelfOperate() throws Exception {
        open("13800000003", "guide1234", "travel_agency_management");
        assertTrue(host.top() instanceof TourDesActivity);
        host.tap("古镇两日慢游");
        host.idle(1500);
        assertTrue(host.top() instanceof LLvGLDetailActivity);
        assertNotNull(host.find("已接导游：0人\n目的地：示例古镇\n行程天数：2天\n另购项目：无"));
        host.tap("自营");
        host.idle(1000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof TraApplyCJXLActivity);
    }

    /** As the travel agency (user 4): its Mine entry 旅行社管理 opens the owner workspace (its 已失效 tab shows a refused route's reason), whose 订单 tab lists the paid order a guide took on its route; the order opens. */
    @Test public void agencyMineEntryOpensItsWorkspaceAndOrder() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        if (Common.getInstance().checkIsLogin()) Common.getInstance().logout();
        host.launch(); host.idle(800);
        host.signIn("13800000004");
        host.tap("tv_tab_mine"); host.idle(1000);
        RecyclerView rv = (RecyclerView) host.find("user_recycler_user_center");
        for (int i = 0; i < 8 && host.find("旅行社管理") == null; i++) { rv.scrollBy(0, 600); host.idle(200); }
        host.tap("旅行社管理"); host.idle(2500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof TourDesActivity);
        host.tap("已失效"); host.idle(1500);                              // the seed's refused route 4 and its reason
        assertNotNull(host.find("行程详情不完整，请补充后重新提交"));
        host.tap("rbZyTour"); host.idle(2000);
        host.tap("T1700300000"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.tourDesManager.activity.SourceOrderInfoActivity);
    }

    /** 下架 on a running route's detail, confirmed, takes it off the shelf and closes the detail. */
    @Test public void ownerTakesARouteOffTheShelfFromItsDetail() throws Exception {
        open("13800000003", "guide1234", "travel_agency_management");
        host.tap("古镇两日慢游"); host.idle(1500);
        host.tap("xj");
        host.tap("下架"); host.idle(1500);
        assertEquals("notOperation", AppHost.server.store.find("routes", "id", 1).get("status").getAsString());
        assertFalse(String.valueOf(host.top()), host.top() instanceof LLvGLDetailActivity);
    }

    /** Rule: an owner who is no guide is asked to apply as a guide instead of self-operating. */
    @Test public void nonGuideOwnerIsAskedToApplyAsAGuide() throws Exception {
        AppHost.startServer();
        JsonObject x = new JsonObject();
        x.addProperty("id", 50); x.addProperty("route_title", "山村一日游"); x.addProperty("destination", "示例山村");
        x.addProperty("days", 1); x.addProperty("selling_price", "99.00"); x.addProperty("owner_id", 1);
        AppHost.server.store.insert("routes", x);
        open("13800000001", "demo1234", "travel_agency_management");
        host.tap("山村一日游");
        host.idle(1500);
        host.tap("自营");
        host.idle(500);
        assertNotNull(host.find("请先申请成为导游"));
        assertTrue(host.top() instanceof LLvGLDetailActivity);
    }

    /** The travel tab's 专属管家 entry (Navigator.openHousekeeper) opens the guide list. */
    @Test public void guideListShowsTheGuide() throws Exception {
        open("13800000001", "demo1234", null);
        app.navigation.Navigator.INSTANCE.openHousekeeper(host.top());
        host.idle(2000);
        assertNotNull(host.find("导游阿杰"));
        assertNotNull(host.find("承接线路2条"));
    }

    /** The guide list's service area takes a city from a province's other cities. */
    @Test public void guideListAreaTakesAnOtherCity() throws Exception {
        open("13800000001", "demo1234", null);
        app.navigation.Navigator.INSTANCE.openHousekeeper(host.top());
        host.idle(2000);
        host.tap("tv_service_area"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.resourceManager.activity.TraAddressActivity);
        host.tap("海口"); host.idle(2000);
        assertEquals("服务区域\n海南-海口", ((TextView) host.find("tv_service_area")).getText().toString());
    }

    /** The home search entry (Navigator.openRouteSearch) opens the search page with its hot destinations. */
    @Test public void searchShowsHotDestinations() throws Exception {
        open("13800000001", "demo1234", null);
        app.navigation.Navigator.INSTANCE.openRouteSearch(host.top(), null, false);
        host.idle(2000);
        assertTrue(host.top() instanceof TourSearchActivity);
        assertNotNull(host.find("三亚"));
    }

    /** A keyboard search keeps the term in the history tags and opens the results with the matching route. */
    @Test public void searchKeepsTheTermAndShowsMatchingRoutes() throws Exception {
        open("13800000001", "demo1234", null);
        app.navigation.Navigator.INSTANCE.openRouteSearch(host.top(), null, false);
        host.idle(2000);
        EditText search = (EditText) host.find("et_search_lx");
        search.setText("古镇");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.idle(2000);
        assertTrue(host.top() instanceof TourSearchResultActivity);
        assertNotNull(host.find("古镇两日慢游"));
        assertNull(host.find("海岸线三日游"));
        host.back();
        android.view.ViewGroup tags = (android.view.ViewGroup) host.find("tra_flow_layout");
        assertEquals("古镇", ((TextView) tags.getChildAt(0)).getText().toString());
    }

    /** The publish box's talent entry lists the first category's routes; a route's detail leads to its application, which is sent with a fee and a transport service. */
    @Test public void talentRoutesOfACategoryLeadToTheApplication() throws Exception {
        open("13800000003", "guide1234", "guide_management");
        host.tap("dtvCJXL"); host.idle(500);
        host.tap("tv_btn_talent"); host.idle(3000);
        assertTrue(host.top() instanceof CJXLActivity);
        assertNull(host.find("海岸线三日游"));                            // route 2 is of the second category
        host.tap("古镇两日慢游"); host.idle(2000);
        assertTrue(host.top() instanceof CJXLInfoActivity);
        assertNotNull(host.find("已有0人承接该线路"));
        host.tap("tvApply"); host.idle(2000);
        assertTrue(host.top() instanceof TraApplyCJXLActivity);
        assertEquals("古镇两日慢游", ((TextView) host.find("tvTitle")).getText().toString());
        host.type("tvServicePrice", "120");
        host.tap("llAdd");
        host.type("etSpecificationName", "接站"); host.type("etSpecificationPrice", "30");
        host.tap("tvApplySubmit"); host.idle(2500);
        assertFalse(host.top() instanceof TraApplyCJXLActivity);
        JsonObject a = AppHost.server.store.where("route_agents", "guide_user_id", 3).get(0);
        assertEquals("120", a.get("agent_price").getAsString());
        assertTrue(a.get("agent_service_specification").toString().contains("接站"));
        assertEquals("notOperation", a.get("status").getAsString());      // the owner runs his own route without review: 待上架
    }

    /** Rule: a server without route categories still opens the talent routes, with no category to pick and no error shown. */
    @Test public void talentRoutesOpenWithoutCategories() throws Exception {
        AppHost.startServer();
        java.lang.reflect.Field f = stubserver.StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        @SuppressWarnings("unchecked") java.util.Map<String, stubserver.StubServer.Handler> routes =
                (java.util.Map<String, stubserver.StubServer.Handler>) f.get(AppHost.server);
        stubserver.StubServer.Handler categories = routes.put("travel/api/getallroutecategory", r -> new java.util.ArrayList<>());
        try {
            open("13800000003", "guide1234", "guide_management");
            host.tap("dtvCJXL"); host.idle(500);
            int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            host.tap("tv_btn_talent"); host.idle(3000);
            assertTrue(String.valueOf(host.top()), host.top() instanceof CJXLActivity);
            assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), toasts, org.robolectric.shadows.ShadowToast.shownToastCount());
        } finally {
            routes.put("travel/api/getallroutecategory", categories);
        }
    }

    /** A row of added services shows its own item's name and price, and what is typed in a row goes into its item. */
    @Test public void addedServiceRowsBindTheirItems() throws Exception {
        android.app.Application app = AppHost.app();
        java.util.List<com.zenbevio.travels.serviceManager.bean.SpecificationX> items = new java.util.ArrayList<>();
        items.add(new com.zenbevio.travels.serviceManager.bean.SpecificationX("接站", "30", 1));
        items.add(new com.zenbevio.travels.serviceManager.bean.SpecificationX("", "", 1));
        RecyclerView rv = new RecyclerView(app);
        rv.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(app));
        rv.setAdapter(new com.zenbevio.travels.serviceManager.adapter.TraAddServiceAdapter(app, items));
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        assertEquals("接站", ((EditText) rv.getChildAt(0).findViewById(com.zenbevio.travels.R.id.etSpecificationName)).getText().toString());
        assertEquals("30", ((EditText) rv.getChildAt(0).findViewById(com.zenbevio.travels.R.id.etSpecificationPrice)).getText().toString());
        ((EditText) rv.getChildAt(1).findViewById(com.zenbevio.travels.R.id.etSpecificationName)).setText("送机");
        assertEquals("送机", items.get(1).getSpecification_name());
    }

    /** "travel_route" opens the route list. */
    @Test public void routeListShowsRoutes() throws Exception {
        open("13800000001", "demo1234", "travel_route");
        assertNotNull(host.find("古镇两日慢游"));
    }
    private JsonObject ownersRoute() {
        JsonObject x = new JsonObject();
        x.addProperty("id", 50); x.addProperty("route_title", "山村一日游"); x.addProperty("destination", "示例山村");
        x.addProperty("days", 1); x.addProperty("selling_price", "99.00"); x.addProperty("owner_id", 1);
        return AppHost.server.store.insert("routes", x);
    }

    /** The owner's data tab sums the paid orders on their routes. */
    @Test public void ownerDataSumsPaidOrders() throws Exception {
        AppHost.startServer();
        Flows.paidOrder("TB27ORDER", 1);
        open("13800000003", "guide1234", "travel_agency_management");
        host.tap("rbWzTour");
        host.idle(2000);
        assertNotNull(host.find("1198.00"));
    }

    /** The guide's data tab sums the paid orders the guide serves; the title bar's range control picks another range. */
    @Test public void guideDataSumsServedOrders() throws Exception {
        AppHost.startServer();
        Flows.paidOrder("TB41ORDER", 1);
        open("13800000003", "guide1234", "guide_management");
        host.tap("数据");
        host.idle(2000);
        assertNotNull(host.find("1198.00"));
        host.tap("近3个月");                                               // the title bar's range control
        host.tap("确定"); host.idle(1500);                               // the picker's first range
        assertNotNull(host.find("近7天"));
    }

    /** An order card opens the guide's order detail. */
    @Test public void guideOrderOpensItsDetail() throws Exception {
        AppHost.startServer();
        Flows.paidOrder("TB40ORDER", 1);
        open("13800000003", "guide1234", "guide_management");
        host.tap("订单");
        host.idle(2000);
        host.tap("总计：¥1198.00(含另购)");
        host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.serviceManager.activity.OrderInfoActivity);
        assertNotNull(host.find("TB40ORDER"));
    }


    /** An agent route awaiting the shelf opens its detail; 编辑 there opens the agent form filled with the kept price, which sends the new one. */
    @Test public void agentRouteDetailLeadsToItsPrefilledEdit() throws Exception {
        AppHost.startServer();
        agent(1, "notOperation");
        open("13800000003", "guide1234", "guide_management");
        host.tap("待上架"); host.idle(1500);
        host.tap("古镇两日慢游"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.serviceManager.activity.ServiceInfoActivity);
        host.tap("tvEditService"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.serviceManager.activity.TraEditCJXLActivity);
        assertEquals("100.0", ((TextView) host.find("tvServicePrice")).getText().toString());
        host.type("tvServicePrice", "120");
        host.tap("tvApplySubmit"); host.idle(2000);
        assertEquals("修改成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("120", AppHost.server.store.where("route_agents", "guide_user_id", 3).get(0).get("agent_price").getAsString());
    }

    /** 下架 in a running agent route's detail takes it off the shelf and keeps the detail open, now awaiting the shelf. */
    @Test public void agentRouteDetailTakesTheRouteOffTheShelf() throws Exception {
        AppHost.startServer();
        JsonObject a = agent(1, "inOperation");
        open("13800000003", "guide1234", "guide_management");
        host.tap("古镇两日慢游"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.serviceManager.activity.ServiceInfoActivity);
        host.tap("tvXJ");
        host.tap("确定"); host.idle(1500);
        assertEquals("notOperation", a.get("status").getAsString());
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.serviceManager.activity.ServiceInfoActivity);
        assertEquals("待上架", ((TextView) host.find("tvStatusText")).getText().toString());
    }

    /** Guide 2 applies to run the owner's route 1; the owner (seed user 3) opens the 合作 tab. */
    private JsonObject othersApplicationInTheCooperationTab() throws Exception {
        AppHost.startServer();
        JsonObject a = agent(1, "review");
        a.addProperty("guide_user_id", 2);
        open("13800000003", "guide1234", "travel_agency_management");
        host.tap("合作"); host.idle(2000);
        return a;
    }

    /** The owner's 合作 tab lists the guide who applied; passing the application in the guide's detail shows it off the shelf. */
    @Test public void ownerPassesAGuidesApplication() throws Exception {
        JsonObject a = othersApplicationInTheCooperationTab();
        assertNotNull(host.find("有1条线路正在申请中"));
        host.tap("旅行者小林"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.resourceManager.activity.SeeHzDetailActivity);
        assertNotNull(host.find("申请中"));
        host.tap("pass_tv"); host.idle(2000);
        assertNotNull(host.find("未上架"));
        assertEquals("notOperation", a.get("status").getAsString());
    }

    /** An application's own page rejects it and closes; the guide's list then shows it refused. */
    @Test public void ownerRejectsAnApplicationOnItsPage() throws Exception {
        JsonObject a = othersApplicationInTheCooperationTab();
        host.tap("旅行者小林"); host.idle(2000);
        host.tap("古镇两日慢游"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.resourceManager.activity.SeeHzFwApplyDetailActivity);
        host.tap("tra_jj_fw"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.resourceManager.activity.SeeHzDetailActivity);
        assertEquals("failure", a.get("status").getAsString());
    }

    /** The owner's 订单 tab lists a paid order; its detail marks the hotel spec booked. */
    @Test public void ownerBooksASpecOfAnOrder() throws Exception {
        AppHost.startServer();
        JsonObject route = AppHost.server.store.find("routes", "id", 1); System.out.println("ROUTE " + route);
        route.add("specification_list", com.google.gson.JsonParser.parseString(
                "[{\"package_type\":\"酒店\",\"specification_list\":[{\"specification_name\":\"双人间\",\"specification_price\":\"100\"}]}]"));
        Flows.paidOrder("TB43ORDER", 1);
        open("13800000003", "guide1234", "travel_agency_management");
        host.tap("rbZyTour"); host.idle(2000);
        assertNotNull(host.find("TB43ORDER"));
        host.tap("TB43ORDER"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.tourDesManager.activity.SourceOrderInfoActivity);
        assertNotNull(host.find("无代购服务"));
        host.tap("iv_check_purchasing_buy"); host.idle(2000);
        assertNotNull(host.find("查看代购服务"));
    }

    /** The publish box's travel-agency entry lists the agency's route; applying for it sends the form and closes. */
    @Test public void guideAppliesForATravelAgencyRoute() throws Exception {
        open("13800000003", "guide1234", "guide_management");
        host.tap("dtvCJXL"); host.idle(500);
        host.tap("tv_btn_travel"); host.idle(3000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.serviceManager.activity.HotelTakeOnActivity);
        assertNull(host.find("古镇两日慢游"));                            // a talent route, not an agency's
        assertNotNull(host.find("旅行社山城四日游"));
        host.tap("tvApply"); host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.serviceManager.activity.HotelTakeOnApplyActivity);
        host.type("tv_long_time", "3年"); host.type("tv_good_at", "山城线"); host.type("tv_explain", "熟悉当地");
        host.tap("btnCommit"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.serviceManager.activity.HotelTakeOnActivity);
        JsonObject a = AppHost.server.store.where("route_agents", "guide_user_id", 3).get(0);
        assertEquals(3, a.get("route_id").getAsInt());
        assertEquals("review", a.get("status").getAsString());
        assertEquals("山城线", a.get("good_at_line").getAsString());
    }

    /** The agency block of an agency route's application opens the agency's home with its routes on sale. */
    @Test public void agencyHomeShowsItsRoutes() throws Exception {
        open("13800000003", "guide1234", "guide_management");
        host.tap("dtvCJXL"); host.idle(500);
        host.tap("tv_btn_travel"); host.idle(3000);
        host.tap("tvApply"); host.idle(1500);
        host.tap("rl_hotel"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.serviceManager.activity.HotelActivity);
        assertEquals("示例旅行社", ((TextView) host.find("tv_title")).getText().toString());
        assertNotNull(host.find("旅行社山城四日游"));
    }

    /** The talent list's keyboard search lists the routes of the keyword; its city, found by the keyboard
     *  search of the destination page, then shows only that city's routes. */
    @Test public void pickedCityFiltersTheTalentRoutes() throws Exception {
        open("13800000003", "guide1234", "guide_management");
        host.tap("dtvCJXL"); host.idle(500);
        host.tap("tv_btn_talent"); host.idle(3000);
        assertNotNull(host.find("古镇两日慢游"));
        host.type("etSearch", "山城"); host.enter("etSearch"); host.idle(1500);
        assertNotNull(host.find("旅行社山城四日游"));
        assertNull(host.find("古镇两日慢游"));
        host.tap("llAddress"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.resourceManager.activity.TraAddressActivity);
        host.type("etSearch", "三"); host.enter("etSearch");
        assertEquals(1, ((RecyclerView) host.find("rvSearch")).getAdapter().getItemCount());
        assertEquals("海南", ((TextView) host.find("tvPName")).getText().toString());
        host.tap("tvCityName"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof CJXLActivity);
        assertEquals("三亚", ((TextView) host.find("tvAddress")).getText().toString());
        assertNull(host.find("旅行社山城四日游"));
    }

    /** The owner's route 1 in its first publishing step, opened by 编辑 on its detail, which offers it for a route refused on review. */
    private void editRouteOne() throws Exception {
        AppHost.startServer();
        AppHost.server.store.find("routes", "id", 1).addProperty("status", "failure");
        open("13800000003", "guide1234", "travel_agency_management");
        host.tap("已失效"); host.idle(1500);
        host.tap("古镇两日慢游"); host.idle(1500);
        host.tap("moy"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.resourceManager.activity.ResourceEditActivity);
        assertEquals("古镇两日慢游", ((TextView) host.find("service_title")).getText().toString());
    }

    /** Editing a route runs the three publishing steps (information, itinerary, refund rules); the last one closes them all. */
    @Test public void ownerEditsARouteThroughTheThreeSteps() throws Exception {
        editRouteOne();
        host.type("service_title", "古镇三日慢游");
        host.tap("llAddress"); host.idle(2000);
        host.tap("三亚"); host.idle(1500);
        host.tap("tvSubmit"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.resourceManager.activity.DetailsEditActivity);
        host.tap("tra_add_text"); host.idle(500);
        host.type("tra_add_et", "第一天：古镇老街");
        host.tap("next_step"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.resourceManager.activity.PushDetailsActivity);
        host.type("fysm_et", "含门票");
        host.tap("push_next_step"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof LLvGLDetailActivity);
        assertNotNull(host.find("古镇三日慢游"));
        JsonObject route = AppHost.server.store.find("routes", "id", 1);
        assertEquals("三亚", route.get("destination").getAsString());
        assertEquals("第一天：古镇老街", route.getAsJsonArray("service_details").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("含门票", route.get("expense_description").getAsString());
        assertEquals("80", route.get("second_refund_scale").getAsString());    // the kept rule comes back unchanged
    }

    /** Rule: a route without a title is not sent; the app says so and stays on the step. */
    @Test public void routeWithoutTitleIsNotSent() throws Exception {
        editRouteOne();
        host.type("service_title", "");
        host.tap("tvSubmit"); host.idle(1000);
        assertEquals("请输入线路标题", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof com.zenbevio.travels.resourceManager.activity.ResourceEditActivity);
        assertEquals("古镇两日慢游", AppHost.server.store.find("routes", "id", 1).get("route_title").getAsString());
    }

    /** Rule: a route price that is no number (a lone ".") is not sent; the app asks for the price and stays on the step. */
    @Test public void routeWithoutANumberPriceIsNotSent() throws Exception {
        editRouteOne();
        host.type("jccjjg", ".");
        host.tap("tvSubmit"); host.idle(1000);
        assertEquals("请输入线路代理价格", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof com.zenbevio.travels.resourceManager.activity.ResourceEditActivity);
    }

    /** Rule: an image block still without its picture holds the itinerary back; with a picture from the gallery it
     *  goes with the itinerary. */
    @Test public void itineraryImageBlockNeedsItsPicture() throws Exception {
        editRouteOne();
        host.tap("tvSubmit"); host.idle(2000);
        assertEquals("示例古镇", AppHost.server.store.find("routes", "id", 1).get("destination").getAsString());   // kept when not picked again
        host.tap("tra_add_img"); host.idle(500);
        host.tap("next_step"); host.idle(1000);
        assertEquals("请上传图片", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof com.zenbevio.travels.resourceManager.activity.DetailsEditActivity);
        host.tap("imag_ll");
        host.pickInGallery(1);
        host.tap("next_step"); host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.zenbevio.travels.resourceManager.activity.PushDetailsActivity);
        JsonObject block = AppHost.server.store.find("routes", "id", 1).getAsJsonArray("service_details").get(0).getAsJsonObject();
        assertTrue(block.toString(), block.get("thumb_url").getAsString().startsWith(System.getProperty("app.base_url")));
        assertEquals("the picture is no text", "", block.get("content").getAsString());
    }
}
