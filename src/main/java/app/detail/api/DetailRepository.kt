package app.detail.api

import app.api.upload.UploadRepository
import app.mall.api.MallApi
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.ShareResponseBean
import com.zenbevio.mall.bean.GoodsDetailBean
import com.zenbevio.mall.bean.GoodsSkuBean

/**
 * 商品详情、规格、加购和商品分享数据仓库。
 */
class DetailRepository : UploadRepository() {
    /**
     * Each method forwards its arguments unchanged to MallApi.get() and returns the BaseResponse
     * as is. Nothing is cached, retried or unwrapped in this class.
     */
    suspend fun getGoodsDetail(goodsId: Int): BaseResponse<GoodsDetailBean> =
        MallApi.get().getGoodsDetail(goodsId)

    suspend fun getGoodsSku(goodsId: Int): BaseResponse<GoodsSkuBean> =
        MallApi.get().getGoodsSku(goodsId)

    suspend fun addToCart(goodsId: Int, num: Int, skuId: String, action: Int): BaseResponse<Any> =
        MallApi.get().addToCart(goodsId, num, skuId, action)

    suspend fun getShareInfo(goodsId: Int): BaseResponse<ShareResponseBean> =
        MallApi.get().getShareInfo(goodsId)

    suspend fun getShareQrCode(goodsId: Int): BaseResponse<ShareResponseBean> =
        MallApi.get().getShareQrCode(goodsId)
}
