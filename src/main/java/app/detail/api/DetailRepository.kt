package app.detail.api

import app.api.upload.UploadRepository
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.ShareResponseBean
import com.zenbevio.mall.bean.GoodsDetailBean
import com.zenbevio.mall.bean.GoodsSkuBean

/**
 * 商品详情、规格、加购和商品分享数据仓库。
 */
class DetailRepository : UploadRepository() {
    /**
     * Each method forwards its arguments unchanged to ServiceLocator.appService and returns the BaseResponse
     * as is. Nothing is cached, retried or unwrapped in this class.
     */
    suspend fun getGoodsDetail(goodsId: Int): BaseResponse<GoodsDetailBean> =
        ServiceLocator.appService.goodDetail(goodsId)

    suspend fun getGoodsSku(goodsId: Int): BaseResponse<GoodsSkuBean> =
        ServiceLocator.appService.goodskus(goodsId)

    suspend fun addToCart(goodsId: Int, num: Int, skuId: String, action: Int): BaseResponse<Any> =
        ServiceLocator.appService.addCart(goodsId, num, skuId, action)

    suspend fun getShareInfo(goodsId: Int): BaseResponse<ShareResponseBean> =
        ServiceLocator.appService.getGoodshare(goodsId)

    suspend fun getShareQrCode(goodsId: Int): BaseResponse<ShareResponseBean> =
        ServiceLocator.appService.getGoodshare(goodsId)
}
