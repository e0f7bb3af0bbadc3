/*
 * Fetches one page of see-date list data through the travel API and exposes it as LiveData.
 * loadSeeData passes requestSeeData to the inherited launch helper. A response with code 0
 * publishes its data, while a non-zero code or the third lambda sets the value to null.
 */
package com.zenbevio.travels.resourceManager.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.tourDesManager.bean.SeeDateListBean

import app.travel.api.TravelApiProvider

class SeeDataViewModel(context: Application) : BaseViewModel(context) {
    private val mutableSeeData = MutableLiveData<SeeDateListBean>()

    val seeData: LiveData<SeeDateListBean> = mutableSeeData

    /**
     * 请求数据
     */
    suspend fun requestSeeData(
        amount: String,
        unit: String,
        page: String,
        pageSize: String
    ): BaseResponse<SeeDateListBean> {
        return TravelApiProvider.travelApi.getSeeDateList(amount, unit, page, pageSize)
    }

    /**
     * 加载数据
     */
    fun loadSeeData(amount: String, unit: String, page: String, pageSize: String) {
        launch({
            requestSeeData(amount, unit, page, pageSize)
        }, {
            if (it.code == 0) {
                mutableSeeData.value = it.data
            } else {
                // Publishes null rather than keeping the stale page, so observers must treat null
                // as a failed load.
                mutableSeeData.value = null
            }
        }, {
            mutableSeeData.value = null
        })
    }
}
