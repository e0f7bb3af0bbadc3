/*
 * Declares the Retrofit endpoints for butler applications: loading certificate types, submitting
 * an application form, reading the application progress, and looking up service center regions and
 * the provinces and cities that have centers. Each method is a suspend call that returns the
 * server's BaseResponse wrapper, and instances come from ButlerServiceHolder.
 */
package app.travel.api

import g.m.b.network.ApiService
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.travels.bean.ButlerApplyBean
import com.zenbevio.travels.bean.CardTypeBean
import com.zenbevio.travels.bean.ProvinceBeasn
import com.zenbevio.travels.bean.SelectServiceCenterBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ButlerApi : ApiService {

    /**
     * Takes no parameters, so this POST carries no form fields.
     */
    @POST("travel/api/getcertificatetype")
    suspend fun getCertificateTypes(): BaseResponse<List<CardTypeBean>>

    @FormUrlEncoded
    @POST("travel/api/applybutler")
    suspend fun applyButler(
        @Field("name") name: String,
        @Field("sex") sex: Int,
        @Field("area") area: String,
        @Field("province_code") provinceCode: String,
        @Field("city_code") cityCode: String,
        @Field("area_code") districtCode: String,
        @Field("certificate_type") cardType: Int,
        @Field("id_number") idCode: String,
        @Field("handheld_id_card_pic") handCardUrl: String,
        @Field("id_card_pic") cardUrl: String
    ): BaseResponse<Any?>

    /**
     * 使用post请求"travel/api/butlerapplicationoutflow"，并返回BaseResponse<ButlerApplyBean>的响应对象。
     *
     */
    @POST("travel/api/butlerapplicationoutflow")
    suspend fun getButlerApplicationOutflow(): BaseResponse<ButlerApplyBean>

    /**
     * 通过post请求发送@FormUrlEncoded注释声明了请求的编码方式为表单编码。
     *
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/getcenterregionlist")
    suspend fun getServiceCenterRegions(
        @Field("city") provinceCode: String,
        @Field("cri_level") criLevel: String
    ): BaseResponse<List<SelectServiceCenterBean>>

    /**
     * 获取有中心的省份与城市
     *
     */
    @FormUrlEncoded
    @POST("advert/api/geyou/gethascenterprovincecitylist")
    suspend fun getCenterProvinceCityList(
        @Field("cri_code") code: String,
        @Field("cri_level") level: String,
    ): BaseResponse<List<ProvinceBeasn>>
}
