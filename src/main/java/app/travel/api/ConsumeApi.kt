/*
 * Declares suspend Retrofit calls, each sending one POST to a relative path that Retrofit resolves
 * against its base URL and decoding the reply into a BaseResponse around a bean, list or page
 * type. Calls marked @FormUrlEncoded send their parameters as form pairs under the snake_case keys
 * in @Field, with numbers written as text: fetchGoodsPage(2, 20) sends page=2&size=20. The two
 * @Body calls send a whole map as the body, and the rest post with no parameters. Paging uses two
 * key styles, page and size in some calls and page_no and page_size in others, so callers must use
 * the keys of the call in hand.
 */
package app.travel.api

import androidx.collection.ArrayMap
import g.m.b.network.ApiService
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.BasePageNoBean
import com.zenbevio.commonlib.bean.ShareResponseBean
import com.zenbevio.travels.bean.CoinWithdrawBean
import com.zenbevio.travels.bean.ConsumeFriendResponse
import com.zenbevio.travels.bean.ConsumeGiveResponse
import com.zenbevio.travels.bean.ConsumeGoodsResponse
import com.zenbevio.travels.bean.ConsumeHomeDataResponse
import com.zenbevio.travels.bean.ConsumeMapResponse
import com.zenbevio.travels.bean.ConsumePrizeResponse
import com.zenbevio.travels.bean.FinancialBalanceBean
import com.zenbevio.travels.bean.GreenCoinBaseBean
import com.zenbevio.travels.bean.GreenCoinGoodsBean
import com.zenbevio.travels.bean.GreenCoinMyBean
import com.zenbevio.travels.bean.PrizeRecordBean
import com.zenbevio.travels.bean.PrizeResultBean
import com.zenbevio.travels.bean.RespExchangeBlueBean
import com.zenbevio.travels.bean.SetMealGiftResponse
import com.zenbevio.travels.bean.SetMealGoodsBean
import com.zenbevio.travels.bean.SetMealHomeBean
import com.zenbevio.travels.bean.SpreadRecordBean
import com.zenbevio.travels.bean.WithdrawalTypeBean
import com.zenbevio.travels.bean.YellowCoinBean
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.util.HashMap

interface ConsumeApi : ApiService {

    /**
     * 消费积分首页
     */
    @POST("advert/api/geyou/getexpensepointindex")
    suspend fun getHomeData(): BaseResponse<ConsumeHomeDataResponse>

    /**
     * 获取消费积分兑换商品列表
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/exchangelist")
    suspend fun getExchangeBlue(@Field("type") type: String): BaseResponse<RespExchangeBlueBean>

    /**
     * 获取绿色积分首页
     */
    @POST("advert/api/geyou/getgreenscallopinfov2")
    suspend fun fetchMyInfo(): BaseResponse<GreenCoinMyBean>

    /**
     * 可兑换的绿币商品
     */
    @FormUrlEncoded
    @POST("shop/api/greengoods")
    suspend fun fetchGoodsPage(@Field("page") page: Int,@Field("size") size: Int): BaseResponse<BasePageBean<GreenCoinGoodsBean>>

    /**
     * 积分互转
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/pointexchangeyellowscallop")
    suspend fun pointExchangeYellowScallop(@Field("point") point: String,@Field("yellow_scallop") yellowScallop: String): BaseResponse<Any>

    /**
     * 获取黄币信息
     */
    @POST("advert/api/geyou/getyellowscallopgradeinfo")
    suspend fun yellowCoin(): BaseResponse<YellowCoinBean>
    /**
     * 查询用户消费积分任务
     */
    @POST("advert/api/geyou/getusertasklist")
    suspend fun getMapList(): BaseResponse<List<ConsumeMapResponse>>
    /**
     * 消费积分分享
     */
    @FormUrlEncoded
    @POST("shop/api/goodshare")
    suspend fun getShareInfo(@Field("good_id") goodId: Int):BaseResponse<ShareResponseBean>

    /**
     * Sends the same request as getShareInfo, path shop/api/goodshare with good_id form-encoded,
     * so goodId 15 gives the body good_id=15 and the same ShareResponseBean reply. The two
     * declarations stand apart, so editing the path or key of one leaves the other unchanged.
     */
    @FormUrlEncoded
    @POST("shop/api/goodshare")
    suspend fun fetchShare(@Field("good_id") goodId: Int):BaseResponse<ShareResponseBean>


