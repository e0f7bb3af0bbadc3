/*
 * Declares the Retrofit endpoints for the circle feed: paged lists of posts; liking, unliking and
 * deleting a post; loading one post and its share info; and paging its first-level comments and
 * second-level replies before posting a comment or reply. Every field is sent form-encoded as a
 * string, so callers convert page numbers and ids themselves. Each result arrives wrapped in
 * BaseResponse.
 */
package app.travel.api

import g.m.b.network.ApiService
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.travels.bean.CicleDetailBean
import com.zenbevio.travels.bean.CicleDetailComList
import com.zenbevio.travels.bean.DroppingDataBean
import com.zenbevio.travels.bean.DroppingShareInfo
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Suspend methods must be called from a coroutine. With these body-typed returns, Retrofit throws
 * on a network failure or a non-2xx status instead of returning a BaseResponse, so callers need to
 * catch.
 */
interface DynamicApi : ApiService {

    /**
     * Paging values go out as strings, e.g. page "2" and page_size "20" are sent as
     * page=2&page_size=20.
     */
    @FormUrlEncoded
    @POST("dynamic/api/getdidongcirclelist")
    suspend fun getDroppingData(
        @Field("page") page: String,
        @Field("page_size") pageSize: String,
    ): BaseResponse<DroppingDataBean>

    /**
     * Unlike getDroppingData, this call names a user. his_user_id carries userId and user_id
     * carries myUserId, with the same page and page_size paging.
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/getuserdidongcirclelist")
    suspend fun getDroppingList(
        @Field("his_user_id") userId: String,
        @Field("user_id") myUserId: String,
        @Field("page") page: String,
        @Field("page_size") pageSize: String,
    ): BaseResponse<DroppingDataBean>

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("dynamic/api/setlike")
    suspend fun likeCircle(
        @Field("dynamic_id") id: String,
        @Field("index") index: String
    ): BaseResponse<Any>

    /**
     * 取消点赞
     */
    @FormUrlEncoded
    @POST("dynamic/api/cancellike")
    suspend fun unlikeCircle(
        @Field("dynamic_id") id: String,
        @Field("index") index: String
    ): BaseResponse<Any>

    /**
     * 删除动态
     */
    @FormUrlEncoded
    @POST("dynamic/api/deletedynamic")
    suspend fun deleteCircle(
        @Field("dynamic_id") id: String
    ): BaseResponse<Any>

    /**
     * 获取单条动态信息
     */
    @FormUrlEncoded
    @POST("dynamic/api/getdynamicinfo")
    suspend fun getCircleDetail(
        @Field("dynamic_id") id: String,
        @Field("index") index: String
    ): BaseResponse<CicleDetailBean>

    /**
     * 获取动态分享信息
     */
    @FormUrlEncoded
    @POST("dynamic/api/getdynamicshareinfo")
    suspend fun getDroppingShareInfo(@Field("dynamic_id") dynamicId: String): BaseResponse<DroppingShareInfo>

    /**
     * 获取动态一级评论列表
     */
    @FormUrlEncoded
    @POST("dynamic/api/getfirstlevelcommentlist")
    suspend fun getCircleComments(
        @Field("dynamic_id") dynamicId: String,
        @Field("page") page: String,
        @Field("page_size") pageSize: String,
        @Field("index") index: String
    ): BaseResponse<CicleDetailComList>

    /**
     * 获取二级回复列表
     */
    @FormUrlEncoded
    @POST("dynamic/api/getsublevelcommentlist")
    suspend fun getCircleReplies(
        @Field("dynamic_id") dynamicId: String,
        @Field("comment_id") commentId: String,
        @Field("page") page: String,
        @Field("page_size") pageSize: String,
        @Field("index") index: String
    ): BaseResponse<CicleDetailComList>

    /**
     * 发布评论/回复
     */
    @FormUrlEncoded
    @POST("dynamic/api/setdynamiccomment")
    suspend fun postCircleComment(
        @Field("dynamic_id") dynamicId: String,
        @Field("comment_id") commentId: String,
        @Field("content") content: String,
        @Field("index") index: String
    ): BaseResponse<CicleDetailComList.ListModel>
}
