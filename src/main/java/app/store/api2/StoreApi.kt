/*
 * Declares the store-side HTTP endpoints as a Retrofit interface. Each suspend method is a POST to
 * a relative path, and Retrofit builds the request from the annotations and decodes the reply into
 * a BaseResponse wrapper around the typed payload. Most methods send form-encoded fields. Those
 * taking a RequestBody or BargainingGoodsParam send a body instead, so the caller or the converter
 * produces its content. List endpoints share one paging shape of store_id, page and size and
 * return a BasePageBean. StoreApiHolder obtains the implementation through ApiClient.
 */
package app.store.api2

import com.zenbevio.commonlib.bean.IDCardRecognitionResponse
import g.m.b.network.ApiService
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.AddressBean
import com.zenbevio.commonlib.bean.BargainingConfigResponse
import com.zenbevio.commonlib.bean.BargainingGoodsParam
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.PayBackBean
import com.zenbevio.commonlib.bean.PayEnvBean
import com.zenbevio.commonlib.bean.WechatPayBean
import com.zenbevio.merchant.bean.CenterNameResponse
import com.zenbevio.merchant.bean.GoodsCategoryBean
import com.zenbevio.merchant.bean.GoodsDataBean
import com.zenbevio.merchant.bean.GoodsInfoBean
import com.zenbevio.merchant.bean.GoodsManagerListBean
import com.zenbevio.merchant.bean.GoodsModuleBean
import com.zenbevio.merchant.bean.GoodsResponseBean
import com.zenbevio.merchant.bean.ImportGoodsResponse
import com.zenbevio.merchant.bean.ManagementDataBean
import com.zenbevio.merchant.bean.MerchantAfterSaleOrderDetailBean
import com.zenbevio.merchant.bean.MerchantOrderDetailListBean
import com.zenbevio.merchant.bean.MerchantOrderListBean
import com.zenbevio.merchant.bean.OnePageInfo
import com.zenbevio.merchant.bean.OrderDataBean
import com.zenbevio.merchant.bean.PreviewGoodsDetailResponse
import com.zenbevio.merchant.bean.StoreFragmentBean
import com.zenbevio.merchant.bean.StoreGoodsBean
import com.zenbevio.merchant.bean.StoreSeeData
import com.zenbevio.merchant.bean.UploadGoodsDetailItemBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Has no method bodies. The implementation used in this code comes from ApiClient.getService in
 * StoreApiHolder, which builds each call from the annotations below.
 */
interface StoreApi : ApiService {
    @POST("shop/api/storegoodcategory")
    suspend fun getStoreGoodCategory(): BaseResponse<List<GoodsCategoryBean>>

    @FormUrlEncoded
    @POST("shop/api/applyediting")
    suspend fun applyStoreEdit(@Field("apply_id") applyId: String): BaseResponse<Any>

    /**
     * Uses the advert/api/geyou path instead of shop/api; both are resolved against the client's
     * base URL. pick_id goes as an Int, while order_no and plate go as text.
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/pickconfirm")
    suspend fun pickConfirm(
        @Field("order_no") order_no: String,
        @Field("plate") plate: String,
        @Field("pick_id") pick_id: Int
    ): BaseResponse<Any?>

    /**
     * Sends the same three fields as sendExpress below; the two differ only by path,
     * changeorderexpress here and storeorderexpress there.
     */
    @FormUrlEncoded
    @POST("shop/api/changeorderexpress")
    suspend fun changeExpress(
        @Field("order_no") order_no: String,
        @Field("express_company") express_company: String,
        @Field("express_no") express_no: String
    ): BaseResponse<Any?>

    /**
     * The payload is declared Any?, so no typed data is decoded, and callers can act only on the
     * BaseResponse status.
     */
    @FormUrlEncoded
    @POST("shop/api/storeorderexpress")
    suspend fun sendExpress(
        @Field("order_no") order_no: String,
        @Field("express_company") express_company: String,
        @Field("express_no") express_no: String
    ): BaseResponse<Any?>


    /**
     * apply_id is a String here, the same key applyStoreEdit sends, and the reply is decoded as
     * StoreSeeData.
     */
    @FormUrlEncoded
    @POST("shop/api/checkstoreinfo")
    suspend fun checkStoreInfo(@Field("apply_id") apply_id: String): BaseResponse<StoreSeeData>

