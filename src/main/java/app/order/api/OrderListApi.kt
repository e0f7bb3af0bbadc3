/*
 * Fetches one page of the user's orders for each order status, plus a page of after-sale records.
 * Each status uses its own service endpoint. A caller picks the method by status and passes the
 * same userId, page and size. No filtering happens locally, so the method-to-endpoint mapping
 * below alone decides which orders appear. Single-order actions come from OrderApiBase.
 */
package app.order.api

import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.mall.bean.OrderAfterSaleListBean
import com.zenbevio.mall.bean.OrderListBean

/**
 * Order 订单列表远程数据
 */
class OrderListApi : OrderApiBase() {

    /**
     * Returns after-sale rows, not OrderListBean like the others.
     */
    suspend fun getAfterSaleList(
        userId: Int,
        page: Int,
        size: Int
    ): BaseResponse<BasePageBean<OrderAfterSaleListBean>> {
        // The page number is not adjusted here, so callers must use whatever page base the service
        // expects.
        return ServiceLocator.service().userOrderBackList(userId, page, size)
    }

    /**
     * All order-list calls share userId, page and size and return the same page type.
     */
    suspend fun getOrderList(
        userId: Int,
        page: Int,
        size: Int
    ): BaseResponse<BasePageBean<OrderListBean>> {
        // The unfiltered order list is read from the userOrderWaitAll endpoint.
        return ServiceLocator.service().userOrderWaitAll(userId, page, size)
    }

    /**
     * Each variant calls its own endpoint.
     */
    suspend fun getPendingOrderList(
        userId: Int,
        page: Int,
        size: Int
    ): BaseResponse<BasePageBean<OrderListBean>> {
        // Pending orders are read from the wait-pay endpoint.
        return ServiceLocator.service().userOrderWaitPayList(userId, page, size)
    }

    suspend fun getPaidOrderList(
        userId: Int,
        page: Int,
        size: Int
    ): BaseResponse<BasePageBean<OrderListBean>> {
        // Paid orders are read from the userOrderWaitExpressList endpoint, not from a separate
        // paid list.
        return ServiceLocator.service().userOrderWaitExpressList(userId, page, size)
    }

    suspend fun getWaitReceiveOrderList(
        userId: Int,
        page: Int,
        size: Int
    ): BaseResponse<BasePageBean<OrderListBean>> {
        // Orders waiting to be received have their own endpoint, distinct from paid and pickup
        // orders.
        return ServiceLocator.service().userOrderWaitReceiveList(userId, page, size)
    }

    suspend fun getCompletedOrderList(
        userId: Int,
        page: Int,
        size: Int
    ): BaseResponse<BasePageBean<OrderListBean>> {
        // Completed orders are read from the done-list endpoint.
        return ServiceLocator.service().userOrderDoneList(userId, page, size)
    }

    suspend fun getWaitPickupOrderList(
        userId: Int,
        page: Int,
        size: Int
    ): BaseResponse<BasePageBean<OrderListBean>> {
        // Pickup orders use a user-level endpoint name without the userOrder prefix, but they take
        // the same paging arguments.
        return ServiceLocator.service().userWaitPickupOrderList(userId, page, size)
    }
}
