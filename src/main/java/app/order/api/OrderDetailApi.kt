package app.order.api

import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.mall.bean.OrderDetailBean

class OrderDetailApi : OrderApiBase() {

    /**
     * Logistics and tracking bodies are untyped; callers must cast them themselves.
     */
    suspend fun getOrderLogistics(orderId: String): BaseResponse<Any> {
        return ServiceLocator.service().userOrderCancel(orderId)
    }

    suspend fun getOrderTracking(orderId: String): BaseResponse<Any> {
        return ServiceLocator.service().userorderdelay(orderId)
    }

    /**
     * Only this call returns a typed bean.
     */
    suspend fun getOrderDetail(orderId: String): BaseResponse<OrderDetailBean> {
        return ServiceLocator.service().userOrderDetail(orderId)
    }
}
