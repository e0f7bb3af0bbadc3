/*
 * Submits after-sale requests. An initial application is keyed by order and sub-order ids, while
 * edits and requests for platform handling are keyed by an after-sale id; a refund request is also
 * available. Every method forwards its arguments unchanged to the matching ServiceLocator service
 * call and returns an untyped BaseResponse<Any>. The class extends UploadRepository directly
 * rather than OrderApiBase, so the shared order actions are not available on it.
 */
package app.order.api

import app.api.upload.UploadRepository
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse

/**
 * Order 售后远程数据
 */
class OrderAfterSaleApi : UploadRepository() {

    /** 提交售后申请 */
    suspend fun applyPlatformHandle(
        afterSaleId: String?,
        reason: String,
        explain: String,
        goodsStatus: Int,
        images: Array<String>
    ): BaseResponse<Any> {
        // A null afterSaleId is forwarded unchanged; unlike OrderApiBase calls, the return type is
        // non-null.
        return ServiceLocator.service().orderBackHandle(afterSaleId, reason, explain, goodsStatus, images)
    }

    /** 提交订单售后凭证/说明 */
    suspend fun applyAfterSale(
        orderId: String?,
        subOrderId: String?,
        reason: String,
        explain: String,
        goodsStatus: Int,
        images: Array<String>
    ): BaseResponse<Any> {
        // This call is keyed by nullable order and sub-order ids rather than an after-sale id; the
        // images Array is passed on as it is.
        return ServiceLocator.service().userorderapplyback(orderId, subOrderId, reason, explain, goodsStatus, images)
    }

    /** 提交售后补充说明/附件凭证 */
    suspend fun editAfterSaleApply(
        afterSaleId: String?,
        reason: String,
        explain: String,
        goodsStatus: Int,
        images: Array<String>
    ): BaseResponse<Any> {
        // Takes the same fields as applyPlatformHandle but targets the edit endpoint for an
        // existing after-sale record.
        return ServiceLocator.service().userOrderEditBackApply(afterSaleId, reason, explain, goodsStatus, images)
    }

    /** 售后撤消/取消 */
    suspend fun applyRefund(
        orderId: String?,
        subOrderId: String?,
        reason: String,
        explain: String
    ): BaseResponse<Any> {
        // Sends only the ids plus the reason and explain text, with no goods status or images.
        return ServiceLocator.service().userOrderApplyRefund(orderId, subOrderId, reason, explain)
    }
}
