/*
 * Provides a paged merchant list, with paging driven by BaseLoadMoreViewModel through fetchPage,
 * ten items per page. The first ON_RESUME triggers a single refresh. A silent refresh also posts a
 * home-refresh event.
 */
package com.zenbevio.usercenter.activity.friend.viewmodel

import android.app.Application

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageNoBean
import com.zenbevio.commonlib.event.RefreshMerchantsHomeEvent
import com.zenbevio.usercenter.bean.ShopResponse

import app.usercenter.promote.ShopRepository

import org.greenrobot.eventbus.EventBus

/**
 * description: merchant list
 */
class MerchantViewModel(context: Application) : BaseLoadMoreViewModel<ShopResponse>(context) {

    private val repository: ShopRepository = ShopRepository()

    /**
     * Set through setPageNo and defaulting to 1. It is separate from the paging page number.
     */
    private var pageNo = 1

    /**
     * Ensures that only the first resume loads the list.
     */
    private var hasLoaded = false

    override fun getPageSize(): Int = 10

    override suspend fun fetchPage(
        pageNo: Int,
        pageSize: Int
    ): BaseResponse<BasePageNoBean<ShopResponse>>? {
        // this.pageNo is the class field. The bare pageNo is the paging parameter, which shadows
        // it.
        return repository.getShopList(this.pageNo, pageNo, pageSize)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        super.onResume()
        if (!hasLoaded) {
            hasLoaded = true
            refresh()
        }
    }

    fun setPageNo(pageNo: Int) {
        this.pageNo = pageNo
    }

    fun reload() {
        refresh()
    }

    /**
     * After the base refresh, a RefreshMerchantsHomeEvent is broadcast on the default EventBus.
     */
    override fun refreshSilently() {
        super.refreshSilently()
        EventBus.getDefault().post(RefreshMerchantsHomeEvent())
    }

}
