/*
 * Loads one home goods list in pages of 20, with the category code passed as type to
 * HomeRepository.getHomeGoods. parseArguments sets type and marks the list for reloading. The next
 * ON_RESUME then calls refresh once. needRefresh starts true, so the first resume always loads.
 */
package com.zenbevio.usercenter.activity.home.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.usercenter.home.HomeRepository
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse

class HomeGoodsViewModel(context: Application) : BaseLoadMoreViewModel<Any>(context) {

    var type = 0
    val goodsRepository = HomeRepository()
    private var needRefresh = true

    override fun getPageSize(): Int = 20

    /**
     * Called by the base class with the page being requested and the size from getPageSize.
     */
    override suspend fun fetchPage(page: Int, pageSize: Int): BaseResponse<*>? {
        return goodsRepository.getHomeGoods(type, page, pageSize)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        super.onResume()
        if (this.needRefresh) {
            // The flag is cleared before refresh, so later resumes do not reload the list until
            // parseArguments is called again.
            this.needRefresh = false
            refresh()
        }
    }

    fun parseArguments(bundle: Bundle?) {
        // A null bundle or a missing key both give type 0.
        type = bundle?.getInt("type", 0) ?: 0
        needRefresh = true
    }
}
