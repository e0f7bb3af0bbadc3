// The live-room calls the app makes to its own backend (under dynamic/api/).
package com.tencent.qcloud.xiaozhibo.http

import com.tencent.qcloud.xiaozhibo.bean.AudienceBean
import com.tencent.qcloud.xiaozhibo.bean.LiveGoodsAndNoticeBean
import com.tencent.qcloud.xiaozhibo.bean.LiveNoticeBean
import com.tencent.qcloud.xiaozhibo.bean.LiveRoomInfoBean
import com.tencent.qcloud.xiaozhibo.bean.LiveShareImgBean
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import g.m.b.network.ApiClient
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LiveTxApi {
    @FormUrlEncoded
    @POST("dynamic/api/getliveaudiencelist")
    suspend fun getLiveAudienceList(@Field("live_id") liveId: String, @Field("page") page: Int, @Field("page_size") pageSize: Int): BaseResponse<BasePageBean<AudienceBean>?>

    @FormUrlEncoded
    @POST("dynamic/api/joinroomgetbaseinfo")
    suspend fun joinRoomGetBaseInfo(@Field("live_id") liveId: String): BaseResponse<LiveRoomInfoBean?>

    @FormUrlEncoded
    @POST("dynamic/api/getlivenotice")
    suspend fun getlivenotice(@Field("live_id") liveId: String): BaseResponse<LiveNoticeBean>

    @FormUrlEncoded
    @POST("dynamic/api/deletelivenotice")
    suspend fun deleteLiveNotice(@Field("live_id") liveId: String): BaseResponse<Any?>

    @FormUrlEncoded
    @POST("dynamic/api/attentionother")
    suspend fun attentionOther(@Field("focus_user_id") focusUserId: String): BaseResponse<Any?>

    @FormUrlEncoded
    @POST("dynamic/api/cancelattention")
    suspend fun cancelAttention(@Field("focus_user_id") focusUserId: String): BaseResponse<Any?>

    @FormUrlEncoded
    @POST("dynamic/api/setdeliveryexplaintime")
    suspend fun setDeliveryExplainTime(@FieldMap data: HashMap<String, Any>): BaseResponse<Any>

    @FormUrlEncoded
    @POST("dynamic/api/enddeliveryexplaintime")
    suspend fun endDeLiveryExplainTime(@FieldMap data: HashMap<String, Any>): BaseResponse<Any>

    @FormUrlEncoded
    @POST("dynamic/api/getdeliveryexplaintimelist")
    suspend fun getDeliveryExplainTimeList(@Field("live_id") liveId: String): BaseResponse<LiveGoodsAndNoticeBean?>

    @FormUrlEncoded
    @POST("dynamic/api/setliveroomgroupid")
    suspend fun setLiveRoomGroupId(@Field("live_id") liveId: String, @Field("room_id") roomId: String): BaseResponse<Any?>

    @FormUrlEncoded
    @POST("dynamic/api/setuserjoinliveroominfo")
    suspend fun setuserjoinliveroominfo(@Field("live_id") liveId: String): BaseResponse<Any>

    @FormUrlEncoded
    @POST("dynamic/api/getrecommendlist")
    suspend fun getRecommendList(@Field("live_id") liveId: String): BaseResponse<LiveGoodsAndNoticeBean?>

    @FormUrlEncoded
    @POST("dynamic/api/getlivenotifypic")
    suspend fun getLiveNotifyPic(@Field("live_id") liveId: String): BaseResponse<LiveShareImgBean>

    companion object {
        /** Built on the app's Retrofit, like the app's other services. */
        @get:JvmName("liveApi")
        val liveApi: LiveTxApi
            get() = ApiClient.ensureRetrofit().getService(LiveTxApi::class.java)

        fun getLiveApi(): LiveTxApi = liveApi
    }
}