    /**
     * Paged list: store_id, page and size are sent as form fields, and the page comes back wrapped
     * in BasePageBean. The same three-field shape repeats for the wait-for-sell, verify-reject,
     * wait-verify, on-sale and editing goods lists below, which differ only by path.
     */
    @FormUrlEncoded
    @POST("shop/api/storegoodeditlist")
    suspend fun getStoreGoodEditList(
        @Field("store_id") store_id: Int,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): BaseResponse<BasePageBean<GoodsManagerListBean>>

    /**
     * Takes no store_id and no paging, and returns a plain list rather than a BasePageBean.
     */
    @POST("shop/api/storelist")
    suspend fun getStoreList(): BaseResponse<List<OnePageInfo>>

    /**
     * downStoreGood and upStoreGood send the identical good_id field; the path alone selects the
     * action.
     */
    @FormUrlEncoded
    @POST("shop/api/storedowngood")
    suspend fun downStoreGood(@Field("good_id") good_id: Int): BaseResponse<Any>

    @FormUrlEncoded
    @POST("shop/api/storeupgood")
    suspend fun upStoreGood(@Field("good_id") good_id: Int): BaseResponse<Any>

    @FormUrlEncoded
    @POST("shop/api/storewaitupgoodlist")
    suspend fun getWaitForSellGoodList(
        @Field("store_id") store_id: Int,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): BaseResponse<BasePageBean<GoodsManagerListBean>>

    @FormUrlEncoded
    @POST("shop/api/storeverifyrejectgoodlist")
    suspend fun getStoreVerifyGoodList(
        @Field("store_id") store_id: Int,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): BaseResponse<BasePageBean<GoodsManagerListBean>>

    @FormUrlEncoded
    @POST("shop/api/storewaitverifygoodlist")
    suspend fun getStoreWaitVerifyGoodList(
        @Field("store_id") store_id: Int,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): BaseResponse<BasePageBean<GoodsManagerListBean>>

    @FormUrlEncoded
    @POST("shop/api/storeonsalegoodlist")
    suspend fun getStoreOnSaleGoodList(
        @Field("store_id") store_id: Int,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): BaseResponse<BasePageBean<GoodsManagerListBean>>

    @FormUrlEncoded
    @POST("shop/api/storeeditinggoodlist")
    suspend fun getStoreEditingGoodList(
        @Field("store_id") store_id: Int,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): BaseResponse<BasePageBean<GoodsManagerListBean>>

    /**
     * Sends a caller-built RequestBody as-is, so its media type and encoding come from the caller.
     * editConsumLoop, addConsumLoop, the goods-detail calls, storeEditingGood and the zero add and
     * edit calls take the same kind of body.
     */
    @POST("shop/api/storeaddgood")
    suspend fun applyAdd(@Body body: RequestBody): BaseResponse<GoodsResponseBean>

    /**
     * good_id is sent as a String here and in getGoodDetailList, but as an Int in previewGoods,
     * storeDelGood and the up/down calls. The form value is text either way.
     */
    @FormUrlEncoded
    @POST("shop/api/storegoodbase")
    suspend fun getStoreGoodBase(@Field("good_id") good_id: String): BaseResponse<GoodsInfoBean>

    /**
     * Returns the detail items as a plain list, not paged.
     */
    @FormUrlEncoded
    @POST("shop/api/storegooddetail")
    suspend fun getGoodDetailList(@Field("good_id") good_id: String): BaseResponse<List<UploadGoodsDetailItemBean>>

    /**
     * Order lists use the same store_id/page/size shape as the goods lists but decode
     * MerchantOrderListBean rows.
     */
    @FormUrlEncoded
    @POST("shop/api/storefinishorderlist")
    suspend fun getOrderCompletedList(
        @Field("store_id") store_id: Int,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): BaseResponse<BasePageBean<MerchantOrderListBean>>


    /**
     * Only order_no is sent, unlike pickConfirm, which also needs plate and pick_id on the advert
     * path.
     */
    @FormUrlEncoded
    @POST("shop/api/storepickconfirm")
    suspend fun spotPickConfirm(@Field("order_no") order_no: String): BaseResponse<Any?>


    /**
     * The refund calls below key on back_no rather than order_no.
     */
    @FormUrlEncoded
    @POST("shop/api/storebackorderlist")
    suspend fun getRefundApplyList(
        @Field("store_id") store_id: Int,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): BaseResponse<BasePageBean<MerchantOrderListBean>>

    @FormUrlEncoded
    @POST("shop/api/storebackorderdel")
    suspend fun getRefundApplyDel(@Field("back_no") back_no: String): BaseResponse<Any?>


