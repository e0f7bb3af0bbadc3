/*
 * Loads one after-sale record by id, and inherits the shared order and after-sale actions from
 * OrderApiBase.
 */
package app.order.api

import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.mall.bean.AfterSaleDetailBean

class AfterSaleDetailApi : OrderApiBase() {

    suspend fun getAfterSaleDetail(afterSaleId: String): BaseResponse<AfterSaleDetailBean> {
        return ServiceLocator.service().userOrderBackDetail(afterSaleId)
    }
}
