/*
 * Declares the Retrofit contract for the shop backend. Each suspend method maps to one POST path,
 * Retrofit builds the request from the annotations, and the reply is decoded into a BaseResponse
 * wrapping the typed payload. Most methods send form-encoded fields. orderShopBuy alone passes a
 * prebuilt RequestBody, and the methods without arguments post an empty body. Paged lists take
 * page and size and return BasePageBean, so callers advance the page themselves. Order calls are
 * keyed by an order_no string and after-sale calls by back_no, and the interface keeps no state
 * between calls.
 */
package app.service

import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.AddressBean
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.CommonGoodsInfoBean
import com.zenbevio.commonlib.bean.GiftCouponsBean
import com.zenbevio.commonlib.bean.GiftExchangeInfoBean
import com.zenbevio.commonlib.bean.PayBackBean
import com.zenbevio.commonlib.bean.PayEnvBean
import com.zenbevio.commonlib.bean.ReductionGoodsBean
import com.zenbevio.commonlib.bean.ReductionInBean
import com.zenbevio.commonlib.bean.ReductionInfoBean
import com.zenbevio.commonlib.bean.ReductionRecordResponse
import com.zenbevio.commonlib.bean.ReductionResponse
import com.zenbevio.commonlib.bean.ShareResponseBean
import com.zenbevio.commonlib.bean.WechatPayBean
import com.zenbevio.mall.bean.AfterSaleDetailBean
import com.zenbevio.mall.bean.CommitOrderBean
import com.zenbevio.mall.bean.GiftCollectList
import com.zenbevio.mall.bean.GoldDialogBean
import com.zenbevio.mall.bean.GoodsDetailBean
import com.zenbevio.mall.bean.GoodsItemBean
import com.zenbevio.mall.bean.GoodsSkuBean
import com.zenbevio.mall.bean.JDUrlBean
import com.zenbevio.mall.bean.JdGoodsBean
import com.zenbevio.mall.bean.JdGoodsCategoryBean
import com.zenbevio.mall.bean.JdGoodsDetailBean
import com.zenbevio.mall.bean.MallHomeBean
import com.zenbevio.mall.bean.MallHomeCategoryTitleBean
import com.zenbevio.mall.bean.OrderAfterSaleListBean
import com.zenbevio.mall.bean.OrderDetailBean
import com.zenbevio.mall.bean.OrderListBean
import com.zenbevio.mall.bean.OrderNumberBean
import com.zenbevio.mall.bean.PickupQrCodeBean
import com.zenbevio.mall.bean.PickupQrCodeBeanThree
import com.zenbevio.mall.bean.PickupQrCodeBeanTwo
import com.zenbevio.mall.bean.SearchShopResponse
import com.zenbevio.mall.bean.SelectedHeadDataBean
import com.zenbevio.mall.bean.ShoppingCartBean
import com.zenbevio.mall.bean.UserProperty
import com.zenbevio.mall.bean.ZeroBuyerGoodsItem
import com.zenbevio.mall.bean.ZeroBuyerHomeDataResponse
import g.m.b.network.ApiService
import java.util.HashMap
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit generates the implementation at runtime from these annotations. A path with no leading
 * slash is resolved relative to the base URL's path, while the two paths that start with a slash
 * resolve from the host root. Because the methods suspend and return a body type, a non-2xx HTTP
 * status throws instead of returning, so the BaseResponse payload is seen only for a successful
 * status.
 */
interface MallApi : ApiService {

    /**
     * 每个品类商品列表
     */
    @FormUrlEncoded
    @POST("shop/api/categorygoodlist")
    suspend fun categoryGoods(
            @Field("category_id") category_id: Int,
            @Field("page") page: Int, @Field("size") size: Int, @Field("order") order: String,
            @Field("sort") sort: String
    ): BaseResponse<BasePageBean<GoodsItemBean>>

    /**
     * 商品搜索
     */
    @FormUrlEncoded
    @POST("shop/api/goodsearch")
    suspend fun goodSearch(
            @Field("q") q: String, @Field("page") page: Int, @Field(
            "size"
    ) size: Int
    ): BaseResponse<BasePageBean<GoodsItemBean>>

