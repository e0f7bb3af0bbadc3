/*
 * Declares the Retrofit endpoints for red envelopes, payment passwords and user lookup. Every
 * method is a suspend POST, so it must be called from a coroutine. Every method returns a
 * BaseResponse that wraps either a typed bean or Any. Methods with parameters send them as form
 * fields. Sending a red envelope needs the payment password in passwd. Changing the password takes
 * three calls: modifypaypwdbeforegetinfo, then modifypaypwdgetcode sends a code to the phone, then
 * modifypaypwd sends the phone, that code and the new password. Group envelope records are read in
 * pages through page_no and page_size.
 */
package com.tencent.qcloud.tim.uikit.http

import g.m.b.network.ApiService
import com.zenbevio.commonlib.base.BaseResponse
import com.tencent.qcloud.tim.uikit.bean.CheckIsSetPwdBean
import com.tencent.qcloud.tim.uikit.bean.ImUserInfoResponse
import com.tencent.qcloud.tim.uikit.bean.MyAssetsBean
import com.tencent.qcloud.tim.uikit.bean.OpenRedInfoBean
import com.tencent.qcloud.tim.uikit.bean.SendReabagResponse
import com.tencent.qcloud.tim.uikit.bean.SingleRedbagInfoBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ImApiService : ApiService {

    /**
     * 聊天页获取红包数据信息
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/getredenvelopesassettransferinfo")
    suspend fun getredenvelopesassettransferinfo(
        @Field("chat_type") chat_type: Int,
    ): BaseResponse<MyAssetsBean>

    /**
     * 查询用户是否设置密码
     */
    @POST("advert/api/geyou/beforeredenvelopescheckpwd")
    suspend fun beforeredenvelopescheckpwd( ): BaseResponse<Any>

    /**
     * 发起单聊红包
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/setsinglechatredenvelope")
    suspend fun setsinglechatredenvelope(
        @Field("to_user_id") to_user_id: String,
        @Field("asset_type") asset_type: String,
        @Field("amount") amount: String,
        @Field("describe") describe: String,
        @Field("passwd") passwd: String,
    ): BaseResponse<SendReabagResponse>

    /**
     * 发起群聊红包
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/setgroupchatredenvelope")
    suspend fun setgroupchatredenvelope(
        @Field("type") type: Int,
        @Field("exclusive_user_id") exclusive_user_id: String,/*领取红包人用户ID*/
        @Field("number") number: Int,/*红包数量*/
        @Field("asset_type") asset_type: String,/*资产类型*/
        @Field("amount") amount: String, /*红包金额*/
        @Field("describe") describe: String,
        @Field("passwd") passwd: String,
    ): BaseResponse<SendReabagResponse>


    /**
     * 根据手机号获取用户数据
     */
    @FormUrlEncoded
    @POST("dynamic/api/getimidbyphone")
    suspend fun getimidbyphone(
        @Field("phone") phone: String,
    ): BaseResponse<ImUserInfoResponse>

    /**
     * 验证验证码
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/validatecode")
    suspend fun validatecode(
        @Field("phone") phone: String,/*手机号*/
        @Field("code") code: String,/*验证码*/
    ): BaseResponse<ImUserInfoResponse>


    /**
     * 设置密码
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/setpaypwd")
    suspend fun setpaypwd(
        @Field("passwd") passwd: String,/*密码*/
    ): BaseResponse<Any>

    /**
     * 修改支付密码前置判断
     */
    @POST("advert/api/geyou/modifypaypwdbeforegetinfo")
    suspend fun modifypaypwdbeforegetinfo(): BaseResponse<CheckIsSetPwdBean>

    /**
     * 修改支付密码
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/modifypaypwd")
    suspend fun modifypaypwd(
        @Field("phone") phone: String,/*手机号*/
        @Field("code") code: String,/*验证码*/
        @Field("passwd") passwd: String,/*密码*/
    ): BaseResponse<Any>

    /**
     * 修改支付密码发送验证码
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/modifypaypwdgetcode")
    suspend fun modifypaypwdgetcode(
        @Field("phone") phone: String,/*手机号*/
    ): BaseResponse<Any>

    /**
     * 领取单聊红包
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/receivesinglechatredenvelope")
    suspend fun receivesinglechatredenvelope(
        @Field("single_red_envelopes_id") single_red_envelopes_id: String,/*红包Id*/
    ): BaseResponse< Any>

    /**
     * 领取群聊红包
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/receivegroupchatredenvelope")
    suspend fun receivegroupchatredenvelope(
        @Field("group_red_envelopes_id") group_red_envelopes_id: String,/*红包Id*/
    ): BaseResponse< Any>

    /**
     *获取单聊红包详情
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/getsinglechatredenvelopeinfo")
    suspend fun getsinglechatredenvelopeinfo(
        @Field("single_red_envelopes_id") single_red_envelopes_id: String,/*红包ID*/
    ): BaseResponse<SingleRedbagInfoBean>

    /**
     * 查询红包领取情况
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/getgroupchatredenvelopeinfo")
    suspend fun getgroupchatredenvelopeinfo(
        @Field("group_red_envelopes_id") group_red_envelopes_id: String,/*红包ID*/
        @Field("page_no") page_no: Int,/*当前页*/
        @Field("page_size") page_size: Int,
    ): BaseResponse<OpenRedInfoBean>

    /**
     * 获取推荐好友列表
     */
    @POST("advert/api/geyou/getrecommendfriendslist")
    suspend fun getrecommendfriendslist(): BaseResponse<List<ImUserInfoResponse>>
}
