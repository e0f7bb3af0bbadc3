/*
 * Loads a resource order's detail and changes a specification's booking status through the travel
 * API, publishing each outcome on its own LiveData. Both calls pass three blocks to the inherited
 * launch: the request, a handler for the response and a third block. Detail becomes null on a
 * non-zero code or in the third block.
 */
package com.zenbevio.travels.tourDesManager.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.travel.api.TravelApiProvider
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.tourDesManager.bean.SourceOrderDetailBean

/**
 * 资源单详情
 */
class SourceOrderDetailModel(context: Application) : BaseViewModel(context) {
    private val detailSource = MutableLiveData<SourceOrderDetailBean>()
    /**
     * Exposed as MutableLiveData, so observers can also write to it.
     */
    val detail: MutableLiveData<SourceOrderDetailBean> get() = detailSource

    private val resultSource = MutableLiveData<Any>()
    val result: LiveData<Any> get() = resultSource
    fun loadOrderDetail(orderNo:String) {
        launch(
            {
                TravelApiProvider.travelApi.getResourcesOrderDetails(orderNo)

            },
            {
                if (it.code == 0) {
                    detailSource.value = it.data
                } else {
                    detailSource.value = null
                }
            },
            {
                detailSource.value = null

            }
        )
    }
    fun setBookingStatus(orderNo:String,specificationId:String,bookingStatus:Int) {
        launch(
            {
                TravelApiProvider.travelApi.setSpecificationBookingStatus(orderNo,specificationId,bookingStatus)

            },
            {
                if (it.code == 0) {
                    // A non-zero code posts nothing, so result keeps its last value and observers
                    // only see successful updates.
                    resultSource.value = it.data
                }
            },
            {
                // 不处理错误
            }
        )
    }
}