    /**
     * 商铺搜索
     */
    @FormUrlEncoded
    @POST("shop/api/storesearch")
    suspend fun storeSearch(
            @Field("q") q: String,
            @Field("page") page: Int,
            @Field("size") size: Int,
    ): BaseResponse<BasePageBean<SearchShopResponse>>

    /**
     * 商品详情
     */
    @FormUrlEncoded
    @POST("shop/api/gooddetail")
    suspend fun goodDetail(@Field("good_id") goodId: Int): BaseResponse<GoodsDetailBean>

    /**
     * 商品规格
     */
    @FormUrlEncoded
    @POST("shop/api/goodskus")
    suspend fun goodskus(@Field("good_id") goodId: Int): BaseResponse<GoodsSkuBean>

    /**
     * 记下排序
     */
    @FormUrlEncoded
    @POST("shop/api/goodhehelist")
    suspend fun goodhehelist(
            @Field("page") page: Int, @Field("size") size: Int, @Field("order") order: String,
            @Field("sort") sort: String
    ): BaseResponse<BasePageBean<GoodsItemBean>>

    /**
     * 获取订单详情
     */
    @FormUrlEncoded
    @POST("shop/api/userorderdetail")
    suspend fun userOrderDetail(@Field("order_no") order_no: String): BaseResponse<OrderDetailBean>

    /**
     * 获取待付款
     */
    @FormUrlEncoded
    @POST("shop/api/userorderwaitpaylist")
    suspend fun userOrderWaitPayList(
            @Field("user_id") user_id: Int,
            @Field("page") page: Int,
            @Field("size") size: Int
    ): BaseResponse<BasePageBean<OrderListBean>>

    /**
     * 获取全部订单
     */
    @FormUrlEncoded
    @POST("shop/api/userorderalllist")
    suspend fun userOrderWaitAll(
            @Field("user_id") user_id: Int,
            @Field("page") page: Int,
            @Field("size") size: Int
    ): BaseResponse<BasePageBean<OrderListBean>>

    /**
     * 获取待发货
     */
    @FormUrlEncoded
    @POST("shop/api/userorderwaitexpresslist")
    suspend fun userOrderWaitExpressList(
            @Field("user_id") user_id: Int,
            @Field("page") page: Int,
            @Field("size") size: Int
    ): BaseResponse<BasePageBean<OrderListBean>>

    /**
     * 获取待收货
     */
    @FormUrlEncoded
    @POST("shop/api/userorderwaitcollectlist")
    suspend fun userOrderWaitReceiveList(
            @Field("user_id") user_id: Int,
            @Field("page") page: Int,
            @Field("size") size: Int
    ): BaseResponse<BasePageBean<OrderListBean>>

    /**
     * 获取已完成订单
     */
    @FormUrlEncoded
    @POST("shop/api/userorderdonelist")
    suspend fun userOrderDoneList(
            @Field("user_id") user_id: Int,
            @Field("page") page: Int,
            @Field("size") size: Int
    ): BaseResponse<BasePageBean<OrderListBean>>

    /**
     * 获取待自提
     */
    @FormUrlEncoded
    @POST("/shop/api/waitpickuporderlist")
    suspend fun userWaitPickupOrderList(
            @Field("user_id") user_id: Int,
            @Field("page") page: Int,
            @Field("size") size: Int
    ): BaseResponse<BasePageBean<OrderListBean>>



    /**
     * 获取订单售后详情
     */
    @FormUrlEncoded
    @POST("shop/api/userorderbackdetail")
    suspend fun userOrderBackDetail(
            @Field("back_no") back_no: String
    ): BaseResponse<AfterSaleDetailBean>


    /**
     * 获取订单售后列表
     */
    @FormUrlEncoded
    @POST("shop/api/userorderbacklist")
    suspend fun userOrderBackList(
            @Field("user_id") user_id: Int,
            @Field("page") page: Int,
            @Field("size") size: Int
    ): BaseResponse<BasePageBean<OrderAfterSaleListBean>>

