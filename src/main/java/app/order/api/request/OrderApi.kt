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
    suspend fun fetchOrderDetail(orderId: String): BaseResponse<Any?> {
        return StoreApiHolder.service().fetchOrderDetail(orderId)
    }

    suspend fun confirmOrder(orderId: String): BaseResponse<Any?> {
        return StoreApiHolder.service().confirmOrder(orderId)
    }

    suspend fun cancelOrder(orderId: String): BaseResponse<Any?> {
        return StoreApiHolder.service().cancelOrder(orderId)
    }

    suspend fun deleteOrder(orderId: String): BaseResponse<Any?> {
        return StoreApiHolder.service().deleteOrder(orderId)
    }

    suspend fun payOrder(orderId: String): BaseResponse<Any?> {
        return StoreApiHolder.service().payOrder(orderId)
    }

    suspend fun shipOrder(orderId: String): BaseResponse<Any?> {
        return StoreApiHolder.service().shipOrder(orderId)
    }

    /**
     * depositAmount is a String, so formatting the amount is left to the caller.
     */
    suspend fun applyRefund(orderId: String, subId: String, depositAmount: String): BaseResponse<Any?> {
        return StoreApiHolder.service().applyRefund(orderId, subId, depositAmount)
    }

    suspend fun submitReturn(orderId: String, subId: String, returnCode: String): BaseResponse<Any?> {
        return StoreApiHolder.service().submitReturn(orderId, subId, returnCode)
    }

    /**
     * The list calls return a typed page bean, while the single-order actions above return an
     * untyped body.
     */
    suspend fun listOrders(page: Int, limit: Int, type: Int): BaseResponse<BasePageBean<MerchantOrderListBean>> {
        return StoreApiHolder.service().listOrders(page, limit, type)
    }

    suspend fun fetchAfterSaleDetail(subId: String): BaseResponse<MerchantAfterSaleOrderDetailBean> {
        return StoreApiHolder.service().fetchAfterSaleDetail(subId)
    }

    /**
     * Argument order differs from the other list calls: page size comes first, then page index.
     * Both are Int, so swapping them still compiles. searchCode may be null and is passed on as
     * is.
     */
    suspend fun listOrdersByKeyword(
        pageSize: Int, pageIndex: Int, orderStatus: Int, searchCode: String?
    ): BaseResponse<BasePageBean<MerchantOrderListBean>> {
        return StoreApiHolder.service().listOrdersByKeyword(pageSize, pageIndex, orderStatus, searchCode)
    }

    suspend fun listPendingOrders(
        page: Int, limit: Int, type: Int
    ): BaseResponse<BasePageBean<MerchantOrderListBean>> {
        return StoreApiHolder.service().listPendingOrders(page, limit, type)
    }

    suspend fun fetchOrderDetailList(subId: String): BaseResponse<MerchantOrderDetailListBean> {
        return StoreApiHolder.service().fetchOrderDetailList(subId)
    }

    suspend fun listRefundOrders(
        page: Int, limit: Int, type: Int
    ): BaseResponse<BasePageBean<MerchantOrderListBean>> {
        return StoreApiHolder.service().listRefundOrders(page, limit, type)
    }

    suspend fun listShippedOrders(
        page: Int, limit: Int, type: Int
    ): BaseResponse<BasePageBean<MerchantOrderListBean>> {
        return StoreApiHolder.service().listShippedOrders(page, limit, type)
    }

    suspend fun listCompletedOrders(
        page: Int, limit: Int, type: Int
    ): BaseResponse<BasePageBean<MerchantOrderListBean>> {
        return StoreApiHolder.service().listCompletedOrders(page, limit, type)
    }

    /**
     * Here type and reason are Strings, unlike the Int type used by the list calls.
     */
    suspend fun updateRefundStatus(
        subId: String,
        type: String,
        reason: String
    ): BaseResponse<Any?> {
        return StoreApiHolder.service().updateRefundStatus(subId, type, reason)
    }
}
