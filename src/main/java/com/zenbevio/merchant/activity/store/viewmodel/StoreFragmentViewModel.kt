/*
 * Fetches a store's fragment data from StoreRepository through launch and exposes it to observers
 * as read-only LiveData.
 */
package com.zenbevio.merchant.activity.store.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.merchant.bean.StoreFragmentBean

import app.store.api.StoreRepository

class StoreFragmentViewModel(context: Application) : BaseViewModel(context) {
    private val repository = StoreRepository()
    private val mutableFragmentData = MutableLiveData<StoreFragmentBean>()
    val fragmentData: LiveData<StoreFragmentBean> get() = mutableFragmentData

    fun loadFragmentData(storeId: Int) {
        launch(
            {
                repository.getStoreFragment(storeId)
            },
            {
                // Only a zero code updates fragmentData, so a failed response leaves the previous
                // value in place, and the empty third block adds no handling of its own.
                if (it.code == 0) {
                    mutableFragmentData.value = it.data
                }
            },
            {}
        )
    }
}