    /**
     * 售后详情编辑
     */
    @FormUrlEncoded
    @POST("shop/api/userordereditbackapply")
    suspend fun userOrderEditBackApply(
            @Field("back_no") back_no: String?,
            @Field("reason") reason: String,
            @Field("desc") desc: String,
            @Field("type") type: Int,
            @Field("pic[]") pic: Array<String>
    ): BaseResponse<Any>

    /**
     * 售后详情删除
     */
    @FormUrlEncoded
    @POST("shop/api/userorderbackdel")
    suspend fun userOrderBackDel( @Field("back_no") order_no: String): BaseResponse<Any>

    /**
     * 购物车列表
     */
    @FormUrlEncoded
    @POST("shop/api/cartlist")
    suspend fun getCartList(@Field("user_id") user_id: Int): BaseResponse<List<ShoppingCartBean>>

    /**
     * 购物车加减
     */


    @FormUrlEncoded
    @POST("shop/api/cartamount")
    suspend fun cartAmount(
            @Field("user_id") user_id: Int,
            @Field("sku") sku: Int,
            @Field("amount") amount: Int,
    ): BaseResponse<Any>

    /**
     * 删除购物车
     */

    @FormUrlEncoded
    @POST("shop/api/delcart")
    suspend fun deleteCart(
            @Field("user_id") user_id: Int,
            @Field("skus[]") skus: Array<String>,
    ): BaseResponse<Any>

    /**
     * 全部订单删除
     */

    @FormUrlEncoded
    @POST("shop/api/userorderdel")
    suspend fun userOrderDel( @Field("order_no") order_no: String): BaseResponse<Any>
    /**
     * 默认地址
     */
    @FormUrlEncoded
    @POST("shop/api/addressbydefault")
    suspend fun getAddressDefault(@Field("user_id") userId: Int): BaseResponse<AddressBean>

    /**
     * 设置默认地址
     */
    @FormUrlEncoded
    @POST("shop/api/addressdefault")
    suspend fun getSetAddressDefault(@Field("address_id") addressId: Int): BaseResponse<Any>

    /**
     * 地址编辑删除新增getSetAddressDel
     */
    @FormUrlEncoded
    @POST("shop/api/addressdel")
    suspend fun getSetAddressDel(@Field("address_id") addressId: Int): BaseResponse<Any>

    /**
     * 地址编辑删除新增
     */
    @FormUrlEncoded
    @POST("shop/api/addressedit")
    suspend fun getSetAddressEdit(
            @Field("address_id") address_id: Int,
            @Field("name") name: String,
            @Field("phone") phone: String,
            @Field("area") area: String,
            @Field("address") address: String,
            @Field("province_code") province_code: String,
            @Field("city_code") city_code: String,
            @Field("area_code") area_code: String
    ): BaseResponse<Any>

    /**
     * 地址编辑删除新增
     */
    @FormUrlEncoded
    @POST("shop/api/addressadd")
    suspend fun getSetAddressAdd(
            @Field("user_id") user_id: Int,
            @Field("name") name: String,
            @Field("phone") phone: String,
            @Field("area") area: String,
            @Field("address") address: String,
            @Field("province_code") province_code: String,
            @Field("city_code") city_code: String,
            @Field("area_code") area_code: String
    ): BaseResponse<Any>

    /**
     * 地址列表
     */
    @FormUrlEncoded
    @POST("shop/api/addresslist")
    suspend fun getAddressList(@Field("user_id") userId: Int): BaseResponse<List<AddressBean>>


    /**
     * 加入购物车
     */
    @FormUrlEncoded
    @POST("shop/api/addcart")
    suspend fun addCart(
            @Field("user_id") user_id: Int,
            @Field("good_id") good_id: Int,
            @Field("sku") sku: String,
            @Field("amount") amount: Int
    ): BaseResponse<Any>



