/*
 * Pages home goods filtered by the type read from the fragment arguments. The first onResume
 * triggers one refresh, and reload lets callers refresh again later. Each page comes from a single
 * repository call.
 */
package com.zenbevio.mall.activity.home.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import g.m.d.b.c.repository.MallHomeRepository
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse

class MallHomeCategoryViewModel(context: Application) : BaseLoadMoreViewModel<Any>(context) {
    private val repository = MallHomeRepository()
    private var type = 0
    private var loaded = false

    fun readArguments(arguments: Bundle?) {
        // A null bundle or a missing key both leave type at 0.
        type = arguments?.getInt("type", 0) ?: 0
    }

    override fun getPageSize() = 20

    override suspend fun fetchPage(page: Int, pageSize: Int): BaseResponse<*> {
        return repository.fetchHomeGoodsPage(type, page, pageSize)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        super.onResume()
        // Only the first resume loads data; after that, reloading happens only through reload.
        if (loaded) return
        loaded = true
        refresh()
    }

    fun reload() {
        refresh()
    }
}
