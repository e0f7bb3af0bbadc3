/*
 * Supplies pages of JD goods for goodsId to the load-more base class, 20 per page. The first load
 * starts only on the first ON_RESUME. readArguments should run before that resume so that the
 * first fetch uses the passed id.
 */
package com.zenbevio.mall.activity.jd.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.jd.api.JdGoodsListApi
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse

class JdGoodsViewModel(context: Application) : BaseLoadMoreViewModel<Any>(context) {
    private val repository = JdGoodsListApi()
    var goodsId: String = ""
    var position: Int = 0
    /**
     * Guards refresh, so later resumes keep the list that is already loaded.
     */
    var loaded = false

    override suspend fun fetchPage(page: Int, pageSize: Int): BaseResponse<*>? {
        return repository.getGoodsPage(goodsId, null, null, page, pageSize)
    }

    override fun getPageSize(): Int {
        return 20
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            refresh()
        }
    }

    fun readArguments(arguments: Bundle?) {
        if (arguments != null) {
            // A null Bundle keeps the empty id and position 0. A Bundle without an id key gives
            // "0".
            goodsId = arguments.getString("id", "0")
            position = arguments.getInt("position", 0)
        }
    }
}