    /**
     * orderCancel and orderDel both send only order_no and differ only by path.
     */
    @FormUrlEncoded
    @POST("shop/api/storeordercancel")
    suspend fun orderCancel(@Field("order_no") order_no: String): BaseResponse<Any?>

    @FormUrlEncoded
    @POST("shop/api/storeorderdel")
    suspend fun orderDel(@Field("order_no") order_no: String): BaseResponse<Any?>

    @FormUrlEncoded
    @POST("shop/api/storeallorderlist")
    suspend fun getOrderAllList(
        @Field("store_id") store_id: Int,
        @Field("page") page: Int,
        @Field("size") size: Int,
        @Field("key_words") key_words: String?
    ): BaseResponse<BasePageBean<MerchantOrderListBean>>

    /**
     * Every parameter is non-null, so each edit always sends all seven fields; there is no partial
     * form here, and unchanged values must be passed in as well.
     */
    @FormUrlEncoded
    @POST("shop/api/storeedit")
    suspend fun editStoreInfo(
        @Field("store_id") store_id: Int,
        @Field("name") name: String,
        @Field("area") area: String,
        @Field("address") address: String,
        @Field("desc") desc: String,
        @Field("logo") logo: String,
        @Field("pic") pic: String
    ): BaseResponse<Any>

    /**
     * Takes only store_id and decodes the reply as StoreFragmentBean.
     */
    @FormUrlEncoded
    @POST("shop/api/storecheck")
    suspend fun checkStore(@Field("store_id") storeId: Int): BaseResponse<StoreFragmentBean>

    /**
     * The order and goods stats calls take only store_id, while getStoreManagementStat below adds
     * a stat_date string and paging.
     */
    @FormUrlEncoded
    @POST("shop/api/storestatorder")
    suspend fun getStoreOrderStat(@Field("store_id") storeId: Int): BaseResponse<OrderDataBean>

    @FormUrlEncoded
    @POST("shop/api/storestatproduct")
    suspend fun getStoreGoodsStat(@Field("store_id") storeId: Int): BaseResponse<GoodsDataBean>

    /**
     * stat_date is passed through unchanged as text, so its format is set entirely by the caller.
     */
    @FormUrlEncoded
    @POST("shop/api/storestatprofit")
    suspend fun getStoreManagementStat(
        @Field("store_id") store_id: Int,
        @Field("stat_date") stat_date: String,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): BaseResponse<BasePageBean<ManagementDataBean>>

    /**
     * Creates a pick-up address under store_id. updatePickAddress sends the same name, phone, area
     * and address but keys on address_id instead.
     */
    @FormUrlEncoded
    @POST("shop/api/selfpickaddressadd")
    suspend fun addPickAddress(
        @Field("store_id") storeId: Int,
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("area") area: String,
        @Field("address") address: String
    ): BaseResponse<Any>

    /**
     * The list type is declared nullable, so callers must handle the data being null as well as
     * being empty.
     */
    @FormUrlEncoded
    @POST("shop/api/selfpickaddresslist")
    suspend fun getPickAddressList(@Field("store_id") storeId: Int): BaseResponse<List<AddressBean>?>

    @FormUrlEncoded
    @POST("shop/api/selfpickaddressedit")
    suspend fun updatePickAddress(
        @Field("address_id") addressId: Int,
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("area") area: String,
        @Field("address") address: String
    ): BaseResponse<Any>

    /**
     * deletePickAddress and setDefPickAddress both send only address_id and differ only by path.
     */
    @FormUrlEncoded
    @POST("shop/api/selfpickaddressdel")
    suspend fun deletePickAddress(@Field("address_id") addressId: Int): BaseResponse<Any>

    @FormUrlEncoded
    @POST("shop/api/selfpickaddressdefaultset")
    suspend fun setDefPickAddress(@Field("address_id") addressId: Int): BaseResponse<Any>

    /**
     * Returns the detail of one refund, keyed by back_no and decoded as
     * MerchantAfterSaleOrderDetailBean.
     */
    @FormUrlEncoded
    @POST("shop/api/storebackorderdetail")
    suspend fun getRefundInfo(@Field("back_no") backNo: String): BaseResponse<MerchantAfterSaleOrderDetailBean>

    /**
     * confirmRefund and agreeRefund send the same single back_no field; only the path differs.
     */
    @FormUrlEncoded
    @POST("shop/api/storeconfirmrefund")
    suspend fun confirmRefund(@Field("back_no") back_no: String): BaseResponse<Any?>

