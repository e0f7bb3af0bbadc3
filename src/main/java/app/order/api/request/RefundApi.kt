package app.order.api.request

import app.api.upload.UploadRepository
import com.zenbevio.commonlib.base.BaseResponse
import app.store.api2.StoreApiHolder

class RefundApi : UploadRepository() {
    suspend fun confirmStorePickup(orderNo: String): BaseResponse<Any?> {
        return StoreApiHolder.service().spotPickConfirm(orderNo)
    }

    /**
     * Arguments are forwarded unchanged, so empty order numbers or unknown pick ids are not checked here.
     */
    suspend fun confirmPickup(orderNo: String, plate: String, pickId: Int): BaseResponse<Any?> {
        return StoreApiHolder.service().pickConfirm(orderNo, plate, pickId)
    }
}
