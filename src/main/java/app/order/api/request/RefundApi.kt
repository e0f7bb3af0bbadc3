package app.order.api.request

import app.api.upload.UploadRepository
import com.zenbevio.commonlib.base.BaseResponse
import app.store.api2.StoreApiHolder

class RefundApi : UploadRepository() {
    suspend fun fetchRefundDetail(id: String): BaseResponse<Any?> {
        return StoreApiHolder.service().spotPickConfirm(id)
    }

    /**
     * Arguments are forwarded unchanged, so empty ids or unknown type values are not checked here.
     */
    suspend fun submitRefundRequest(id: String, shopStr: String, type: Int): BaseResponse<Any?> {
        return StoreApiHolder.service().pickConfirm(id, shopStr, type)
    }
}
