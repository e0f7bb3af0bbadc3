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
     * Filtered by aftersaleStatus; returns after-sale rows, not OrderListBean like the others.
     */
    suspend fun getAfterSaleList(
        page: Int,
        limit: Int,
        aftersaleStatus: Int
    ): BaseResponse<BasePageBean<OrderAfterSaleListBean>>? {
        return ServiceLocator.service().getAfterSaleList(page, limit, aftersaleStatus)
    }

    /**
     * All order-list calls share page, limit and orderStatus and return the same page type.
     */
    suspend fun getOrderList(
        page: Int,
        limit: Int,
        orderStatus: Int
    ): BaseResponse<BasePageBean<OrderListBean>>? {
        return ServiceLocator.service().getOrderList(page, limit, orderStatus)
    }

    /**
     * Each variant calls its own endpoint; orderStatus is still sent alongside it.
     */
    suspend fun getPendingOrderList(
        page: Int,
        limit: Int,
        orderStatus: Int
    ): BaseResponse<BasePageBean<OrderListBean>>? {
        return ServiceLocator.service().getPendingOrderList(page, limit, orderStatus)
    }

    suspend fun getPaidOrderList(
        page: Int,
        limit: Int,
        orderStatus: Int
    ): BaseResponse<BasePageBean<OrderListBean>>? {
        return ServiceLocator.service().getPaidOrderList(page, limit, orderStatus)
    }

    suspend fun getReceivedOrderList(
        page: Int,
        limit: Int,
        orderStatus: Int
    ): BaseResponse<BasePageBean<OrderListBean>>? {
        return ServiceLocator.service().getReceivedOrderList(page, limit, orderStatus)
    }

    /**
     * Arguments are forwarded unchanged; no paging defaults or checks happen here.
     */
    suspend fun getCompletedOrderList(
        page: Int,
        limit: Int,
        orderStatus: Int
    ): BaseResponse<BasePageBean<OrderListBean>>? {
        return ServiceLocator.service().getCompletedOrderList(page, limit, orderStatus)
    }

    /**
     * The response may be null; callers check it before reading the page.
     */
    suspend fun getEvaluatedOrderList(
        page: Int,
        limit: Int,
        orderStatus: Int
    ): BaseResponse<BasePageBean<OrderListBean>>? {
        return ServiceLocator.service().getEvaluatedOrderList(page, limit, orderStatus)
    }
}
