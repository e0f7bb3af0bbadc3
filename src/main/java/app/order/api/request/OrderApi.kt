package app.order.api.request

import app.api.upload.UploadRepository
import app.store.api2.StoreApiHolder
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.merchant.bean.MerchantAfterSaleOrderDetailBean
import com.zenbevio.merchant.bean.MerchantOrderDetailListBean
import com.zenbevio.merchant.bean.MerchantOrderListBean

/**
 * Each call passes its arguments unchanged to the store service. Validation and error handling
 * belong to the caller or the service.
 */
class OrderApi : UploadRepository() {
    suspend fun agreeRefund(orderId: String): BaseResponse<Any?> {
        return StoreApiHolder.service().agreeRefund(orderId)
    }

    suspend fun closeOrder(orderId: String): BaseResponse<Any?> {
        return StoreApiHolder.service().orderCancel(orderId)
    }

    suspend fun confirmRefund(orderId: String): BaseResponse<Any?> {
        return StoreApiHolder.service().confirmRefund(orderId)
    }

    suspend fun deleteOrder(orderId: String): BaseResponse<Any?> {
        return StoreApiHolder.service().orderDel(orderId)
    }

    suspend fun deleteAfterSale(orderId: String): BaseResponse<Any?> {
        return StoreApiHolder.service().getRefundApplyDel(orderId)
    }

    suspend fun cancelOrder(orderId: String): BaseResponse<Any?> {
        return StoreApiHolder.service().orderCancel(orderId)
    }

    suspend fun changeExpress(orderNo: String, expressCompany: String, shipmentNumber: String): BaseResponse<Any?> {
        return StoreApiHolder.service().changeExpress(orderNo, expressCompany, shipmentNumber)
    }

    suspend fun shipOrder(orderId: String, expressCompany: String, shipmentNumber: String): BaseResponse<Any?> {
        return StoreApiHolder.service().sendExpress(orderId, expressCompany, shipmentNumber)
    }

    suspend fun delayOrder(orderId: String): BaseResponse<Any?> {
        return StoreApiHolder.service().storeOrderDelay(orderId)
    }

    /**
     * The list calls return a typed page bean, while the single-order actions above return an
     * untyped body.
     */
    suspend fun listUnpaidOrders(page: Int, limit: Int, type: Int): BaseResponse<BasePageBean<MerchantOrderListBean>> {
        return StoreApiHolder.service().getKeepingWaitPayList(page, limit, type)
    }

    suspend fun fetchAfterSaleDetail(subId: String): BaseResponse<MerchantAfterSaleOrderDetailBean> {
        return StoreApiHolder.service().getRefundInfo(subId)
    }

    /**
     * Argument order differs from the other list calls: page size comes first, then page index.
     * Both are Int, so swapping them still compiles. searchCode may be null and is passed on as
     * is.
     */
    suspend fun listOrdersByKeyword(
        pageSize: Int, pageIndex: Int, orderStatus: Int, searchCode: String?
    ): BaseResponse<BasePageBean<MerchantOrderListBean>> {
        return StoreApiHolder.service().getOrderAllList(pageSize, pageIndex, orderStatus, searchCode)
    }

    suspend fun listPendingOrders(
        page: Int, limit: Int, type: Int
    ): BaseResponse<BasePageBean<MerchantOrderListBean>> {
        return StoreApiHolder.service().getKeepingWaitExpressList(page, limit, type)
    }

    suspend fun fetchOrderDetailList(subId: String): BaseResponse<MerchantOrderDetailListBean> {
        return StoreApiHolder.service().getOrderInfo(subId)
    }

    suspend fun listRefundOrders(
        page: Int, limit: Int, type: Int
    ): BaseResponse<BasePageBean<MerchantOrderListBean>> {
        return StoreApiHolder.service().getRefundApplyList(page, limit, type)
    }

    suspend fun listShippedOrders(
        page: Int, limit: Int, type: Int
    ): BaseResponse<BasePageBean<MerchantOrderListBean>> {
        return StoreApiHolder.service().getKeepingWaitPickUpList(page, limit, type)
    }

    suspend fun listCompletedOrders(
        page: Int, limit: Int, type: Int
    ): BaseResponse<BasePageBean<MerchantOrderListBean>> {
        return StoreApiHolder.service().getOrderCompletedList(page, limit, type)
    }

    /**
     * Here type and reason are Strings, unlike the Int type used by the list calls.
     */
    suspend fun rejectRefund(
        subId: String,
        type: String,
        reason: String
    ): BaseResponse<Any?> {
        return StoreApiHolder.service().storeBackOrderReject(subId, type, reason)
    }
}
