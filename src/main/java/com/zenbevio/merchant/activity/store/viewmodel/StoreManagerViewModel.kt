/*
 * Loads page-info lists from StoreRepository and publishes each successful result through pages,
 * with refresh and loadMore both delegating to loadPages.
 */
package com.zenbevio.merchant.activity.store.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.merchant.bean.OnePageInfo

import app.store.api.StoreRepository

class StoreManagerViewModel (context: Application) : BaseViewModel(context){
    private val repository = StoreRepository()
    private val mutablePages = MutableLiveData<List<OnePageInfo>>()
    val pages: MutableLiveData<List<OnePageInfo>> get() = mutablePages

    fun refresh() {
        loadPages(10, isRefresh = true)
    }

    fun loadMore() {
        loadPages(10, isLoadMore = true)
    }

    /**
     * isShowMsg is set from isRefresh, so it is true only for calls that come from refresh.
     */
    fun loadPages(page: Int, isRefresh: Boolean = false, isLoadMore: Boolean = false) {
        launch(
            {
                repository.getPageInfoList(page)
            },
            {
                if (it.code == 0) {
                    // The new list replaces the current value instead of being appended, so a
                    // loadMore result overwrites what a refresh loaded.
                    mutablePages.value = it.data
                }
            },
            {

            },
            isShowMsg = isRefresh
        )
    }
}