    /**
     * 确认收货
     */
    @FormUrlEncoded
    @POST("shop/api/userorderconfirmcollect")
    suspend fun userorderconfirmcollect(@Field("order_no") orderNo: String):BaseResponse<Any>


    /**
     * 售后申请
     */
    @FormUrlEncoded
    @POST("shop/api/userorderapplyback")
    suspend fun userorderapplyback(
            @Field("order_no")order_no: String?,
            @Field("sub_order_no")sub_order_no: String?,
            @Field("reason") reason: String,
            @Field("desc") desc: String,
            @Field("type") type: Int,
            @Field("pic[]") pic: Array<String>,

            ) : BaseResponse<Any>


    /**
     * 取消售后
     */
    @FormUrlEncoded
    @POST("shop/api/userorderbackcancel")
    suspend fun userorderbackcancel(@Field("back_no")back_no: String): BaseResponse<Any>

    /**
     * 售后申请完成
     */
    @FormUrlEncoded
    @POST("shop/api/userorderbackplatformhandle")
    suspend fun orderBackHandle(
            @Field("back_no")back_no: String?,
            @Field("reason") reason: String,
            @Field("desc") desc: String,
            @Field("type") type: Int,
            @Field("pic[]") pic: Array<String>,

            ) : BaseResponse<Any>


    /**
     * 售后申请完成
     */
    @POST("shop/api/userorderbackplatformhandle")
    suspend fun orderBackStatusHandle()


    /**
     * 取消订单
     */
    @FormUrlEncoded
    @POST("shop/api/userordercancel")
    suspend fun userOrderCancel(@Field("order_no")order_no: String): BaseResponse<Any>

    /**
     * 订单申请退款完成
     */
    @FormUrlEncoded
    @POST("shop/api/userorderapplyrefund")
    suspend fun userOrderApplyRefund(
            @Field("order_no")order_no: String?,
            @Field("sub_order_no")
            sub_order_no: String?,
            @Field("reason")
            reason: String,
            @Field("desc")
            description: String
    ): BaseResponse<Any>

    /**
     * 赠送弹窗
     * @param order_no 订单号
     */
    @FormUrlEncoded
    @POST("shop/api/rengougoodsbuygiftgoldamount")
    suspend fun rengouGoodsBuyGiftGoldAmount(@Field("order_no")order_no: String): BaseResponse<GoldDialogBean>

    /**
     * 订单支付
     */
    @FormUrlEncoded
    @POST("shop/api/ordershoppay")
    suspend fun orderPay(
            @Field("order_no")order_no: String,
            @Field("total")total: Double,
            @Field("actual_total")actual_total: Double,
            @Field("account_money")account_money: Double,
            @Field("blue_scallop")blue_scallop: Int,
            @Field("pay_way")pay_way: Int,
            @Field("order_type")order_type: Int,
            @Field("green_scallop")green_scallop: Int? = 0,
    ): BaseResponse<WechatPayBean>

    /**
     * 延长订单收货地址确认时间
     */
    @FormUrlEncoded
    @POST("shop/api/userorderdelay")
    suspend fun userorderdelay(@Field("order_no")order_no: String): BaseResponse<Any>

    /**
     * 发货状态加快
     */
    @FormUrlEncoded
    @POST("shop/api/userorderexpressnote")
    suspend fun userOrderExpressNote(@Field("order_no")order_no: String): BaseResponse<Any>

    /**
     * 下单
     */
    @POST("shop/api/ordershopbuy")
    suspend fun orderShopBuy(
            @Body body: RequestBody
    ): BaseResponse<OrderNumberBean>

    /**
     * 立即结算
     */
    @FormUrlEncoded
    @POST("shop/api/ordershopsettlenow")
    suspend fun orderShopSettleNow(
            @Field("good_id")goodId: Int,
            @Field("quantity")quantity: Int,
            @Field("sku_id")sku_id: String,
            @Field("bargaining_id")bargaining_id: Int?,
    ): BaseResponse<List<CommitOrderBean>>


