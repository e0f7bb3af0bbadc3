/*
 * Fetches banner lists through BannerLoader and publishes only non-empty results on banners. Empty
 * or null data switches the load tip to empty, and a nonzero code goes to showOtherResult. Initial
 * loads and refreshes differ only in the two flags passed to launch.
 */
package com.zenbevio.usercenter.activity.popularize.viewmodel

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.home.banner.BannerLoader
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.BannerResponse
import com.zenbevio.commonlib.views.LoadingTip

class PopularizeViewModel(context:Application) : BaseViewModel(context) {

    private val repository = BannerLoader()
    private val bannerData = MutableLiveData<List<BannerResponse>>()
    val banners: LiveData<List<BannerResponse>>
        get() = bannerData


    private fun loadBanners(isRefresh: Boolean = false) {
        // A refresh passes isShowLoadingProgress false and isShowMsg true; loadInitial and
        // onCreate pass the reverse.
        launch({ repository.loadBanners() }, {
            // Only code 0 counts as success, and bannerData keeps its previous list whenever the
            // empty tip is shown instead.
            if (it.code == 0) {
                // tip 1 is shown when there are no banners
                it.data?.let { data ->
                    if (data.isNotEmpty()) bannerData.value = data
                    else changeLoadTip(LoadingTip.STATUS_EMPTY)
                } ?: changeLoadTip(LoadingTip.STATUS_EMPTY)
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = !isRefresh, isShowMsg = isRefresh)
    }



    fun refresh() {
        loadBanners(true)
    }

    fun loadInitial() {
        loadBanners()
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        loadBanners()
    }



}
