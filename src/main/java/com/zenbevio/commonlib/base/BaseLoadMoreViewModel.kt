/*
 * Drives paged list loading: refresh, silent refresh and loadMore all go through queryData, which
 * fetches a page with the subclass's fetchPage and routes the reply to onDataLoaded or
 * onLoadFailed. A first-page result replaces dataList, while later pages go to appendDataList,
 * with loadTip reporting more, end or error. While paused, refresh requests are kept in flags and
 * replayed by onResume. pageIndex and refreshCount are the shared state that keep page numbering
 * and drop stale answers.
 */
package com.zenbevio.commonlib.base

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.BasePageNoBean
import com.zenbevio.commonlib.utils.SingleEventLiveData
import com.zenbevio.commonlib.views.LoadingTip

abstract class BaseLoadMoreViewModel<T>(context: Application) : BaseViewModel(context) {

    /**
     * 加载更多的状态
     */
    companion object {
        /**
         * Sent on loadTip only for pages after the first; first-page outcomes go through
         * changeLoadTip instead.
         */
        const val LOAD_TIP_MORE = 1
        const val LOAD_TIP_END = 2
        const val LOAD_TIP_ERROR = 3
    }

    var resumed = false
    /**
     * Set by refreshSilently while paused; onResume then runs a silent refresh, not a loadMore.
     */
    var pendingLoadMore = false
    var pendingRefresh = false

    val dataList = MutableLiveData<MutableList<T>>()
    val appendDataList = MutableLiveData<MutableList<T>>()

    private val loadTipEvent = SingleEventLiveData<Int>()
    /**
     * 加载更多的状态
     */
    val loadTip: LiveData<Int> = loadTipEvent

    /**
     * Last page that loaded with code 0 and non-null data; loadMore asks for pageIndex + 1, so
     * from 1 it requests 2, and pageIndex becomes 2 only once that reply succeeds.
     */
    var pageIndex = 1

    // Counts the first-page requests, so an answer that a newer refresh has replaced is dropped
    private var refreshCount = 0

    abstract fun getPageSize(): Int

    abstract suspend fun fetchPage(page: Int, pageSize: Int): BaseResponse<*>?

    fun refresh() {
        if (resumed) {
            this.queryData(1, true)
        } else {
            pendingRefresh = true
        }
    }

    open fun loadMore() {
        this.queryData(pageIndex + 1)
    }

    open fun refreshSilently() {
        if (resumed) {
            this.queryData(1, silent = true)
        } else {
            pendingLoadMore = true
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
        resumed = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        resumed = true
        // pendingRefresh wins: if both flags are set, only the refresh runs, and pendingLoadMore
        // stays set until the next resume.
        if (this.pendingRefresh) {
            this.pendingRefresh = false
            this.refresh()
        } else if (this.pendingLoadMore) {
            this.pendingLoadMore = false
            this.refreshSilently()
        }
    }

    /**
     * 加载分页数据
     * @param page 页码
     * @param silent 是否静默
     */
    private fun queryData(page: Int, showRefresh: Boolean = false, silent: Boolean = false) {
        // A first-page request takes a new number, while other pages share the current one. For
        // example, refresh gets 1 and a loadMore captures 1; a second refresh then makes it 2, so
        // the loadMore reply is ignored when it arrives.
        val query = if (page == 1) ++refreshCount else refreshCount
        launch(
            block = {
                fetchPage(page, getPageSize()) as BaseResponse<Any>
            },
            success = {
                if (query != refreshCount) return@launch
                if (it.code == 0 && it.data != null) {
                    pageIndex = page
                    // Page data may come wrapped in BasePageBean.list, in BasePageNoBean.data or
                    // as a bare list; any other type counts as a failure.
                    when (val dataAny = it.data) {
                        is BasePageBean<*> -> {
                            onDataLoaded(dataAny.list as MutableList<T>?, page, silent)
                        }
                        is BasePageNoBean<*> -> {
                            onDataLoaded(dataAny.data as MutableList<T>?, page, silent)
                        }
                        is MutableList<*> -> {
                            onDataLoaded(it.data as MutableList<T>?, page, silent)
                        }
                        else -> {
                            onLoadFailed(page, silent)
                        }
                    }
                } else {
                    onLoadFailed(page, silent)
                }
            },
            error = {
                if (query == refreshCount) onLoadFailed(page, silent)
            },
            showLoading = showRefresh,
            isRefresh = silent
        )

    }

    open fun appendData(data: MutableList<T>) {
        appendDataList.value = data
    }

    open fun replaceData(list: MutableList<T>?) {
        dataList.value = list
    }

    private fun onDataLoaded(list: MutableList<T>?, page: Int, silent: Boolean) {
        // A null or empty list on page 1 clears the list and shows the empty state; on later pages
        // it signals the end.
        if (list != null && list.size > 0) {
            // 有数据
            if (page == 1) {
                refreshComplete.value = true
                replaceData(list)
                if (!silent) {
                    changeLoadTip(LoadingTip.STATUS_HIDDEN)
                }
            } else {
                appendData(list)
                loadTipEvent.value = LOAD_TIP_MORE
            }
        } else {
            // 没有数据
            if (page == 1) {
                refreshComplete.value = true
                replaceData(null)
                changeLoadTip(LoadingTip.STATUS_EMPTY)
            } else loadTipEvent.value = LOAD_TIP_END
        }
    }

    fun onLoadFailed(page: Int, silent: Boolean) {
        if (page == 1) {
            // A failed silent refresh only sets refreshComplete to false and leaves the list and
            // loading tip untouched.
            if (silent) {
                refreshComplete.value = false
            } else {
                changeLoadTip(LoadingTip.STATUS_ERROR)
            }
        } else {
            loadTipEvent.value = LOAD_TIP_ERROR
        }
    }

}
