/*
 * Fetches travel-circle details for an id through TravelApiProvider and publishes them to
 * observers as read-only LiveData.
 */
package com.zenbevio.travels.tourDesManager.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.travel.api.TravelApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.tourDesManager.bean.PullLyqBean

class LyqxBaseViewModel(context: Application) : BaseViewModel(context) {

    private val mutableData = MutableLiveData<PullLyqBean>()
    /**
     * Read-only view of mutableData, so only this class can post new values.
     */
    private val data: LiveData<PullLyqBean> = mutableData

    fun getData() = data


    /**
     * 加载上拉内容
     */
    fun loadPullData(travel_circle_id: String) {
        // Only a code of 0 updates the data; other codes and failures are ignored, leaving
        // observers with the last value.
        launch({ requestPullData(travel_circle_id) }, success = {
            if (it.code == 0) {
                mutableData.value = it.data
            }
        }, {})
    }

    suspend fun requestPullData(travel_circle_id: String): BaseResponse<PullLyqBean> {
        return TravelApiProvider.travelApi.getTravelCircleDetails(travel_circle_id)
    }

}
