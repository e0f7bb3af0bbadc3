/*
 * Declares the endpoints for dynamics, live streams, topics, likes and uploads. ApiHolder gets an
 * implementation of it from ApiClient, and the repositories below forward their calls to it. Every
 * method is a suspend POST whose reply comes wrapped in BaseResponse. Arguments travel in one of
 * three ways: a free-form map sent as @Body, URL-encoded form fields from @Field, or multipart
 * parts; a few methods send nothing at all. Paged lists take page and page_size and return
 * BasePageBean, except getTravelCircleList, which names its size field size.
 */
package app.network.api

import g.m.b.network.ApiService
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.GuideVideoListBean
import com.zenbevio.commonlib.bean.OssParamBean
import com.zenbevio.commonlib.bean.RoleResponse
import com.zenbevio.commonlib.bean.VideoPlayBean
import com.zenbevio.video.bean.AttentionListResponse
import com.zenbevio.video.bean.DynamicResponse
import com.zenbevio.video.bean.FeaturedTravelResponse
import com.zenbevio.video.bean.LiveListResponse
import com.zenbevio.video.bean.LiveNoticeBean
import com.zenbevio.video.bean.LivePublicBean
import com.zenbevio.video.bean.TopicSortItemResponse
import com.zenbevio.video.bean.TopicSortResponse
import com.tencent.qcloud.xiaozhibo.bean.TelbeRenListResponse
import com.tencent.qcloud.xiaozhibo.bean.BringShopResponse
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Paths with no leading slash resolve against the base URL of the Retrofit instance from
 * ApiClient. The one path that starts with a slash, on getTravelCircleList, resolves from the host
 * root instead.
 */
interface VideoService :ApiService{
    //获取临时授权接口
    @POST("dynamic/api/getststemptoken")
    suspend fun getStsToken(): BaseResponse<OssParamBean>

    /**
     * editDynamic and editDynamicInfo both post the same body type to dynamic/api/editdynamicinfo,
     * so either one sends an identical request. VideoDynamicRepository exposes them as
     * updateDynamic and editDynamic.
     */
    @POST("dynamic/api/editdynamicinfo")
    suspend fun editDynamic(@Body map: HashMap<String, Any>): BaseResponse<DynamicResponse>

    /**
     * Same path and signature as editDynamic above.
     */
    @POST("dynamic/api/editdynamicinfo")
    suspend fun editDynamicInfo(@Body map: HashMap<String, Any>): BaseResponse<DynamicResponse>

    /**
     * The whole map is serialized by the converter the Retrofit instance was built with. Key names
     * and value types are not checked here, so callers must match the field names the server
     * expects.
     */
    @POST("dynamic/api/setdynamicinfo")
    suspend fun setDynamicInfo(@Body map: HashMap<String, Any>): BaseResponse<DynamicResponse>

    /**
     * Has no parameters, so the request carries no identifying data of its own.
     */
    @POST("dynamic/api/getpostdynamicrole")
    suspend fun getPostDynamicRole(): BaseResponse<RoleResponse>

