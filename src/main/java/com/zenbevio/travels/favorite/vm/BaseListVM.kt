/*
 * Loads a paged list of favorites and submits a chosen subset, leaving the actual fetch and submit
 * calls to subclasses. refresh always asks for the first page and publishes it on refreshData.
 * loadNextPage asks for the page after the last one received and publishes it on moreData. A
 * submit that succeeds resets paging and refreshes. onCreate, run on the lifecycle's create event,
 * hides the loading tip and starts the first refresh.
 */
package com.zenbevio.travels.favorite.vm

import android.app.Application
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import app.travel.api.NoteApiProvider

import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.travels.bean.BaseFavBean

abstract class BaseListVM<T : BaseFavBean>(context: Application) : BaseViewModel(context) {
    companion object {
        const val FIRST_PAGE = 1
        const val PAGE_SIZE = 10
    }
    val repository by lazy { NoteApiProvider.getNoteApi() }

    private val refreshLiveData by lazy { MutableLiveData<List<T>>() }
    private val moreLiveData by lazy { MutableLiveData<List<T>>() }

    abstract suspend fun requestSubmit(list: List<T>): BaseResponse<Any>
    abstract suspend fun fetchPage(page: Int, pageSize: Int): BaseResponse<List<T>>

    /**
     * Last page received, starting at 1; after page 3 arrives, loadNextPage asks for 4.
     */
    var page = FIRST_PAGE

    val refreshData
        get() = refreshLiveData

    val moreData
        get() = moreLiveData

    fun submitSelection(selItem: List<T>) {
        launch({
            requestSubmit(selItem)
        }, {
            // Paging restarts only with the reloaded list; a refused submit keeps the list and its
            // page.
            if (it.code == 0) {
                page = FIRST_PAGE
                refresh()
            } else {
                showErrorToast.value = it.msg
            }
        }, { Log.i("BaseListVM", "$it") }, isShowLoadingProgress = true)
    }

    fun loadNextPage() {
        loadMore(page + 1)
    }

    fun refresh() {
        launch({
            fetchPage(FIRST_PAGE, PAGE_SIZE)
        }, {
            // Reset even when the fetch fails, so a later loadNextPage asks for page 2.
            page = FIRST_PAGE
            if (it.code == 0) {
                // A null or empty first page shows the empty tip and leaves refreshData unchanged,
                // so earlier items stay published.
                if (it.data.isNullOrEmpty()) {
                    changeLoadTip(LoadingTip.STATUS_EMPTY)
                } else {
                    refreshData.value = it.data
                    changeLoadTip(LoadingTip.STATUS_HIDDEN)
                }
            } else {
                changeLoadTip(LoadingTip.STATUS_ERROR)
            }
        }, { Log.i("BaseListVM", "$it") }, isShowMsg = true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        changeLoadTip(LoadingTip.STATUS_HIDDEN)
        refresh()
    }

    private fun loadMore(nextPage: Int) {
        launch({
            fetchPage(nextPage, PAGE_SIZE)
        }, {
            // page moves to nextPage only when that page arrives, so a failed page is asked again.
            if (it.code == 0) {
                page = nextPage
                moreData.value = it.data
            } else {
                showErrorToast.value = it.msg
            }
        }, { Log.i("BaseListVM", "$it") })
    }
}