    @FormUrlEncoded
    @POST("shop/api/storeagreerefund")
    suspend fun agreeRefund(@Field("back_no") back_no: String): BaseResponse<Any?>

    /**
     * Takes a raw RequestBody, like applyAdd, and returns the same GoodsResponseBean.
     */
    @POST("shop/api/editgoodconsumeloop")
    suspend fun editConsumLoop(@Body body: RequestBody): BaseResponse<GoodsResponseBean>

    /**
     * Returns one order's detail, keyed by order_no, as MerchantOrderDetailListBean.
     */
    @FormUrlEncoded
    @POST("shop/api/storeorderdetail")
    suspend fun getOrderInfo(@Field("order_no") order_no: String): BaseResponse<MerchantOrderDetailListBean>

    /**
     * platform is an Int passed through unchanged, and the modules come back as a plain list.
     */
    @FormUrlEncoded
    @POST("shop/api/storegoodblock")
    suspend fun getGoodsBlockList(
        @Field("store_id") storeId: Int,
        @Field("platform") platform: Int
    ): BaseResponse<List<GoodsModuleBean>>

    /**
     * Mixes a type selector with paging, but decodes a StoreGoodsBean rather than a BasePageBean.
     */
    @FormUrlEncoded
    @POST("shop/api/storetypegoods")
    suspend fun getGoodsListByType(
        @Field("store_id") storeId: Int,
        @Field("type") type: Int,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): BaseResponse<StoreGoodsBean>

    @POST("shop/api/addgoodconsumeloop")
    suspend fun addConsumLoop(@Body body: RequestBody): BaseResponse<GoodsResponseBean>

    /**
     * The three keeping lists (wait-express, wait-collect and wait-pay) share the
     * store_id/page/size shape and differ only by path.
     */
    @FormUrlEncoded
    @POST("shop/api/storewaitexpressorderlist")
    suspend fun getKeepingWaitExpressList(
        @Field("store_id") storeId: Int,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): BaseResponse<BasePageBean<MerchantOrderListBean>>

    @FormUrlEncoded
    @POST("shop/api/storewaitcollectorderlist")
    suspend fun getKeepingWaitPickUpList(
        @Field("store_id") storeId: Int,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): BaseResponse<BasePageBean<MerchantOrderListBean>>

    @FormUrlEncoded
    @POST("shop/api/storewaitpayorderlist")
    suspend fun getKeepingWaitPayList(
        @Field("store_id") storeId: Int,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): BaseResponse<BasePageBean<MerchantOrderListBean>>

    /**
     * addGoodsDetails and editGoodsDetails take raw bodies and return untyped data, so only the
     * status is usable.
     */
    @POST("shop/api/storeaddgooddetail")
    suspend fun addGoodsDetails(@Body body: RequestBody): BaseResponse<Any>

    @POST("shop/api/storeeditgooddetail")
    suspend fun editGoodsDetails(@Body body: RequestBody): BaseResponse<Any>

    /**
     * Takes center_id as an Int on the advert path. The space inside the annotation does not
     * change the field name.
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/getcenterregionname")
    suspend fun getCenterRegionName(@Field("center_id" ) centerId:Int): BaseResponse<CenterNameResponse>

    /**
     * The editing counterpart of applyAdd: it takes a raw body and returns GoodsResponseBean.
     */
    @POST("shop/api/storeeditgood")
    suspend fun storeEditingGood(@Body body: RequestBody): BaseResponse<GoodsResponseBean>

    /**
     * Here good_id is an Int; the reply is decoded as PreviewGoodsDetailResponse.
     */
    @FormUrlEncoded
    @POST("shop/api/storegoodpreview")
    suspend fun previewGoods(@Field("good_id") good_id: Int): BaseResponse<PreviewGoodsDetailResponse>


    /**
     * Sends good_id as an Int and returns untyped data.
     */
    @FormUrlEncoded
    @POST("shop/api/storedelgood")
    suspend fun storeDelGood(@Field("good_id") good_id: Int): BaseResponse<Any>


    /**
     * The only add call whose payload is the nullable GoodsResponseBean?, so callers must handle
     * missing data; the matching storeEditGoodZero declares it non-null.
     */
    @POST("shop/api/storeaddgoodzero")
    suspend fun storeAddGoodZero(@Body body: RequestBody): BaseResponse<GoodsResponseBean?>


