package app.travel.api

import g.m.b.network.ApiService
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.MessageBean
import retrofit2.http.POST

/**
 * 便签声明
 */
interface NoteApi : ApiService {

    /**
     * 客服
     */
    @POST("advert/api/geyou/customernote")
    suspend fun getCustomerNotes(): BaseResponse<List<MessageBean>>

    /**
     * 消息
     */
    @POST("advert/api/geyou/messagenote")
    suspend fun getMessageNotes(): BaseResponse<List<MessageBean>>

    /**
     * 管家
     */
    @POST("advert/api/geyou/butlernote")
    suspend fun getButlerNotes(): BaseResponse<List<MessageBean>>

    /**
     * 商家
     */
    @POST("advert/api/geyou/merchantnote")
    suspend fun getMerchantNotes(): BaseResponse<List<MessageBean>>

    /**
     * 嘟嘟
     */
    @POST("advert/api/geyou/didongnote")
    suspend fun getDidongNotes(): BaseResponse<List<MessageBean>>
}
