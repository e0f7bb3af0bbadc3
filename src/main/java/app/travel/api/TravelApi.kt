package app.travel.api

import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.CreatOrderBean
import com.zenbevio.commonlib.bean.GjdllxBean
import com.zenbevio.commonlib.bean.PayBackBean
import com.zenbevio.commonlib.bean.PayEnvBean
import com.zenbevio.commonlib.bean.ShareResponseBean
import com.zenbevio.commonlib.bean.TravelHomeResponse
import com.zenbevio.commonlib.bean.WechatPayBean
import com.zenbevio.travels.bean.CertificateBean
import com.zenbevio.travels.bean.DllxBean
import com.zenbevio.travels.bean.GjxxBean
import com.zenbevio.travels.bean.GuideBean
import com.zenbevio.travels.bean.GuideCheckInBean
import com.zenbevio.travels.bean.HotelTakeBean
import com.zenbevio.travels.bean.HotelTakeEditBean
import com.zenbevio.travels.bean.LLHotSearchBean
import com.zenbevio.travels.bean.LLVGLFBean
import com.zenbevio.travels.bean.LLvGlDetailBean
import com.zenbevio.travels.bean.RouteBean
import com.zenbevio.travels.bean.SeeGjinfoBean
import com.zenbevio.travels.bean.SeeHzBean
import com.zenbevio.travels.bean.TraAddressBeanItem
import com.zenbevio.travels.bean.TravelDesTinationBean
import com.zenbevio.travels.bean.TravelerBean
import com.zenbevio.travels.bean.ZyBaseInfoBean
import com.zenbevio.travels.consumptionManager.bean.HotelInfoBean
import com.zenbevio.travels.consumptionManager.bean.RouteDetailBean
import com.zenbevio.travels.consumptionManager.bean.RouteDetailGuideBean
import com.zenbevio.travels.consumptionManager.bean.RouteDetailListBean
import com.zenbevio.travels.consumptionManager.bean.TraConOrderBean
import com.zenbevio.travels.consumptionManager.bean.TraConOrderInfoBean
import com.zenbevio.travels.consumptionManager.bean.TraMoneyBean
import com.zenbevio.travels.consumptionManager.bean.TraPayBean
import com.zenbevio.travels.serviceManager.bean.DataMoudle
import com.zenbevio.travels.serviceManager.bean.LookDataBean
import com.zenbevio.travels.serviceManager.bean.RoutecategoryBeanItem
import com.zenbevio.travels.serviceManager.bean.ServiceBean
import com.zenbevio.travels.serviceManager.bean.ServiceOrderBean
import com.zenbevio.travels.serviceManager.bean.ServiceOrderInfoBean
import com.zenbevio.travels.serviceManager.bean.ServiceXLBase
import com.zenbevio.travels.serviceManager.bean.ServiceXLListBase
import com.zenbevio.travels.serviceManager.bean.TraXLEditBean
import com.zenbevio.travels.tourDesManager.bean.GetFrientDesTinationBean
import com.zenbevio.travels.tourDesManager.bean.PullLyqBean
import com.zenbevio.travels.tourDesManager.bean.SeeDateListBean
import com.zenbevio.travels.tourDesManager.bean.SeeHzFwApplyBean
import com.zenbevio.travels.tourDesManager.bean.SourceOrderBean
import com.zenbevio.travels.tourDesManager.bean.SourceOrderDetailBean

import java.util.HashMap

import g.m.b.network.ApiService

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * <pre>
 * desc   : 旅行模块API
 * </pre>
 */
interface TravelApi : ApiService {

    /**
     * 获取旅行目的地
     */
    @POST("/travel/api/traveldestinationv4")
    suspend fun getTravelDestination(
    ): BaseResponse<TravelHomeResponse>

    /**
     * 获取向导列表
     */
    @FormUrlEncoded
    @POST("travel/api/getguidelist")
    suspend fun getGuideList(
        @Field("page") page: String,
        @Field("page_size") page_size: String,
        @Field("has_video") has_video: Int?,
        @Field("destination_id") destination_id: Int?,
        @Field("status") status: String?
    ): BaseResponse<GuideBean>

    /**
     * 查看向导
     */
    @FormUrlEncoded
    @POST("travel/api/getguideinformation")
    suspend fun getGjinfo(
        @Field("guide_id") guide_id: String
    ): BaseResponse<SeeGjinfoBean>

