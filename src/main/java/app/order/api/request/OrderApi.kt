/*
 * Forwards merchant order and after-sale actions to the service from StoreApiHolder, with one
 * suspend call per endpoint, so each must run in a coroutine. Arguments go through unchanged and
 * the BaseResponse is returned as is, which leaves checking result codes and handling failures to
 * callers. Order actions are keyed by orderId or orderNo and after-sale actions by backNo, and the
 * list calls share a storeId, page and size paging scheme.
 */
package app.order.api.request

import app.api.upload.UploadRepository
import app.store.api2.StoreApiHolder
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.merchant.bean.MerchantAfterSaleOrderDetailBean
import com.zenbevio.merchant.bean.MerchantOrderDetailListBean
import com.zenbevio.merchant.bean.MerchantOrderListBean

class OrderApi : UploadRepository() {
    /**
     * Keyed by backNo, and agreeRefund and confirmRefund are separate endpoints with no order
     * between them enforced here.
     */
    suspend fun agreeRefund(backNo: String): BaseResponse<Any?> {
        return StoreApiHolder.service().agreeRefund(backNo)
    }

    /**
     * Calls the same orderCancel endpoint as cancelOrder, so both behave alike for the same id.
     */
    suspend fun closeOrder(orderId: String): BaseResponse<Any?> {
        return StoreApiHolder.service().orderCancel(orderId)
    }

    suspend fun confirmRefund(backNo: String): BaseResponse<Any?> {
        return StoreApiHolder.service().confirmRefund(backNo)
    }

    suspend fun deleteOrder(orderId: String): BaseResponse<Any?> {
        return StoreApiHolder.service().orderDel(orderId)
    }

    /**
     * Keyed by the after-sale backNo, not by an order id.
     */
    suspend fun deleteAfterSale(backNo: String): BaseResponse<Any?> {
        return StoreApiHolder.service().getRefundApplyDel(backNo)
    }

    suspend fun cancelOrder(orderId: String): BaseResponse<Any?> {
        return StoreApiHolder.service().orderCancel(orderId)
    }

    /**
     * Takes orderNo while shipOrder takes orderId, so the caller must pass the identifier each
     * endpoint expects.
     */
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
     * page and size are passed on without bounds checks, so zero or negative values reach the
     * server as given.
     */
    suspend fun listUnpaidOrders(storeId: Int, page: Int, size: Int): BaseResponse<BasePageBean<MerchantOrderListBean>> {
        return StoreApiHolder.service().getKeepingWaitPayList(storeId, page, size)
    }

    suspend fun fetchAfterSaleDetail(backNo: String): BaseResponse<MerchantAfterSaleOrderDetailBean> {
        return StoreApiHolder.service().getRefundInfo(backNo)
    }

    /**
     * keyword may be null and is passed on as is.
     */
    suspend fun listOrdersByKeyword(
        storeId: Int, page: Int, size: Int, keyword: String?
    ): BaseResponse<BasePageBean<MerchantOrderListBean>> {
        return StoreApiHolder.service().getOrderAllList(storeId, page, size, keyword)
    }

    suspend fun listPendingOrders(
        storeId: Int, page: Int, size: Int
    ): BaseResponse<BasePageBean<MerchantOrderListBean>> {
        return StoreApiHolder.service().getKeepingWaitExpressList(storeId, page, size)
    }

    /**
     * Uses orderNo, the same key type as changeExpress, to fetch one order's detail list.
     */
    suspend fun fetchOrderDetailList(orderNo: String): BaseResponse<MerchantOrderDetailListBean> {
        return StoreApiHolder.service().getOrderInfo(orderNo)
    }

    suspend fun listRefundOrders(
        storeId: Int, page: Int, size: Int
    ): BaseResponse<BasePageBean<MerchantOrderListBean>> {
        return StoreApiHolder.service().getRefundApplyList(storeId, page, size)
    }

    suspend fun listShippedOrders(
        storeId: Int, page: Int, size: Int
    ): BaseResponse<BasePageBean<MerchantOrderListBean>> {
        return StoreApiHolder.service().getKeepingWaitPickUpList(storeId, page, size)
    }

    suspend fun listCompletedOrders(
        storeId: Int, page: Int, size: Int
    ): BaseResponse<BasePageBean<MerchantOrderListBean>> {
        return StoreApiHolder.service().getOrderCompletedList(storeId, page, size)
    }

    /**
     * reason and desc are sent exactly as given, including empty strings.
     */
    suspend fun rejectRefund(
        backNo: String,
        reason: String,
        desc: String
    ): BaseResponse<Any?> {
        return StoreApiHolder.service().storeBackOrderReject(backNo, reason, desc)
    }
}
