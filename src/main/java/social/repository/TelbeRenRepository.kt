package social.repository

import app.api.upload.UploadRepository
import app.network.api.ApiHolder
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.tencent.qcloud.xiaozhibo.bean.TelbeRenListResponse
import com.tencent.qcloud.xiaozhibo.bean.BringShopResponse

class TelbeRenRepository : UploadRepository() {

    suspend fun getTelbeRenList(
        searchKey: String,
        sortType: Int,
        shopId: Int,
        priceSort: String,
        isSelf: Int,
        currentPage: Int,
        dateSort: String
    ): BaseResponse<BasePageBean<TelbeRenListResponse>> {
        // The service takes dateSort before isSelf and currentPage, which is not this method's
        // order. A shopId of 0 is sent as an empty string, so 0 gives "" and 12 gives "12".
        return ApiHolder.videoService.getTelbeRenList(
            searchKey,
            sortType,
            if (shopId == 0) "" else shopId.toString(),
            priceSort,
            dateSort,
            isSelf,
            currentPage
        )
    }

    suspend fun getBringShopList(): BaseResponse<List<BringShopResponse>> {
        return ApiHolder.videoService.getMerchantList()
    }
}