    /**
     * 获取n条直播
     */
    @FormUrlEncoded
    @POST("dynamic/api/livelist")
    suspend fun getLiveList(
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<BasePageBean<LiveListResponse>>

    //会员直播列表
    @FormUrlEncoded
    @POST("advert/api/geyou/getuserlivelist")
    suspend fun getUserLiveList(
        @Field("his_user_id") his_user_id: String,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<BasePageBean<LiveListResponse>>

    /**
     * 订阅直播
     */
    @FormUrlEncoded
    @POST("dynamic/api/subscriptionnotice")
    suspend fun subscribeNotice(
        @Field("live_id") live_id: String
    ): BaseResponse<Any>

    /**
     * 取消订阅直播
     */
    @FormUrlEncoded
    @POST("dynamic/api/cancelsubscriptionnotice")
    suspend fun cancelSubscriptionNotice(
        @Field("live_id") live_id: String
    ): BaseResponse<Any>


    /**
     * 获取直播详情
     */
    @FormUrlEncoded
    @POST("dynamic/api/getlivenotice")
    suspend fun getlivenotice(
        @Field("live_id") live_id: String
    ): BaseResponse<LiveNoticeBean>

    /**
     * Sends a map body like setDynamicInfo, but the reply is typed as LivePublicBean.
     */
    @POST("dynamic/api/setliveinformation")
    suspend fun setLiveInformation(@Body map: HashMap<String, Any>): BaseResponse<LivePublicBean>

    /**
     * Differs from setLiveInformation only in the path.
     */
    @POST("dynamic/api/editliveinformation")
    suspend fun editLiveInformation(@Body map: HashMap<String, Any>): BaseResponse<LivePublicBean>



    //*****************************我的关注列表*****************************

    //会员关注列表
    @FormUrlEncoded
    @POST("advert/api/geyou/getuserfocuslist")
    suspend fun getFocusList(
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<BasePageBean<AttentionListResponse>>

    //会员粉丝列表
    @FormUrlEncoded
    @POST("advert/api/geyou/getuserfanslist")
    suspend fun getFansList(
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<BasePageBean<AttentionListResponse>>



    //*****************************我的作品列表*****************************
    @FormUrlEncoded
    @POST("advert/api/geyou/getuserdynamiclist")
    suspend fun getUserDynamicList(
        @Field("his_user_id") his_user_id: String,
        @Field("user_id") user_id: Int,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<BasePageBean<VideoPlayBean>>


    /**
     * Returns a plain list rather than a BasePageBean, so the whole result comes back in one call
     * with no paging.
     */
    @POST("dynamic/api/getmerchantlist")
    suspend fun getMerchantList(): BaseResponse<List<BringShopResponse>>


    /**
     * 销售商品列表
     */
    @FormUrlEncoded
    @POST("dynamic/api/getbringgoodslist")
    suspend fun getTelbeRenList(
        @Field("status") status: String,
        @Field("type") type: Int,
        @Field("store_id") store_id: String,
        @Field("sort_name") sort_name: String,
        @Field("sort") sort: String,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<BasePageBean<TelbeRenListResponse>>


    /**
     * The payload is typed Any, so callers get no typed data from it and must rely on the response
     * status or read the untyped value themselves.
     */
    @FormUrlEncoded
    @POST("dynamic/api/checkuserhasliveing")
    suspend fun checkUserHasLiving(
        @Field("live_id") live_id: String
    ): BaseResponse<Any>


    /**
     * Has no parameters, and, like checkUserHasLiving, returns an untyped payload.
     */
    @POST("dynamic/api/livestreamingstatus")
    suspend fun getLiveStreamingStatus(): BaseResponse<Any>


    /**
     * VideoListRepository calls this with page_size fixed at 10.
     */
    @FormUrlEncoded
    @POST("dynamic/api/getanywherevideolist")
    suspend fun getAnywhereVideoList(
        @Field("plate_type") plate_type: Int,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<BasePageBean<VideoPlayBean>>



    /**
     * 精选游记
     * @param travel_circle_category_id
     */
    @FormUrlEncoded
    @POST("/travel/api/gettravelcirclelist")
    suspend fun getTravelCircleList(
        @Field("travel_circle_category_id") travel_circle_category_id: Int,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): BaseResponse<BasePageBean<FeaturedTravelResponse>>


    /**
     * 精选直播
     */
    @FormUrlEncoded
    @POST("dynamic/api/featuredlivelist")
    suspend fun getFeaturedLiveList(
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<BasePageBean<LiveListResponse>>

    /**
     * 获取动态信息
     * @param dynamic_id
     */
    @FormUrlEncoded
    @POST("dynamic/api/getdynamicinfo")
    suspend fun getDynamicInfo(
        @Field("dynamic_id") dynamic_id: Int,
        @Field("index") page: Int
    ): BaseResponse<VideoPlayBean>

    /**
     * 获取话题类型列表
     */
    @POST("dynamic/api/gettopictypelist")
    suspend fun getTopicTypeList(): BaseResponse<TopicSortResponse>



    /**
     * 任意视频话题 更多视频
     */
    @FormUrlEncoded
    @POST("dynamic/api/getanywherevidedynamicmorelist")
    suspend fun getAnywhereVideoMoreList(
        @Field("plate_type") plate_type: Int,
        @Field("dynamic_id") dynamic_id: Int,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<BasePageBean<VideoPlayBean>>


    /**
     * 获取动态话题分类列表
     */
    @FormUrlEncoded
    @POST("dynamic/api/gettopiclist")
    suspend fun getTopicList(
        @Field("parent_topic_id") parentTopicId: String,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<BasePageBean<TopicSortItemResponse>>


    /**
     * 视频动态列表
     * @param topicCategoryId
     */

    @FormUrlEncoded
    @POST("dynamic/api/getvideodynamicmorelist")
    suspend fun getVideoDynamicMoreList(
        @Field("topic_category_id") topicCategoryId: Int,
        @Field("dynamic_id") dynamic_id: Int,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<BasePageBean<VideoPlayBean>>


    //用户发布视频列表
    @FormUrlEncoded
    @POST("travel/api/getroledatalist")
    suspend fun getRoleDataList(
        @Field("plate_type") plate_type: Int,
        @Field("status") status: String,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int
    ): BaseResponse<BasePageBean<GuideVideoListBean>>



    /**
     * Takes the same role_id and plate_type fields as cancelRoleLike, so a like and its undo are
     * addressed in the same way.
     */
    @FormUrlEncoded
    @POST("travel/api/setrolelike")
    suspend fun setRoleLike(
        @Field("role_id") role_id: Int,
        @Field("plate_type") plate_type: Int
    ): BaseResponse<Any>


    /**
     * 取消点赞
     */
    @FormUrlEncoded
    @POST("travel/api/cancelrolelike")
    suspend fun cancelRoleLike(
        @Field("role_id") role_id: Int,
        @Field("plate_type") plate_type: Int
    ): BaseResponse<Any>


    /**
     * index is sent next to dynamic_id. getDynamicInfo sends the same field name, but there the
     * Kotlin parameter is called page.
     */
    @FormUrlEncoded
    @POST("dynamic/api/setlike")
    suspend fun setLike(
        @Field("dynamic_id") dynamic_id: Int,
        @Field("index") index: Int
    ): BaseResponse<Any>

    /**
     * Mirrors setLike field for field.
     */
    @FormUrlEncoded
    @POST("dynamic/api/cancellike")
    suspend fun cancelLike(
        @Field("dynamic_id") dynamic_id: Int,
        @Field("index") index: Int
    ): BaseResponse<Any>

    /**
     * Sends only dynamic_id, and the reply is untyped.
     */
    @FormUrlEncoded
    @POST("dynamic/api/deletedynamic")
    suspend fun deleteDynamic(
        @Field("dynamic_id") dynamic_id: Int
    ): BaseResponse<Any>

    /**
     * Retrofit adds each prebuilt part as it is, in list order, so field names come from the
     * parts; ApiHolder.createFileParts names them file[]. An empty list makes OkHttp's multipart
     * builder throw before any request is sent.
     */
    @Multipart
    @POST("dynamic/api/uploadfile")
    suspend fun uploadFiles(
        @Part files: List<MultipartBody.Part>
    ): BaseResponse<List<String>>
}
