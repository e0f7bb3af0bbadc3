/*
 * Fetches the travel address list when an observed lifecycle reaches ON_CREATE and publishes it as
 * read-only LiveData.
 */
package com.zenbevio.travels.resourceManager.viewmodel

import android.app.Application

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.bean.TraAddressBeanItem

import app.travel.api.TravelApiProvider

class TraAddressViewModel(context: Application) : BaseViewModel(context) {

    private val mutableAddresses = MutableLiveData<List<TraAddressBeanItem>>()
    val addresses: LiveData<List<TraAddressBeanItem>> = mutableAddresses

    suspend fun requestAddresses(): BaseResponse<List<TraAddressBeanItem>> {
        return TravelApiProvider.travelApi.getTraAddressList()
    }

    /**
     * Runs only while this ViewModel is registered as a lifecycle observer, and each ON_CREATE
     * starts a new request.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        launch({ requestAddresses() }, {
            println("-------${it.data?.size}-----------")
            // No failure block is passed, and a non-zero code leaves addresses unchanged, so
            // observers keep the previous list.
            if (it.code == 0) mutableAddresses.value = it.data
        })
    }
}