    /**
     * Looks up gift coupon data for one order and sends nothing but its order_no. The reply
     * decodes as GiftCouponsBean.
     */
    @FormUrlEncoded
    @POST("shop/api/checkgiftcoupon")
    suspend fun checkGiftCoupons(
        @Field("order_no")orderNo: String
    ): BaseResponse<GiftCouponsBean>

    /**
     * Uses the same order_no key as checkGiftCoupons but decodes a different payload,
     * GiftExchangeInfoBean. Nothing in this interface makes one of these two requests depend on
     * the other.
     */
    @FormUrlEncoded
    @POST("shop/api/getgiftinfo")
    suspend fun getGiftInfo(
        @Field("order_no")orderNo: String
    ): BaseResponse<GiftExchangeInfoBean>

    /**
     * Pages through the collect records of one order: order_no fixes the order, and page and size
     * select the slice. Both are sent exactly as given, and no bounds are checked on this side.
     */
    @FormUrlEncoded
    @POST("shop/api/giftcollectlist")
    suspend fun getUserCollectList(
        @Field("order_no")orderNo: String,
        @Field("page")page: Int,
        @Field("size")size: Int
    ): BaseResponse<BasePageBean<GiftCollectList>>

    /**
     * address_id is nullable, and Retrofit leaves a null field out of the form body. A call
     * without an address therefore sends only order_no, express_way and quantity. The reply is a
     * plain string-to-string map rather than a bean, so callers read its entries by key.
     */
    @FormUrlEncoded
    @POST("shop/api/getselfgift")
    suspend fun getSelfGift(
        @Field("order_no")orderNo: String,
        @Field("express_way")expressWay: Int,
        @Field("address_id")address_id: Int?,
        @Field("quantity")quantity: Int
    ): BaseResponse<HashMap<String,String>>

    /**
     * The path begins with a slash, so Retrofit resolves it against the host root and drops any
     * path segment of the base URL, unlike the relative shop/api paths. It shares this with
     * userWaitPickupOrderList. Only the order number is sent, and the reply payload is untyped.
     */
    @FormUrlEncoded
    @POST("/shop/api/waitpickupordergetoriginalproduct")
    suspend fun userOrderGetOriginProduct(
            @Field("order_no")orderNo: String,
    ): BaseResponse<Any>


    /**
     * Queries the status of one order by order_no and decodes a PayBackBean. Nothing here waits or
     * retries, so a caller following the status over time has to call it again itself.
     */
    @FormUrlEncoded
    @POST("shop/api/getshoporderstatusafterinitiatepayment")
    suspend fun getShopPayStatus(
        @Field("order_no")orderNo: String
    ): BaseResponse<PayBackBean>

    /**
     * Sends order_no together with a platform string chosen by the caller. Both parameters are
     * non-null, so both fields always appear in the form body.
     */
    @FormUrlEncoded
    @POST("shop/api/getshoppayenv")
    suspend fun getShopPayEnv(
        @Field("order_no")orderNo: String,
        @Field("platform")platform: String,
        ):BaseResponse<PayEnvBean>

    @POST("shop/api/goodownsalecategory")
    suspend fun getOwnSaleCategory(): BaseResponse<List<GoodsItemBean>>

    /**
     * The first argument is sent as category_id whatever its Kotlin name. order and sort are free
     * strings forwarded unchanged, the same field set as categoryGoods and goodstreetlist.
     */
    @FormUrlEncoded
    @POST("shop/api/goodownsalelist")
    suspend fun getOwnSaleList(
            @Field("category_id") userId: Int,
            @Field("page") page: Int,
            @Field("size") size: Int,
            @Field("order") order: String,
            @Field("sort") sort: String
    ): BaseResponse<BasePageBean<GoodsItemBean>>

    /**
     * 商品子分类
     */
    @FormUrlEncoded
    @POST("shop/api/goodsubcategory")
    suspend fun getGoodsSubCategory(
            @Field("category_id") category_id: Int
    ): BaseResponse<List<GoodsItemBean>>

