/*
 * Groups order and after-sale actions in an open class so that OrderDetailApi, OrderListApi and
 * AfterSaleDetailApi inherit them.
 */
package app.order.api

import app.api.upload.UploadRepository
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse

open class OrderApiBase : UploadRepository() {

    /**
     * Each action here takes a single non-null id and returns BaseResponse<Any>, so no typed body
     * comes back to the caller.
     */
    suspend fun cancelAfterSale(afterSaleId: String): BaseResponse<Any> {
        return ServiceLocator.service().userorderbackcancel(afterSaleId)
    }

    suspend fun confirmReceipt(orderId: String): BaseResponse<Any> {
        return ServiceLocator.service().userorderconfirmcollect(orderId)
    }

    suspend fun deleteAfterSale(afterSaleId: String): BaseResponse<Any> {
        return ServiceLocator.service().userOrderBackDel(afterSaleId)
    }

    suspend fun deleteOrder(orderId: String): BaseResponse<Any> {
        return ServiceLocator.service().userOrderDel(orderId)
    }

    /**
     * Keyed by order id, like confirmReceipt, deleteOrder and remindShipping.
     */
    suspend fun getOriginalProduct(orderId: String): BaseResponse<Any> {
        return ServiceLocator.service().userOrderGetOriginProduct(orderId)
    }

    suspend fun remindShipping(orderId: String): BaseResponse<Any> {
        return ServiceLocator.service().userOrderExpressNote(orderId)
    }
}
