/*
 * Fetches one page of resource orders for a status and publishes it on orderList. loadOrders runs
 * requestOrders through the inherited launch, then sets orderList to the data when the code is 0,
 * and to null otherwise or in the third block.
 */
package com.zenbevio.travels.tourDesManager.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.travel.api.TravelApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.tourDesManager.bean.SourceOrderBean

class SourceOrderModel(context: Application) : BaseViewModel(context) {
    private val orderListSource = MutableLiveData<SourceOrderBean?>()
    val orderList: MutableLiveData<SourceOrderBean?> get() = orderListSource

    fun loadOrders(status: String, page: Int, pageSize: Int) {
        launch(
            {
                requestOrders(status, page, pageSize)
            },
            {
                if (it.code == 0) {
                    orderListSource.value = it.data
                } else {
                    orderListSource.value = null
                }
            },
            {
                orderListSource.value = null

            }
        )
    }

    /**
     * Returns the raw response without touching orderList, so a caller can fetch a page directly.
     */
    suspend fun requestOrders(orderStatus: String, page: Int, pageSize: Int): BaseResponse<SourceOrderBean?> {
        return TravelApiProvider.travelApi.getResourcesOrderList(orderStatus, page, pageSize)
    }
}