    /**
     * Each entry of items becomes its own items[] field, so an array of three ids yields three
     * repeated items[] pairs in the body, and type is sent alongside as an integer. An empty array
     * adds no items[] field, which leaves only type.
     */
    @FormUrlEncoded
    @POST("shop/api/cartitemchosen")
    suspend fun chooseItemSelected(
            @Field("items[]") items: Array<String>,
            @Field("type") type: Int,
    ): BaseResponse<Any>
    /**
     * Unlike deleteCart, which names skus, this sends only user_id, so the request carries no item
     * list at all.
     */
    @FormUrlEncoded
    @POST("shop/api/clearcart")
    suspend fun  clearCart(
            @Field("user_id") userId: Int
    ): BaseResponse<Any>

    /**
     * Settles the cart lines listed in skus for user_id, with each sku sent as its own skus[]
     * field. It returns a list of CommitOrderBean, the same reply type orderShopSettleNow gives
     * for a single good.
     */
    @FormUrlEncoded
    @POST("shop/api/cartsettle")
    suspend fun  shopCartsSettle(
            @Field("user_id") userId: Int,
            @Field("skus[]") skus: Array<String>,
    ): BaseResponse<List<CommitOrderBean>>

    /**
     * Sends the same page, size, order and sort fields as goodhehelist and no category field, so
     * nothing on this side narrows the list by category.
     */
    @FormUrlEncoded
    @POST("shop/api/consumeloopgoodlist")
    suspend fun  consumeloopgoodlist(
            @Field("page") page: Int,
            @Field("size") size: Int,
            @Field("order") order: String,
            @Field("sort") sort: String,
    ): BaseResponse<BasePageBean<GoodsItemBean>>

    /**
     * Posts an empty body and returns MallHomeCategoryTitleBean items, a different type from the
     * GoodsItemBean lists the other category calls return.
     */
    @POST("shop/api/goodrecommendcategory")
    suspend fun getRecommendCategory(): BaseResponse<List<MallHomeCategoryTitleBean>>

    /**
     * The value passed as userId goes out as category_id. Unlike the other category goods lists,
     * this one sends no order or sort fields, only the category and the page slice.
     */
    @FormUrlEncoded
    @POST("shop/api/goodrecommendlist")
    suspend fun getRecommendGoods(
        @Field("category_id") userId: Int,
        @Field("page") page: Int,
        @Field("size") size: Int,
    ): BaseResponse<BasePageBean<GoodsItemBean>>

    /**
     * Posts an empty body. Unlike the cart and order lists, it sends no user_id field, so the
     * request carries no user identifier in its form data.
     */
    @POST("shop/api/userproperty")
    suspend fun getUserMoney(
    ): BaseResponse<UserProperty>

    /**
     * sortName and sort are nullable, and a null value drops that field. A plain keyword search
     * can therefore send only keyword, page and size. Results come back paged as JdGoodsBean.
     */
    @FormUrlEncoded
    @POST("shop/api/jingdong/searchgoods")
    suspend fun jingdongSearchGoods(
        @Field("keyword") keyword: String,
        @Field("sort_name") sortName: String?,
        @Field("sort") sort: String?,
        @Field("page") page: Int,
        @Field("size") size: Int,
    ): BaseResponse<BasePageBean<JdGoodsBean>>

    /**
     * Looks up one goods detail by a string sku_id rather than the integer good_id used by
     * goodDetail, and decodes it as JdGoodsDetailBean.
     */
    @FormUrlEncoded
    @POST("shop/api/jingdong/getgoodsinfo")
    suspend fun jingdongGetGoodsInfo(
        @Field("sku_id") skuId: String
    ): BaseResponse<JdGoodsDetailBean>

    /**
     * Sends two URLs as form fields. Form encoding percent-escapes characters such as ? and &, so
     * each URL arrives as a single intact value. Both parameters are non-null and always sent.
     */
    @FormUrlEncoded
    @POST("shop/api/jingdong/getpromotionlink")
    suspend fun getSuperiorLink(
        @Field("material_url") materialUrl: String,
        @Field("coupon_url") couponUrl: String
    ): BaseResponse<JDUrlBean>

