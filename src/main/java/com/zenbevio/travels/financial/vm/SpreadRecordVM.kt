/*
 * Pages through spread records ten at a time and flattens each page into date header rows followed
 * by record rows. A successful first page goes to listData and later pages go to loadMoreData
 * together with an event on eventData. An empty response shows the empty status on the first page
 * and posts EVENT_NO_MORE_DATA on later pages. lastDate is kept across calls so that a date
 * spanning two pages gets only one header. Since page starts at 1, calling loadNextPage before any
 * load requests page 2.
 */
package com.zenbevio.travels.financial.vm

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.travel.api.RequestParamsHelper
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.utils.SingleEventLiveData
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.travels.bean.MonthBean
import com.zenbevio.travels.bean.SpreadRecordBean

class SpreadRecordVM (context: Application) : BaseViewModel(context) {

    companion object {
        const val EVENT_PAGE_LOADED = 1
        const val EVENT_NO_MORE_DATA = 2
        const val EVENT_LOAD_FAILED = 3
    }

    private val apiService by lazy { RequestParamsHelper.Instance.getUtilApi() }
    /**
     * Last page that loaded successfully; loadNextPage requests the one after it.
     */
    var page = 1
    val listData = MutableLiveData<List<MultiItemEntity>>()
    val loadMoreData = MutableLiveData<List<MultiItemEntity>>()
    private val mEventLiveData = SingleEventLiveData<Int>()
    val eventData: LiveData<Int> = mEventLiveData

    /**
     * Date of the last header emitted, shared by every buildItems call until a non-empty first
     * page resets it.
     */
    private var lastDate = ""

    fun loadPage(pageNo: Int, simpleMode: Boolean = false, showLoading: Boolean = false) {
        launch(
            { apiService.spreadRecords(pageNo, 10) },
            {
                // A non-zero code leaves page, lastDate and both lists unchanged.
                if (it.code == 0) {
                    page = pageNo
                    // Both the response data and its inner list are asserted non-null, so a null
                    // here throws.
                    val data = it.data!!
                    if (data.data!!.isNotEmpty()) {
                        if (pageNo == 1) {
                            // Reset before buildItems so that a refreshed first page starts with
                            // its own header.
                            lastDate = ""
                            refreshComplete.value = true
                            listData.value = buildItems(data.data!!)
                            if (!simpleMode) {
                                changeLoadTip(LoadingTip.STATUS_HIDDEN)
                            }
                        } else {
                            loadMoreData.value = buildItems(data.data!!)
                            mEventLiveData.value = EVENT_PAGE_LOADED
                        }
                    } else {
                        // page was just set to pageNo, so this is the first-page check; an empty
                        // first page clears the list.
                        if (page == 1) {
                            refreshComplete.value = true
                            listData.value = null
                            changeLoadTip(LoadingTip.STATUS_EMPTY)
                        } else {
                            mEventLiveData.value = EVENT_NO_MORE_DATA
                        }
                    }
                } else {
                    showOtherResult(it)
                }
            },
            isShowLoadingProgress = showLoading
        )
    }

    //拼接item组合,加上日期
    private fun buildItems(list: List<SpreadRecordBean>): List<MultiItemEntity> {
        val items = ArrayList<MultiItemEntity>()
        list.forEach {
            if (it.list.isNotEmpty()) {
                // Example: page 1 ends with group B and page 2 starts with B then C, so page 2
                // adds no B header and only a C header.
                if (lastDate != it.date) {
                    //加上日期
                    items.add(MonthBean(it.date, 1))
                    lastDate = it.date
                }
                //加上记录
                it.list.forEach { item ->
                    item.itemType = 2
                    items.add(item)
                }
            }
        }
        return items
    }

    fun loadNextPage() {
        // The next page is requested. The page only advances when that request succeeds.
        loadPage(page + 1)
    }
}
