/*
 * Declares suspend Retrofit POST calls for profile data. Two send a RequestProfileEntity as the
 * body, two send form fields keyed by his_user_id, and one uploads multipart file parts and gets
 * back a list of strings.
 */
package app.travel.api

import g.m.b.network.ApiService
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.GjdllxBean
import com.zenbevio.commonlib.bean.PersonProfileBean
import com.zenbevio.travels.bean.RequestProfileEntity
import com.zenbevio.travels.bean.RespServiceSkill
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * 个人主页的网络请求接口
 */
interface ProfileApi : ApiService {

    /**
     * Shares its body type with addUserProfile below; only the path decides whether the server
     * updates or adds.
     */
    @POST("advert/api/geyou/updateuserprofile")
    suspend fun updateUserProfile(@Body requestProfileEntity: RequestProfileEntity): BaseResponse<Any>

    @POST("advert/api/geyou/getlabel")
    suspend fun getLabel(): BaseResponse<RespServiceSkill>

    @POST("advert/api/geyou/adduserprofile")
    suspend fun addUserProfile(@Body requestProfileEntity: RequestProfileEntity): BaseResponse<Any>

    @FormUrlEncoded
    @POST("advert/api/geyou/getuserprofile")
    suspend fun getUserProfile(@Field("his_user_id") hisUserId: String): BaseResponse<PersonProfileBean>

    /**
     * Kotlin callers that pass only hisUserId send page_no=1 and page_size=10 through these
     * defaults.
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/getbutleragentrouteservicelist")
    suspend fun getButlerProxyLine(
        @Field("his_user_id") hisUserId: String,
        @Field("page_no") pageNo: Int = 1,
        @Field("page_size") pageSize: Int = 10,
    ): BaseResponse<GjdllxBean>

    /**
     * OkHttp refuses to build a multipart body with no parts, so an empty list fails before
     * anything is sent.
     */
    @Multipart
    @POST("advert/api/geyou/upload")
    suspend fun uploadFiles(
        @Part files: List<MultipartBody.Part>
    ): BaseResponse<List<String>>
}
