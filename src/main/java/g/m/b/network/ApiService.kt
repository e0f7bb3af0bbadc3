package g.m.b.network

import com.zenbevio.commonlib.base.BaseResponse
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Base of the app's Retrofit service interfaces, with the shared file upload.
 */
interface ApiService {

    /** Uploads files sent as "file[]" parts; answers their stored paths. */
    @Multipart
    @POST("advert/api/geyou/upload")
    suspend fun uploadTravelFiles(@Part parts: List<MultipartBody.Part>): BaseResponse<List<String>>
}
