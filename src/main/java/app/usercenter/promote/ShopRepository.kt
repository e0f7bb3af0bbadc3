/*
 * Fetches the user's signed shops a page at a time.
 */
package app.usercenter.promote

import app.api.upload.UploadRepository
import app.network2.AdvertApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageNoBean
import com.zenbevio.usercenter.bean.ShopResponse

/**
 * Passes signStage, page and per_page straight to getMyMerchants and returns its paged
 * BaseResponse.
 */
class ShopRepository : UploadRepository() {

    /**
     * 获取签约店铺列表
     */
    suspend fun getShopList(signStage : Int,page : Int,per_page : Int) :  BaseResponse<BasePageNoBean<ShopResponse>> = AdvertApiProvider.api().getMyMerchants(signStage,page,per_page)

}
