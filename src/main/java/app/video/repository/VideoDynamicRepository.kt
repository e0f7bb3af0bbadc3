/*
 * Forwards the calls that fetch, publish and edit dynamics to VideoService. Each method asks
 * ApiHolder for the service again and returns the BaseResponse unchanged, so checking the status
 * and handling failures is left to callers.
 */
package app.video.repository

import app.api.upload.UploadRepository
import app.network.api.ApiHolder
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.OssParamBean
import com.zenbevio.commonlib.bean.RoleResponse
import com.zenbevio.video.bean.DynamicResponse
import okhttp3.MultipartBody

class VideoDynamicRepository : UploadRepository() {


    suspend fun editDynamic(map: HashMap<String, Any>): BaseResponse<DynamicResponse> {
        return ApiHolder.getService().editDynamicInfo(map)
    }
    /**
     * Reaches the same endpoint as editDynamic through the other alias in VideoService, so the two
     * methods are interchangeable.
     */
    suspend fun updateDynamic(map: HashMap<String, Any>): BaseResponse<DynamicResponse> {
        return ApiHolder.getService().editDynamic(map)
    }
    suspend fun getPostDynamicRole(): BaseResponse<RoleResponse> {
        return ApiHolder.getService().getPostDynamicRole()
    }

    suspend fun getStsToken(): BaseResponse<OssParamBean> {
        return ApiHolder.getService().getStsToken()
    }
    /**
     * The map goes out as the request body, unvalidated, so callers supply the server's key names.
     */
    suspend fun setDynamic(map: HashMap<String, Any>): BaseResponse<DynamicResponse> {
        return ApiHolder.getService().setDynamicInfo(map)
    }

    /**
     * Parts are expected from ApiHolder.createFileParts, each under file[]; the reply carries a list
     * of strings.
     */
    suspend fun uploadFiles(list: List<MultipartBody.Part>): BaseResponse<List<String>> {
        return ApiHolder.getService().uploadFiles(list)
    }

}
