package app.order.api

import app.api.upload.UploadRepository
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.mall.bean.PickupQrCodeBean
import com.zenbevio.mall.bean.PickupQrCodeBeanThree
import com.zenbevio.mall.bean.PickupQrCodeBeanTwo

/**
 * Order 提货码远程数据
 */
class PickupQrCodeApi : UploadRepository() {

    /**
     * Three lookups, each keyed differently: order id, trade sub-order, or a goods id.
     */
    suspend fun getPickupQrCode(orderId: String): BaseResponse<PickupQrCodeBean> {
        return ServiceLocator.service().userorderpickcode(orderId)
    }

    suspend fun getPickupQrCodeTwo(tradeSubOrder: String): BaseResponse<PickupQrCodeBeanTwo> {
        return ServiceLocator.service().getorderpickqrcode(tradeSubOrder)
    }

    /**
     * The goods id is an Int, unlike the string keys above.
     */
    suspend fun getSelfPickupPoints(goodsId: Int): BaseResponse<PickupQrCodeBeanThree> {
        return ServiceLocator.service().getGoodsSelfPickupPointList(goodsId)
    }
}