    /**
     * Pages goods for one elite_id string. As in the keyword search, a null sort_name or sort
     * drops that field, and results share the JdGoodsBean page type.
     */
    @FormUrlEncoded
    @POST("shop/api/jingdong/getfeaturedproducts")
    suspend fun getJingdongclasslist(
        @Field("elite_id") elite_id: String,
        @Field("sort_name") sort_name: String?,
        @Field("sort") sort: String?,
        @Field("page") page: Int,
        @Field("size") size: Int,
    ): BaseResponse<BasePageBean<JdGoodsBean>>

    /**
     * Posts an empty body and returns the category list as JdGoodsCategoryBean entries.
     */
    @POST("shop/api/jingdong/getclassification")
    suspend fun getJingdongclassroom(
    ): BaseResponse<List<JdGoodsCategoryBean>>

    /**
     * 获取订单核销码
     */
    @FormUrlEncoded
    @POST("shop/api/userorderpickcode")
    suspend fun userorderpickcode(@Field("order_no")order_no: String):BaseResponse<PickupQrCodeBean>

    /**
     * Keyed by the same order_no as userorderpickcode but decodes into PickupQrCodeBeanTwo, so the
     * two replies are separate types and cannot be used in place of each other.
     */
    @FormUrlEncoded
    @POST("shop/api/getorderpickqrcode")
    suspend fun getorderpickqrcode(@Field("order_no")order_no: String):BaseResponse<PickupQrCodeBeanTwo>

    /**
     * 商品自提点列表
     */
    @FormUrlEncoded
    @POST("shop/api/getgoodsselfpickuppointlist")
    suspend fun getGoodsSelfPickupPointList(@Field("good_id") good_id: Int): BaseResponse<PickupQrCodeBeanThree>

    /**
     * 商城首页
     */
    @POST("shop/api/homepart")
    suspend fun homepart(): BaseResponse<MallHomeBean>

    /**
     * This call and the next two post with no fields, and each returns a list of GoodsItemBean.
     * They differ only in path.
     */
    @POST("shop/api/goodzerosalecategory")
    suspend fun getZeroBuyerGoodsCategories(): BaseResponse<List<GoodsItemBean>>

    /**
     * Same request and reply shape as getZeroBuyerGoodsCategories, on the goodcategory path.
     */
    @POST("shop/api/goodcategory")
    suspend fun getGoodsCategories(): BaseResponse<List<GoodsItemBean>>

    /**
     * Posts to goodstreetcategory with no fields. goodstreetlist is the paged list that takes a
     * category_id.
     */
    @POST("shop/api/goodstreetcategory")
    suspend fun getStreetGoodsCategories(): BaseResponse<List<GoodsItemBean>>

    /**
     * Posts an empty body whose payload decodes as a single ZeroBuyerHomeDataResponse rather than
     * a list.
     */
    @POST("shop/api/zerosalehome")
    suspend fun getZeroBuyerHome(): BaseResponse<ZeroBuyerHomeDataResponse>

    /**
     * Adds an integer type field to the usual page, size, order and sort set. Every parameter is
     * non-null, so all five fields are always sent. Items decode as ZeroBuyerGoodsItem rather than
     * GoodsItemBean.
     */
    @FormUrlEncoded
    @POST("shop/api/goodzerosalelist")
    suspend fun goodzerosalelist(
            @Field("page") page: Int, @Field("size") size: Int, @Field("order") order: String,
            @Field("sort") sort: String, @Field("type") type: Int
    ): BaseResponse<BasePageBean<ZeroBuyerGoodsItem>>

    /**
     * Sends the same five fields as categoryGoods but on the goodstreetlist path. category_id
     * narrows the list, and order and sort are forwarded unchanged.
     */
    @FormUrlEncoded
    @POST("shop/api/goodstreetlist")
    suspend fun goodstreetlist( @Field("category_id") category_id: Int,
                                @Field("page") page: Int, @Field("size") size: Int, @Field("order") order: String,
                                @Field("sort") sort: String):
            BaseResponse<BasePageBean<GoodsItemBean>>

