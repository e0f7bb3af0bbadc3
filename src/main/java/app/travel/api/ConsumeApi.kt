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
    suspend fun getExpensePointIndex(): BaseResponse<ConsumeHomeDataResponse>

    /**
     * 获取消费积分兑换商品列表
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/exchangelist")
    suspend fun getExchangeList(@Field("type") type: String): BaseResponse<RespExchangeBlueBean>

    /**
     * 获取绿色积分首页
     */
    @POST("advert/api/geyou/getgreenscallopinfov2")
    suspend fun getGreenScallopInfoV2(): BaseResponse<GreenCoinMyBean>

    /**
     * 可兑换的绿币商品
     */
    @FormUrlEncoded
    @POST("shop/api/greengoods")
    suspend fun getGreenGoods(@Field("page") page: Int,@Field("size") size: Int): BaseResponse<BasePageBean<GreenCoinGoodsBean>>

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
    suspend fun getYellowScallopGradeInfo(): BaseResponse<YellowCoinBean>
    /**
     * 查询用户消费积分任务
     */
    @POST("advert/api/geyou/getusertasklist")
    suspend fun getUserTaskList(): BaseResponse<List<ConsumeMapResponse>>
    /**
     * 消费积分分享
     */
    @FormUrlEncoded
    @POST("shop/api/goodshare")
    suspend fun goodShare(@Field("good_id") goodId: Int):BaseResponse<ShareResponseBean>


    /**
     * 手机充值首页
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/getquotalist")
    suspend fun getQuotaList(@Field("page") page: Int,
                             @Field("size") size: Int): BaseResponse<SetMealHomeBean>

    /**
     * 手机充值余量
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/getquotadetailbyid")
    suspend fun getQuotaDetailById(@Field("id") id: Int,
                          @Field("page") page: Int,
                          @Field("size") size: Int): BaseResponse<SetMealGoodsBean>



    /**
     * 礼物背包
     */
    @POST("advert/api/geyou/getexpensegiftbackpackbyuserid")
    suspend fun getExpenseGiftBackpackByUserId(): BaseResponse<List<ConsumePrizeResponse>>

    /**
     * 黄币提现方式
     */
    @POST("advert/api/geyou/scallopwithdrawaltype")
    suspend fun scallopWithdrawalType(): BaseResponse<List<WithdrawalTypeBean>>

    /**
     * 互转市场
     */
    @POST("advert/api/geyou/gifttransfer")
    suspend fun giftTransfer(@Body map: HashMap<String, Any>): BaseResponse<Any>

    /**
     * 黄币活动抽奖
     */
    @POST("advert/api/geyou/yellowscallopactivitydraw")
    suspend fun yellowScallopActivityDraw(): BaseResponse<PrizeResultBean>

    /**
     * 消费积分族谱转赠
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/getfriendlistofexpensepoint")
    suspend fun getFriendListOfExpensePoint(@Field("type") type: Int,
                                            @Field("page_no") pageNo: Int,
                                            @Field("page_size") pageSize: Int): BaseResponse<BasePageNoBean<ConsumeFriendResponse>>

    /**
     * 消费积分转增分润
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/addprofitbytypeofexpensepoint")
    suspend fun addProfitByTypeOfExpensePoint(@Field("gift_field") giftField: String,@Field("num") num: Int): BaseResponse<Any>

    /**
     * 查询可转赠礼物
     */
    @POST("advert/api/geyou/getcantranstergiftlist")
    suspend fun getCanTransferGiftList(): BaseResponse<List<ConsumeGiveResponse>>


    /**
     * 消费积分赠送列表
     */
    @POST("shop/api/getexpensepointgivengoodlist")
    suspend fun getExpensePointGivenGoodList(): BaseResponse<ConsumeGoodsResponse>

    /**
     * 消费积分应用市场
     */
    @POST("advert/api/geyou/subjectexchangeobject")
    suspend fun subjectExchangeObject(@Body map: ArrayMap<String, String>): BaseResponse<Any>

    /**
     * 领取我的礼物
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/addexpensegiftbackpack")
    suspend fun addExpenseGiftBackpack(@Field("medal_id") medalId: Int): BaseResponse<Any>


    /**
     * 解锁消费积分任务
     */
    @POST("advert/api/geyou/unlockexpensetask")
    suspend fun unlockExpenseTask(): BaseResponse<Any>

    /**
     * 认购赠品商品
     */
    @FormUrlEncoded
    @POST("shop/api/getrengougiftgoods")
    suspend fun getRengouGiftGoods(@Field("good_id") goodId: Int,
                                   @Field("page_no") pageNo: Int,
                                   @Field("page_size") pageSize: Int): BaseResponse<SetMealGiftResponse>


    /**
     * 绿色专区首页数据
     */
    @POST("advert/api/geyou/yanxuanspecialzoneinfov2")
    suspend fun yanxuanSpecialZoneInfoV2(): BaseResponse<GreenCoinBaseBean>

    /**
     * 主推荐人推广记录
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/getpromotionrecord")
    suspend fun getPromotionRecord(@Field("page_no") pageNo: Int,@Field("page_size") pageSize: Int): BaseResponse<BasePageNoBean<SpreadRecordBean>>

    /**
     * 黄币活动领取记录接口
     */
    @FormUrlEncoded
    @POST(" advert/api/geyou/getyellowscallopactivitylotteryrecord")
    suspend fun getYellowScallopActivityLotteryRecord(@Field("page_no") pageNo: Int,
                                                  @Field("page_size") pageSize: Int): BaseResponse<BasePageNoBean<PrizeRecordBean>>

    /**
     * 获取提现信息
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/getscallopwithdrawalinfo")
    suspend fun getScallopWithdrawalInfo(@Field("scallop_type") scallopType: String): BaseResponse<CoinWithdrawBean>

    /**
     * 消费积分应用市场
     */
    @POST("advert/api/geyou/scallopexchangeindex")
    suspend fun scallopExchangeIndex(): BaseResponse<FinancialBalanceBean>

    /**
     * 黄币提现提交
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/scallopwithdrawaltomoney")
    suspend fun scallopWithdrawalToMoney(@Field("scallop_type") scallopType: String,@Field("amount")amount: Int): BaseResponse<CoinWithdrawBean>

}
