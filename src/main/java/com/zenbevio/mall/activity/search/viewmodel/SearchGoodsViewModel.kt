/*
 * Runs a paged search list for the current keyword, fetching goods or shops depending on listType.
 * initArguments sets the list type and may set a first keyword from the "data" bundle entry.
 * setKeyword refreshes at once while resumed; otherwise it defers the search, using isResumed and
 * pendingLoad, until onResume. While the keyword is empty, loadMore and refreshSilently make no
 * request. openGoodsDetail posts an Intent for the detail screen, carrying the item id, to
 * startActivity.
 */
package com.zenbevio.mall.activity.search.viewmodel

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.search.api.SearchApi
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.mall.activity.detail.ui.GoodsDetailActivity
import com.zenbevio.mall.bean.GoodsItemBean

class SearchGoodsViewModel(context: Application) :
    BaseLoadMoreViewModel<Any>(context) {
    private val repository = SearchApi()
    private var keyword = ""
    /**
     * True from ON_RESUME until ON_PAUSE; setKeyword reads it to choose between refreshing now and
     * deferring.
     */
    private var isResumed = false
    // Set when the keyword changes while paused; the search runs on the next resume.
    private var pendingLoad = false
    /**
     * 0 selects searchGoods in fetchPage; any other value selects searchShops.
     */
    private var listType = 0

    override fun getPageSize(): Int = 10

    override fun loadMore() {
        // An empty keyword stops paging here without calling the base implementation.
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        super.loadMore()
    }

    override fun refreshSilently() {
        if (TextUtils.isEmpty(keyword)) {
            // Posts false to refreshComplete instead of fetching, so a silent refresh with no
            // keyword ends without a request.
            refreshComplete.value = false
            return
        }
        super.refreshSilently()
    }

    /**
     * Reads keyword and listType when it is called, so a change to either applies to the next page
     * fetched.
     */
    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): BaseResponse<BasePageBean<Any>>? {
        @Suppress("UNCHECKED_CAST")
        return if (listType == 0) {
            repository.searchGoods(keyword, page, pageSize) as BaseResponse<BasePageBean<Any>>
        } else {
            repository.searchShops(keyword, page, pageSize) as BaseResponse<BasePageBean<Any>>
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        changeLoadTip(LoadingTip.STATUS_HIDDEN)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        super.onResume()
        isResumed = true
        if (pendingLoad) {
            // Cleared before refreshing so that a later resume does not search again for the same
            // keyword.
            pendingLoad = false
            if (!TextUtils.isEmpty(keyword)) {
                refresh()
            }
        }
    }

    fun initArguments(listType: Int, bundle: Bundle?) {
        this.listType = listType
        val argumentKeyword = bundle?.getString("data")
        if (!TextUtils.isEmpty(argumentKeyword)) {
            // TextUtils.isEmpty also rejects null, so the !! cannot fail. Going through setKeyword
            // defers the search if the screen is not resumed yet.
            setKeyword(argumentKeyword!!)
        }
    }

    fun reload() {
        refresh()
    }

    fun openGoodsDetail(item: GoodsItemBean) {
        startActivity.value = Intent().apply {
            setClass(context, GoodsDetailActivity::class.java)
            putExtra("id", item.id)
        }
    }

    fun setKeyword(keyword: String) {
        // Sending the same keyword again starts no request; reload() forces one.
        if (keyword != this.keyword) {
            this.keyword = keyword
            if (isResumed) {
                refresh()
            } else {
                pendingLoad = true
            }
        }
    }
}
