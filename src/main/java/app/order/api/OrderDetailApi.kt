/*
 * Serves a single order: loading its detail, cancelling it and delaying it, plus the shared
 * actions inherited from OrderApiBase.
 */
package app.order.api

import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.mall.bean.OrderDetailBean

class OrderDetailApi : OrderApiBase() {

    /**
     * Cancel and delay bodies are untyped; callers must cast them themselves.
     */
    suspend fun cancelOrder(orderId: String): BaseResponse<Any> {
        return ServiceLocator.service().userOrderCancel(orderId)
    }

    suspend fun delayOrder(orderId: String): BaseResponse<Any> {
        return ServiceLocator.service().userorderdelay(orderId)
    }

    /**
     * Of the three calls here, only this one returns a typed body, OrderDetailBean.
     */
    suspend fun getOrderDetail(orderId: String): BaseResponse<OrderDetailBean> {
        return ServiceLocator.service().userOrderDetail(orderId)
    }
}
