package social.repository

import app.api.upload.UploadRepository
import app.network.api.ApiHolder
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.tencent.qcloud.xiaozhibo.bean.TelbeRenListResponse
import com.tencent.qcloud.xiaozhibo.bean.BringShopResponse

class TelbeRenRepository : UploadRepository() {

    suspend fun getTelbeRenList(
        status: String,
        type: Int,
        storeId: Int,
        sortName: String,
        page: Int,
        pageSize: Int,
        sort: String
    ): BaseResponse<BasePageBean<TelbeRenListResponse>> {
        // The service takes sort before page and pageSize, which is not this method's
        // order. A storeId of 0 is sent as an empty string, so 0 gives "" and 12 gives "12".
        return ApiHolder.videoService.getTelbeRenList(
            status,
            type,
            if (storeId == 0) "" else storeId.toString(),
            sortName,
            sort,
            page,
            pageSize
        )
    }

    suspend fun getBringShopList(): BaseResponse<List<BringShopResponse>> {
        return ApiHolder.videoService.getMerchantList()
    }
}