    /**
     * 定向购分类列表
     * @param type    定向购type
     */
    @FormUrlEncoded
    @POST("shop/api/storerengougoods")
    suspend fun getPreDirectGoods(@Field("type") type: Int,@Field("order") order: String?,
                                  @Field("sort") sort: String?, @Field("page") page: Int, @Field("size") size: Int): BaseResponse<BasePageBean<CommonGoodsInfoBean>>






    /**
     * 优选好物界面的头部数据
     */
    @POST("shop/api/preferview")
    suspend fun getPreferHeader(): BaseResponse<SelectedHeadDataBean>

    /**
     * 优选商品列表
     */
    @FormUrlEncoded
    @POST("shop/api/prefergoods")
    suspend fun getPreferGoods(
            @Field("type") type: String,
            @Field("category_id") category_id: String,
            @Field("page") page: Int,
            @Field("size") size: Int
    ): BaseResponse<BasePageBean<CommonGoodsInfoBean>>



    /***************************************************** 商铺自营start *************************************************/

    /**
     *  定向购竞拍列表
     */
    @FormUrlEncoded
    @POST("shop/api/bargaining/bargaininggoodlist")
    suspend fun bargaininggoodlist(@Field("page") page: Int, @Field("size") size: Int): BaseResponse<BasePageBean<ReductionGoodsBean>>

    /**
     *开启竞拍
     * @param goodId 商品 ID
     */
    @FormUrlEncoded
    @POST("shop/api/bargaining/launchbargainingactivities")
    suspend fun launchbargainingactivities(@Field("good_id") goodId: Int): BaseResponse<ReductionResponse>

    /**
     * 获取我参与的竞拍活动列表
     */
    @FormUrlEncoded
    @POST("shop/api/bargaining/getparticipatedactivitieslist")
    suspend fun getparticipatedactivitieslist(@Field("page") page: Int, @Field("size") size: Int): BaseResponse<BasePageBean<ReductionInBean>>

    /**
     * 获取竞拍详情
     */
    @FormUrlEncoded
    @POST("shop/api/bargaining/getbargainingactivitiesdetails")
    suspend fun getBargainActivitiesDetails(@Field("bargaining_id") bargaining_id: Int): BaseResponse<ReductionInfoBean>

    /**
     * 发送通知好友帮帮砍价
     */
    @FormUrlEncoded
    @POST("shop/api/bargaining/bargainingactivitiesshare")
    suspend fun bargainingactivitiesshare(@Field("bargaining_id") bargaining_id: Int): BaseResponse<ShareResponseBean>

    /**
     * 获取好友帮砍记录列表
     */
    @FormUrlEncoded
    @POST("shop/api/bargaining/getbargainingrecordlist")
    suspend fun getBargainingrecordlist(@Field("bargaining_id") bargaining_id: Int, @Field("page") page: Int, @Field("size") size: Int): BaseResponse<BasePageBean<ReductionRecordResponse>>


    /**
     * 发送竞拍通过通知
     */
    @FormUrlEncoded
    @POST("shop/api/bargaining/getbargainingnotifylink")
    suspend fun getBargainingnotifylink(@Field("good_id") good_id: Int): BaseResponse<ShareResponseBean>

    //---------------------------------商品转发
    /**
     * 分享获取商品链接转发字段
     */
    @FormUrlEncoded
    @POST("shop/api/goodshare")
    suspend fun getGoodshare(
            @Field("good_id") good_id: Int
    ): BaseResponse<ShareResponseBean>

    /**
     * 旅游订单支付签名
     */
    @FormUrlEncoded
    @POST("travel/api/travelorderpaymentsignature")
    suspend fun traOrderPay(
            @Field("order_no") order_no: String,
            @Field("blue_scallop_amount") blue_scallop_amount: Int,
            @Field("wallet_balance_amount")wallet_balance_amount: Double,
            @Field("pay_type")pay_type: Int,
            @Field("client_type")client_type: Int = 3,

    ): BaseResponse<WechatPayBean>

}
