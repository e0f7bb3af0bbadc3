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
    ): BaseResponse<BasePageBean<OrderAfterSaleListBean>> {
        return ServiceLocator.service().userOrderBackList(page, limit, aftersaleStatus)
    }

    /**
     * All order-list calls share page, limit and orderStatus and return the same page type.
     */
    suspend fun getOrderList(
        page: Int,
        limit: Int,
        orderStatus: Int
    ): BaseResponse<BasePageBean<OrderListBean>> {
        return ServiceLocator.service().userOrderWaitAll(page, limit, orderStatus)
    }

    /**
     * Each variant calls its own endpoint; orderStatus is still sent alongside it.
     */
    suspend fun getPendingOrderList(
        page: Int,
        limit: Int,
        orderStatus: Int
    ): BaseResponse<BasePageBean<OrderListBean>> {
        return ServiceLocator.service().userOrderWaitPayList(page, limit, orderStatus)
    }

    suspend fun getPaidOrderList(
        page: Int,
        limit: Int,
        orderStatus: Int
    ): BaseResponse<BasePageBean<OrderListBean>> {
        return ServiceLocator.service().userOrderWaitExpressList(page, limit, orderStatus)
    }

    suspend fun getReceivedOrderList(
        page: Int,
        limit: Int,
        orderStatus: Int
    ): BaseResponse<BasePageBean<OrderListBean>> {
        return ServiceLocator.service().userOrderWaitReceiveList(page, limit, orderStatus)
    }

    /**
     * Arguments are forwarded unchanged; no paging defaults or checks happen here.
     */
    suspend fun getCompletedOrderList(
        page: Int,
        limit: Int,
        orderStatus: Int
    ): BaseResponse<BasePageBean<OrderListBean>> {
        return ServiceLocator.service().userOrderDoneList(page, limit, orderStatus)
    }

    /**
     * The response may be null; callers check it before reading the page.
     */
    suspend fun getEvaluatedOrderList(
        page: Int,
        limit: Int,
        orderStatus: Int
    ): BaseResponse<BasePageBean<OrderListBean>> {
        return ServiceLocator.service().userWaitPickupOrderList(page, limit, orderStatus)
    }
}