    /**
     * 手机充值首页
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/getquotalist")
    suspend fun getSetMealHome(@Field("page") page: Int,
                             @Field("size") size: Int): BaseResponse<SetMealHomeBean>

    /**
     * 手机充值余量
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/getquotadetailbyid")
    suspend fun getSetMealGoods(@Field("id") id: Int,
                          @Field("page") page: Int,
                          @Field("size") size: Int): BaseResponse<SetMealGoodsBean>



    /**
     * 礼物背包
     */
    @POST("advert/api/geyou/getexpensegiftbackpackbyuserid")
    suspend fun getPrizeList(): BaseResponse<List<ConsumePrizeResponse>>

    /**
     * 黄币提现方式
     */
    @POST("advert/api/geyou/scallopwithdrawaltype")
    suspend fun fetchWithdrawalTypes(): BaseResponse<List<WithdrawalTypeBean>>

    /**
     * 互转市场
     */
    @POST("advert/api/geyou/gifttransfer")
    suspend fun giveGoods(@Body map: HashMap<String, Any>): BaseResponse<Any>

    /**
     * 黄币活动抽奖
     */
    @POST("advert/api/geyou/yellowscallopactivitydraw")
    suspend fun prizeResult(): BaseResponse<PrizeResultBean>

    /**
     * 消费积分族谱转赠
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/getfriendlistofexpensepoint")
    suspend fun getFriendList(@Field("page_no") pageNo: Int,
                                            @Field("type") type: Int,
                                            @Field("page_size") pageSize: Int): BaseResponse<BasePageNoBean<ConsumeFriendResponse>>

    /**
     * 消费积分转增分润
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/addprofitbytypeofexpensepoint")
    suspend fun withdrawProfit(@Field("gift_field") giftField: String,@Field("num") num: Int): BaseResponse<Any>

    /**
     * 查询可转赠礼物
     */
    @POST("advert/api/geyou/getcantranstergiftlist")
    suspend fun getGiveList(): BaseResponse<List<ConsumeGiveResponse>>


    /**
     * 消费积分赠送列表
     */
    @POST("shop/api/getexpensepointgivengoodlist")
    suspend fun getGoods(): BaseResponse<ConsumeGoodsResponse>

    /**
     * 消费积分应用市场
     */
    @POST("advert/api/geyou/subjectexchangeobject")
    suspend fun postExchange(@Body map: ArrayMap<String, String>): BaseResponse<Any>

    /**
     * 领取我的礼物
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/addexpensegiftbackpack")
    suspend fun claimPrize(@Field("medal_id") medalId: Int): BaseResponse<Any>


    /**
     * 解锁消费积分任务
     */
    @POST("advert/api/geyou/unlockexpensetask")
    suspend fun claim(): BaseResponse<Any>

    /**
     * 认购赠品商品
     */
    @FormUrlEncoded
    @POST("shop/api/getrengougiftgoods")
    suspend fun getSetMealGift(@Field("good_id") goodId: Int,
                                   @Field("page_no") pageNo: Int,
                                   @Field("page_size") pageSize: Int): BaseResponse<SetMealGiftResponse>


    /**
     * 绿色专区首页数据
     */
    @POST("advert/api/geyou/yanxuanspecialzoneinfov2")
    suspend fun fetchBaseInfo(): BaseResponse<GreenCoinBaseBean>

    /**
     * 主推荐人推广记录
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/getpromotionrecord")
    suspend fun spreadRecords(@Field("page_no") pageNo: Int,@Field("page_size") pageSize: Int): BaseResponse<BasePageNoBean<SpreadRecordBean>>

    /**
     * 黄币活动领取记录接口
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/getyellowscallopactivitylotteryrecord")
    suspend fun prizeRecords(@Field("page_no") pageNo: Int,
                                                  @Field("page_size") pageSize: Int): BaseResponse<BasePageNoBean<PrizeRecordBean>>

    /**
     * 获取提现信息
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/getscallopwithdrawalinfo")
    suspend fun fetchWithdrawInfo(@Field("scallop_type") scallopType: String): BaseResponse<CoinWithdrawBean>

    /**
     * 消费积分应用市场
     */
    @POST("advert/api/geyou/scallopexchangeindex")
    suspend fun getBalance(): BaseResponse<FinancialBalanceBean>

    /**
     * 黄币提现提交
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/scallopwithdrawaltomoney")
    suspend fun submitWithdraw(@Field("scallop_type") scallopType: String,@Field("amount")amount: Int): BaseResponse<CoinWithdrawBean>

}