    /**
     * 查看旅行社路线列表
     */
    @FormUrlEncoded
    @POST("travel/api/gettravelagencyroutelist")
    suspend fun getTravelAgencyRouteList(
        @Field("travel_agency_user_id") travel_agency_user_id: String,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<RouteBean>

    /**
     * 查看路线详情
     */
    @FormUrlEncoded
    @POST("travel/api/routedetails")
    suspend fun getLLvGlDetail(
        @Field("route_service_id") route_service_id: String
    ): BaseResponse<LLvGlDetailBean>

    /**
     * 获取路线列表
     */
    @POST("travel/api/getrouteservicelistv2")
    suspend fun getRouteServiceListV2(
        @Body map: HashMap<String, Any>
    ): BaseResponse<RouteBean>

    /**
     * 获取目的地信息
     */
    @POST("travel/api/getdestinationinformation")
    suspend fun getTraAddressList(): BaseResponse<List<TraAddressBeanItem>>

    /**
     * 获取全部路线分类
     */
    @POST("travel/api/getallroutecategory")
    suspend fun getAllRouteCategory(): BaseResponse<List<RoutecategoryBeanItem>>

    /**
     * 编辑路线信息
     */
    @POST("travel/api/editrouteinformation")
    suspend fun editRouteInformation(
        @Body requestBody: RequestBody
    ): BaseResponse<ZyBaseInfoBean>

    /**
     * 设置路线信息
     */
    @POST("travel/api/setrouteinformation")
    suspend fun setRouteInformation(
        @Body requestBody: RequestBody
    ): BaseResponse<ZyBaseInfoBean>

    /**
     * 设置路线详情
     */
    @POST("travel/api/setroutedetails")
    suspend fun submitRouteServiceDetails(
        @Body requestBody: RequestBody
    ): BaseResponse<Any>

    /**
     * 设置路线申请
     */
    @FormUrlEncoded
    @POST("travel/api/setrouteapply")
    suspend fun saveRefundSetting(
        @Field("route_service_id") route_service_id: String,
        @Field("one_refund_scale") one_refund_scale: String,
        @Field("second_refund_scale") second_refund_scale: String,
        @Field("three_refund_scale") three_refund_scale: String,
        @Field("fourth_refund_scale") fourth_refund_scale: String,
        @Field("expense_description") expense_description: String,
        @Field("precautions") precautions: String
    ): BaseResponse<Any>

    /**
     * 路线上架
     */
    @FormUrlEncoded
    @POST("travel/api/routeOnTheShelves")
    suspend fun routeOnTheShelves(
        @Field("route_service_id") route_service_id: String
    ): BaseResponse<Any>

    /**
     * 路线下架
     */
    @FormUrlEncoded
    @POST("travel/api/routeofftheshelves")
    suspend fun routeOffTheShelves(
        @Field("route_service_id") route_service_id: String
    ): BaseResponse<Any>

    /**
     * 代理路线上架
     */
    @FormUrlEncoded
    @POST("travel/api/agentrouteontheshelves")
    suspend fun agentRouteOnTheShelves(
        @Field("route_service_agent_id") route_service_agent_id: String
    ): BaseResponse<Any>

    /**
     * 代理路线下架
     */
    @FormUrlEncoded
    @POST("travel/api/agentrouteofftheshelves")
    suspend fun agentRouteOffTheShelves(
        @Field("route_service_agent_id") route_service_agent_id: String
    ): BaseResponse<Any>

    /**
     * 删除路线
     */
    @FormUrlEncoded
    @POST("travel/api/routedeleted")
    suspend fun deleteRoute(
        @Field("route_service_id") route_service_id: String
    ): BaseResponse<Any>

    /**
     * 删除代理路线
     */
    @FormUrlEncoded
    @POST("travel/api/agentroutedeleted")
    suspend fun deleteAgentRoute(
        @Field("route_service_agent_id") route_service_agent_id: String
    ): BaseResponse<Any>

    /**
     * 路线管理
     */
    @FormUrlEncoded
    @POST("travel/api/routemanagement")
    suspend fun getResourceList(
        @Field("status") status: String,
        @Field("page") page: String,
        @Field("page_size") page_size: String
    ): BaseResponse<LLVGLFBean>

    /**
     * 获取向导入驻信息
     */
    @POST("travel/api/guideapplicationoutflow")
    suspend fun getGuideApplicationOutflow(): BaseResponse<GuideCheckInBean>

    /**
     * 搜索路线
     */
    @FormUrlEncoded
    @POST("travel/api/searchcontentv2")
    suspend fun searchRoutes(
        @Field("keyword") keyword: String,
        @Field("status") status: String,
        @Field("page") page: String,
        @Field("page_size") page_size: String
    ): BaseResponse<RouteBean>

    /**
     * 向导申请代理旅行社路线
     */
    @FormUrlEncoded
    @POST("travel/api/guideapplicationagenttravelagencyroute")
    suspend fun routeServiceApply(
        @Field("route_service_id") route_service_id: String,
        @Field("working_time") working_time: String,
        @Field("good_at_line") good_at_line: String,
        @Field("reason_for_application") reason_for_application: String
    ): BaseResponse<Any>

    /**
     * 向导申请代理路线
     */
    @POST("travel/api/guideapplicationagentroute")
    suspend fun applyGuideAgentRoute(
        @Body requestBody: RequestBody
    ): BaseResponse<Any>

    /**
     * 申请代理路线
     */
    @POST("travel/api/applicationagentroute")
    suspend fun applyAgentRoute(
        @Body requestBody: RequestBody
    ): BaseResponse<Any>

    /**
     * 编辑向导代理路线并提交审核
     */
    @POST("travel/api/editguideagentrouteandsubmitforreview")
    suspend fun editGuideAgentRouteAndSubmitForReview(
        @Body requestBody: RequestBody
    ): BaseResponse<Any>

    /**
     * 向导代理路线管理
     */
    @FormUrlEncoded
    @POST("travel/api/guideagentroutemanagement")
    suspend fun getServiceList(
        @Field("status") status: String,
        @Field("page") page: Int
    ): BaseResponse<ServiceBean>

    /**
     * 编辑向导代理旅行社路线并提交审核
     */
    @FormUrlEncoded
    @POST("travel/api/editguideagenttravelagencyrouteandsubmitforreview")
    suspend fun serviceAgentApply(
        @Field("route_service_agent_id") route_service_agent_id: String,
        @Field("working_time") working_time: String,
        @Field("good_at_line") good_at_line: String,
        @Field("reason_for_application") reason_for_application: String
    ): BaseResponse<Any>

    /**
     * 获取向导代理旅行社路线的填写信息
     */
    @FormUrlEncoded
    @POST("travel/api/getguideagenttravelagencyroutefillininformation")
    suspend fun getGuideAgentTravelAgencyRouteFillInInformation(
        @Field("route_service_agent_id") route_service_agent_id: String
    ): BaseResponse<HotelTakeEditBean>

    /**
     * 获取向导代理路线的填写信息
     */
    @FormUrlEncoded
    @POST("travel/api/getguideagentroutefillininformation")
    suspend fun getGuideAgentRouteFillInInformation(
        @Field("route_service_agent_id") route_service_agent_id: String
    ): BaseResponse<TraXLEditBean>

    /**
     * 获取代理路线的路线详情
     */
    @FormUrlEncoded
    @POST("travel/api/getroutedetailsofagentrouteserviceid")
    suspend fun getAgentRouteDetails(
        @Field("route_service_agent_id") route_service_agent_id: String
    ): BaseResponse<RouteDetailBean>

    /**
     * 取消进行中且未出行的订单
     */
    @FormUrlEncoded
    @POST("travel/api/cancelofordersinprogresswithouttravel")
    suspend fun cancelOrderInProgressWithoutTravel(
        @Field("order_no") order_no: String
    ): BaseResponse<Any>

    /**
     * 获取取消行程提示文案
     */
    @FormUrlEncoded
    @POST("travel/api/cancelofordersinprogresswithouttravelprompt")
    suspend fun getCancelOrderPrompt(
        @Field("order_no") order_no: String
    ): BaseResponse<DataMoudle>

    /**
     * 获取旅行社可承接路线列表
     */
    @FormUrlEncoded
    @POST("travel/api/gettravelagencyundertakeroutelist")
    suspend fun hotelTakeList(
        @Field("route_category_id") route_category_id: String,
        @Field("destination_id") destination_id: Int,
        @Field("key_word") key_word: String,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<BasePageBean<HotelTakeBean>>

    /**
     * 向导查看数据
     */
    @FormUrlEncoded
    @POST("travel/api/guideviewdata")
    suspend fun getGuideViewDataInfo(
        @Field("amount") amount: String,
        @Field("unit") unit: String,
        @Field("page") page: String,
        @Field("page_size") page_size: String
    ): BaseResponse<LookDataBean>

    /**
     * 获取路线资源详情
     */
    @FormUrlEncoded
    @POST("travel/api/getrouteresourcesdetails")
    suspend fun getRouteResourcesDetails(
        @Field("route_service_id") route_service_id: String
    ): BaseResponse<ServiceXLBase>

    /**
     * 向导获取路线的路线详情列表
     */
    @FormUrlEncoded
    @POST("travel/api/getroutedetailsofrouteserviceidbyguide")
    suspend fun getRouteDetailsByGuide(
        @Field("route_service_id") route_service_id: String,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<RouteDetailGuideBean>

    /**
     * 向导获取代理路线的路线详情列表
     */
    @FormUrlEncoded
    @POST("travel/api/getroutedetailsofrouteserviceagentidbyguideroute")
    suspend fun getRouteDetailsByGuideRoute(
        @Field("route_service_agent_id") route_service_agent_id: String,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<RouteDetailListBean>

    /**
     * 向导查看数据
     */
    @FormUrlEncoded
    @POST("travel/api/guideviewdata")
    suspend fun getLookData(
        @Field("amount") amount: String,
        @Field("unit") unit: String,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<LookDataBean>

    /**
     * 向导确认或取消用户订单
     */
    @FormUrlEncoded
    @POST("travel/api/guideconfirmuserorder")
    suspend fun changeServiceOrderStatus(
        @Field("order_no") order_no: String,
        @Field("status") status: Int
    ): BaseResponse<Any>

    /**
     * 获取路线的路线详情
     */
    @FormUrlEncoded
    @POST("travel/api/getroutedetailsofrouteserviceid")
    suspend fun getRouteServiceDetails(
        @Field("route_service_id") route_service_id: String
    ): BaseResponse<RouteDetailBean>

    /**
     * 获取路线分享信息
     */
    @FormUrlEncoded
    @POST("travel/api/getrouteserviceshare")
    suspend fun getRouteServiceShare(
        @Field("route_service_id") route_service_id: String?,
        @Field("route_service_agent_id") route_service_agent_id: String?
    ): BaseResponse<ShareResponseBean>

    /**
     * 向导提交申请
     */
    @FormUrlEncoded
    @POST("travel/api/guidesubmissionapplication")
    suspend fun submitGuideApplication(
        @Field("guide_card_pic_url") guide_card_pic_url: String,
        @Field("area") area: String,
        @Field("province_code") province_code: String,
        @Field("city_code") city_code: String,
        @Field("area_code") area_code: String
    ): BaseResponse<Any>

    /**
     * 向导删除订单
     */
    @FormUrlEncoded
    @POST("travel/api/guidedeletedorder")
    suspend fun deleteServiceOrder(
        @Field("order_no") order_no: String
    ): BaseResponse<Any>

    /**
     * 向导订单详情
     */
    @FormUrlEncoded
    @POST("travel/api/guideorderdetails")
    suspend fun serviceOrderInfo(
        @Field("order_no") order_no: String
    ): BaseResponse<ServiceOrderInfoBean>

    /**
     * 资源方获取代理路线详情
     */
    @FormUrlEncoded
    @POST("travel/api/resourcesgetrouteagentdetails")
    suspend fun getHzFwApplyDetail(
        @Field("route_service_agent_id") route_service_agent_id: String
    ): BaseResponse<SeeHzFwApplyBean?>

    /**
     * 资源方审核代理路线
     */
    @FormUrlEncoded
    @POST("travel/api/resourcesreviewrouteagent")
    suspend fun updateAgentStatus(
        @Field("route_service_agent_id") route_service_agent_id: String,
        @Field("status") status: String
    ): BaseResponse<Any>

    /**
     * 获取证件类型列表
     */
    @POST("travel/api/getcertificatetypelist")
    suspend fun getCertificateTypeList(
    ): BaseResponse<List<CertificateBean>>

    /**
     * 获取目的地路线列表
     */
    @FormUrlEncoded
    @POST("travel/api/destinationrouteservicelistv2")
    suspend fun getDestinationRouteServiceList(
        @Field("area_type") area_type: String,
        @Field("page") page: String,
        @Field("page_size") page_size: String
    ): BaseResponse<RouteBean>

    /**
     * 获取路线资源列表
     */
    @FormUrlEncoded
    @POST("travel/api/getrouteresourceslist")
    suspend fun getRouteResourcesList(
        @Field("route_category_id") route_category_id: String,
        @Field("destination_id") destination_id: Int,
        @Field("key_word") key_word: String,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<ServiceXLListBase>

    /**
     * 资源方获取向导代理路线列表
     */
    @FormUrlEncoded
    @POST("travel/api/resourcesgetguiderouteagentlist")
    suspend fun getDllxList(
        @Field("guide_id") guide_id: String,
        @Field("page") page: String,
        @Field("page_size") page_size: String
    ): BaseResponse<DllxBean>

    /**
     * 获取向导订单列表
     */
    @FormUrlEncoded
    @POST("travel/api/getguideorderlist")
    suspend fun serviceOrderList(
        @Field("status") status: String,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<ServiceOrderBean>

    /**
     * 获取平台货币
     */
    @POST("travel/api/getuserplatformcurrency")
    suspend fun getUserPlatformCurrency(
    ): BaseResponse<TraMoneyBean>

    /**
     * 资源方查看数据
     */
    @FormUrlEncoded
    @POST("travel/api/resourcesviewdata")
    suspend fun getSeeDateList(
        @Field("amount") amount: String,
        @Field("unit") unit: String,
        @Field("page") page: String,
        @Field("page_size") page_size: String
    ): BaseResponse<SeeDateListBean>

    /**
     * 订单列表点击支付时获取订单信息
     */
    @FormUrlEncoded
    @POST("travel/api/orderlistclicktopaytogetinformation")
    suspend fun getOrderPayInformation(
        @Field("order_no") order_no: String
    ): BaseResponse<CreatOrderBean>

    /**
     * 旅行订单支付签名
     */
    @FormUrlEncoded
    @POST("travel/api/travelorderpaymentsignature")
    suspend fun orderPay(
        @Field("order_no") order_no: String,
        @Field("blue_scallop_amount") blue_scallop_amount: Int,
        @Field("wallet_balance_amount") wallet_balance_amount: Double,
        @Field("pay_type") pay_type: Int,
        @Field("client_type") client_type: Int = 3
    ): BaseResponse<TraPayBean>

    /**
     * 提交旅行订单
     */
    @POST("travel/api/submittravelorder")
    suspend fun submitTravelOrder(
        @Body requestBody: RequestBody
    ): BaseResponse<CreatOrderBean>

    /**
     * 支付入驻费
     */
    @FormUrlEncoded
    @POST("travel/api/paytheentryfee")
    suspend fun payEntryFee(
        @Field("pay_way") pay_way: Int,
        @Field("client_type") client_type: Int,
        @Field("order_no") order_no: String
    ): BaseResponse<WechatPayBean>

    /**
     * 获取资源订单列表
     */
    @FormUrlEncoded
    @POST("travel/api/getresourcesorderlist")
    suspend fun getResourcesOrderList(
        @Field("status") status: String,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<SourceOrderBean?>

    /**
     * 资源订单详情
     */
    @FormUrlEncoded
    @POST("travel/api/resourcesorderdetails")
    suspend fun getResourcesOrderDetails(
        @Field("order_no") order_no: String
    ): BaseResponse<SourceOrderDetailBean>

    /**
     * 向导获取支付环境
     */
    @POST("travel/api/getguidepayenv")
    suspend fun getGuidePayEnv(
    ): BaseResponse<PayEnvBean>

    /**
     * 获取旅行社信息
     */
    @FormUrlEncoded
    @POST("travel/api/gettravelagencyinfo")
    suspend fun getTravelAgencyInfo(
        @Field("travel_agency_user_id") travel_agency_user_id: String
    ): BaseResponse<HotelInfoBean>

    /**
     * 获取支付后的向导订单状态
     */
    @FormUrlEncoded
    @POST("travel/api/getguideorderstatusafterinitiatepayment")
    suspend fun getGuideOrderStatusAfterPayment(
        @Field("order_no") order_no: String
    ): BaseResponse<PayBackBean>

    /**
     * 设置规格预订状态
     */
    @FormUrlEncoded
    @POST("travel/api/setspecificationbookingstatus")
    suspend fun setSpecificationBookingStatus(
        @Field("order_no") order_no: String,
        @Field("specification_id") specification_id: String,
        @Field("booking_status") booking_status: Int
    ): BaseResponse<Any>

    /**
     * 获取旅行目的地
     */
    @FormUrlEncoded
    @POST("travel/api/traveldestinationv2")
    suspend fun getTravelDestinationV2(
        @Field("area_type") area_type: String
    ): BaseResponse<TravelDesTinationBean>

    /**
     * 消费者获取管家代理路线列表
     */
    @FormUrlEncoded
    @POST("travel/api/consumergetbutlerrouteagentlist")
    suspend fun getButlerAgentRouteList(
        @Field("butler_user_id") butler_user_id: String,
        @Field("page") page: Int = 1,
        @Field("page_size") pageSize: Int = 10
    ): BaseResponse<GjdllxBean>

    /**
     * 获取管家主页
     */
    @FormUrlEncoded
    @POST("travel/api/getbutlerhomepage")
    suspend fun getButlerHomePage(
        @Field("butler_user_id") butler_user_id: String
    ): BaseResponse<GjxxBean>

    /**
     * 消费者获取订单列表
     */
    @FormUrlEncoded
    @POST("travel/api/getconsumerorderlist")
    suspend fun getConsumerOrderList(
        @Field("status") status: String,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<TraConOrderBean>

    /**
     * 消费者删除订单
     */
    @FormUrlEncoded
    @POST("travel/api/consumerdeletedorder")
    suspend fun consumerDeletedOrder(
        @Field("order_no") order_no: String
    ): BaseResponse<Any>

    /**
     * 取消待支付订单
     */
    @FormUrlEncoded
    @POST("travel/api/canceltobepaidorder")
    suspend fun consumerCancelToBePaidOrder(
        @Field("order_no") order_no: String
    ): BaseResponse<Any>

    /**
     * 消费者订单详情
     */
    @FormUrlEncoded
    @POST("travel/api/consumerorderdetails")
    suspend fun getConsumerOrderDetails(
        @Field("order_no") order_no: String
    ): BaseResponse<TraConOrderInfoBean>

    /**
     * 获取向导的资源合作列表
     */
    @POST("travel/api/resourcecooperationlistofguide")
    suspend fun getSeeHzInfo(): BaseResponse<SeeHzBean>

    /**
     * 查询搜索向导
     */
    @FormUrlEncoded
    @POST("travel/api/searchcontentv2")
    suspend fun searchGuides(
        @Field("keyword") keyword: String,
        @Field("status") status: String,
        @Field("page") page: String,
        @Field("page_size") page_size: String
    ): BaseResponse<GuideBean>

    /**
     * 获取热门城市
     */
    @POST("travel/api/gethotcity")
    suspend fun getHotSearch(): BaseResponse<LLHotSearchBean>

    /**
     * 获取旅行圈详情
     */
    @FormUrlEncoded
    @POST("travel/api/gettravelcircledetails")
    suspend fun getTravelCircleDetails(
        @Field("travel_circle_id") travel_circle_id: String
    ): BaseResponse<PullLyqBean>

    /**
     * 获取出行人列表
     */
    @POST("travel/api/gettravelerlist")
    suspend fun getTravelerList(
    ): BaseResponse<List<TravelerBean>>

    /**
     * 添加出行人
     */
    @FormUrlEncoded
    @POST("travel/api/settraveler")
    suspend fun setTraveler(
        @Field("name") name: String,
        @Field("certificate_type") certificate_type: String,
        @Field("id_number") id_number: String,
        @Field("phone") phone: String
    ): BaseResponse<Any>

    /**
     * 编辑出行人
     */
    @FormUrlEncoded
    @POST("travel/api/edittraveler")
    suspend fun editTraveler(
        @Field("traveler_id") traveler_id: String,
        @Field("name") name: String,
        @Field("certificate_type") certificate_type: String,
        @Field("id_number") id_number: String,
        @Field("phone") phone: String
    ): BaseResponse<Any>

    /**
     * 删除出行人
     */
    @FormUrlEncoded
    @POST("travel/api/deletetraveler")
    suspend fun deleteTraveler(
        @Field("traveler_id") traveler_id: String
    ): BaseResponse<Any>

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("dynamic/api/setlike")
    suspend fun setLike(
        @Field("dynamic_id") dynamic_id: Int,
        @Field("index") index: Int
    ): BaseResponse<Any>

    /**
     * 取消点赞
     */
    @FormUrlEncoded
    @POST("dynamic/api/cancellike")
    suspend fun cancelLike(
        @Field("dynamic_id") dynamic_id: Int,
        @Field("index") index: Int
    ): BaseResponse<Any>

    /**
     * 获取主题分类动态列表
     */
    @FormUrlEncoded
    @POST("dynamic/api/gettopiccategorydynamiclist")
    suspend fun getTopicCategoryDynamicList(
        @Field("topic_category_id") topic_category_id: Int,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<BasePageBean<GetFrientDesTinationBean>>

    /**
     * 获取视频列表
     */
    @FormUrlEncoded
    @POST("dynamic/api/getanywherevideolist")
    suspend fun getAnywhereVideoList(
        @Field("plate_type") plate_type: Int,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<BasePageBean<GetFrientDesTinationBean>>

    /** Unlike of a travel-circle grid post (dynamic id, index). */
    @FormUrlEncoded
    @POST("dynamic/api/cancellike")
    suspend fun unlikeDynamic(@Field("dynamic_id") dynamicId: Int, @Field("index") index: Int): BaseResponse<Any?>

    /** Like of a travel-circle grid post (dynamic id, index). */
    @FormUrlEncoded
    @POST("dynamic/api/setlike")
    suspend fun likeDynamic(@Field("dynamic_id") dynamicId: Int, @Field("index") index: Int): BaseResponse<Any?>

    @FormUrlEncoded
    @POST("travel/api/routedetails")
    suspend fun getRouteServiceDetail(
        @Field("route_service_id") route_service_id: String
    ): BaseResponse<LLvGlDetailBean>

    @FormUrlEncoded
    @POST("travel/api/routedetails")
    suspend fun getPushDetail(
        @Field("route_service_id") route_service_id: String
    ): BaseResponse<LLvGlDetailBean>

    @FormUrlEncoded
    @POST("travel/api/routedeleted")
    suspend fun deleteResource(
        @Field("route_service_id") route_service_id: String
    ): BaseResponse<Any?>

    @FormUrlEncoded
    @POST("travel/api/routeofftheshelves")
    suspend fun takeResourceOffShelf(
        @Field("route_service_id") route_service_id: String
    ): BaseResponse<Any?>

    @FormUrlEncoded
    @POST("travel/api/routeOnTheShelves")
    suspend fun putResourceOnShelf(
        @Field("route_service_id") route_service_id: String
    ): BaseResponse<Any?>

    @POST("travel/api/applicationagentroute")
    suspend fun applyAgentService(
        @Body requestBody: RequestBody
    ): BaseResponse<Any>

    @POST("travel/api/getallroutecategory")
    suspend fun routeCategoryList(): BaseResponse<List<RoutecategoryBeanItem>>

    @FormUrlEncoded
    @POST("travel/api/getguideagenttravelagencyroutefillininformation")
    suspend fun hotelTakeEditInfo(
        @Field("route_service_agent_id") route_service_agent_id: String
    ): BaseResponse<HotelTakeEditBean>

    @FormUrlEncoded
    @POST("travel/api/agentroutedeleted")
    suspend fun deleteService(
        @Field("route_service_agent_id") route_service_agent_id: String
    ): BaseResponse<Any>

    @FormUrlEncoded
    @POST("travel/api/agentrouteontheshelves")
    suspend fun shelveService(
        @Field("route_service_agent_id") route_service_agent_id: String
    ): BaseResponse<Any>

    @FormUrlEncoded
    @POST("travel/api/agentrouteofftheshelves")
    suspend fun takeDownService(
        @Field("route_service_agent_id") route_service_agent_id: String
    ): BaseResponse<Any>

    @FormUrlEncoded
    @POST("travel/api/getguideagentroutefillininformation")
    suspend fun getEditInfo(
        @Field("route_service_agent_id") route_service_agent_id: String
    ): BaseResponse<TraXLEditBean>

    @FormUrlEncoded
    @POST("travel/api/resourcesreviewrouteagent")
    suspend fun updateHzFwApplyStatus(
        @Field("route_service_agent_id") route_service_agent_id: String,
        @Field("status") status: String
    ): BaseResponse<Any?>

    @FormUrlEncoded
    @POST("travel/api/routedetails")
    suspend fun getRouteDetails(
        @Field("route_service_id") route_service_id: String
    ): BaseResponse<LLvGlDetailBean>
}
