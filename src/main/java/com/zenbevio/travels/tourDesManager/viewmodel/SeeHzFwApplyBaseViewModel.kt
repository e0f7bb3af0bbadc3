/*
 * Loads one apply record and submits a status change for it through the travel API, exposing
 * results as LiveData. Both loaders pass a suspend request to the inherited launch and write their
 * LiveData only when the code is 0; other responses keep the previous value.
 */
package com.zenbevio.travels.tourDesManager.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.tourDesManager.bean.SeeHzFwApplyBean

import app.travel.api.TravelApiProvider

class SeeHzFwApplyBaseViewModel(context: Application) : BaseViewModel(context) {
    private val _bean = MutableLiveData<SeeHzFwApplyBean?>()
    val bean: LiveData<SeeHzFwApplyBean?> = _bean

    private val _result = MutableLiveData<Any?>()
    val result: LiveData<Any?> = _result

    /**
     * Returns the raw response without updating LiveData, so direct callers must check the code
     * themselves.
     */
    suspend fun requestUpdateStatus(
        routeServiceAgentId: String,
        status: String
    ): BaseResponse<Any?> {
        return TravelApiProvider.travelApi.updateHzFwApplyStatus(routeServiceAgentId, status)
    }

    suspend fun requestApplyDetail(routeServiceAgentId: String): BaseResponse<SeeHzFwApplyBean?> {
        return TravelApiProvider.travelApi.getHzFwApplyDetail(routeServiceAgentId)
    }

    fun loadApplyDetail(routeServiceAgentId: String) {
        launch(
            { requestApplyDetail(routeServiceAgentId) },
            {
                // code 0 marks a successful response
                if (it.code == 0) {
                    _bean.value = it.data
                }
            }, {}
        )
    }

    fun updateStatus(routeServiceAgentId: String, status: String) {
        launch(
            { requestUpdateStatus(routeServiceAgentId, status) },
            {
                if (it.code == 0) {
                    // Null data in a successful response is still set, so observers receive null.
                    _result.value = it.data
                }
            }, {}
        )
    }
}
