/*
 * Fetches the zero buyer home payload with one suspend call through ServiceLocator.api(),
 * returning the BaseResponse as received.
 */
package g.m.d.b.c.repository

import app.api.upload.UploadRepository
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.mall.bean.ZeroBuyerHomeDataResponse

class ZeroBuyerRepository : UploadRepository() {

    suspend fun fetchZeroBuyerHomeData(): BaseResponse<ZeroBuyerHomeDataResponse> {
        return ServiceLocator.api().getZeroBuyerHome()
    }
}