    @POST("shop/api/storeeditgoodzero")
    suspend fun storeEditGoodZero(@Body body: RequestBody): BaseResponse<GoodsResponseBean>


    /**
     * Rejecting a refund sends reason and desc as separate required fields alongside back_no.
     */
    @FormUrlEncoded
    @POST("shop/api/storebackorderreject")
    suspend fun storeBackOrderReject(
        @Field("back_no") back_no: String,
        @Field("reason") reason: String,
        @Field("desc") desc: String
    ): BaseResponse<Any?>


    /**
     * Sends only order_no; the payload is Any?, so the status is the result.
     */
    @FormUrlEncoded
    @POST("shop/api/storeorderdelay")
    suspend fun storeOrderDelay(@Field("order_no") order_no: String): BaseResponse<Any?>


    /**
     * Takes a raw body, like the goods calls, but returns untyped data.
     */
    @POST("shop/api/applycomplete")
    suspend fun storeApplyComplete(@Body body: RequestBody): BaseResponse<Any>

    /**
     * Has no parameters, so the POST carries an empty body.
     */
    @POST("shop/api/bargaining/getaddbargaininggoodparameconfig")
    suspend fun getAddBargainingGoodParameConfig(): BaseResponse<BargainingConfigResponse>


    /**
     * The object is turned into the request body by the converter the Retrofit client is built
     * with, unlike the RequestBody calls, where the caller encodes it.
     */
    @POST("shop/api/addgoodbargaining")
    suspend fun addBargainingGood(@Body param: BargainingGoodsParam): BaseResponse<GoodsResponseBean>

    /**
     * Uses the same BargainingGoodsParam type as addBargainingGood; only the path differs.
     */
    @POST("shop/api/editgoodbargaining")
    suspend fun editBargainingGood(@Body param: BargainingGoodsParam): BaseResponse<GoodsResponseBean>

    /**
     * Uses the standard paging shape and decodes ImportGoodsResponse rows.
     */
    @FormUrlEncoded
    @POST("shop/api/storeinsertgoods")
    suspend fun storeInsertGoods(
        @Field("store_id") store_id: Int,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): BaseResponse<BasePageBean<ImportGoodsResponse>>


    /**
     * stock is sent as a String, while is_onsale and type are Ints. All of them end up as text in
     * the form.
     */
    @FormUrlEncoded
    @POST("shop/api/importzerosale")
    suspend fun importZeroSale(
        @Field("good_id") good_id: Int,
        @Field("stock") stock: String,
        @Field("is_onsale") is_onsale: Int,
        @Field("type") type: Int
    ): BaseResponse<Any>

    /**
     * Keyed by order_no and decoded as PayBackBean. The trailing comma after the single parameter
     * is valid Kotlin.
     */
    @FormUrlEncoded
    @POST("shop/api/getstoreorderstatusafterinitiatepayment")
    suspend fun getStoreOrderStatusAfterInitiatePayment(
        @Field("order_no") order_no: String,
    ): BaseResponse<PayBackBean>


    /**
     * Has no parameters, so the POST carries an empty body; the reply is PayEnvBean.
     */
    @POST("shop/api/getstorepayenv")
    suspend fun getPayEnv(): BaseResponse<PayEnvBean>


    /**
     * total is a String, so the formatting of the amount is left to the caller; the reply is
     * decoded as WechatPayBean.
     */
    @FormUrlEncoded
    @POST("shop/api/storesettled")
    suspend fun getStoreSettled(
        @Field("type")type: Int,
        @Field("pay_way") pay_way: Int,
        @Field("total") total: String,
        @Field("order_no") order_no: String,
    ):BaseResponse<WechatPayBean>

    /** The order behind a store's write-off code scanned by the merchant. */
    @FormUrlEncoded
    @POST("shop/api/storepickcodeinfo")
    suspend fun getStorePickCodeInfo(@Field("store_id") storeId: Int, @Field("code") code: String): BaseResponse<Any>

    /** The order behind a system pick-up code. */
    @FormUrlEncoded
    @POST("advert/api/geyou/pickcodeinfo")
    suspend fun getPickCodeInfo(@Field("code") code: String): BaseResponse<Any>

    /** ID-card recognition: JSON {image: Base64, configure: {side}}. */
    @POST("advert/api/geyou/idcardrecognition")
    suspend fun idCardRecognition(@Body body: RequestBody): BaseResponse<IDCardRecognitionResponse>
}
