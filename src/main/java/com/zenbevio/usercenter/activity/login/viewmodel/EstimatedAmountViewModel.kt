/*
 * Loads estimated earnings page by page and flattens each page into date header rows followed by
 * their entries, for a multi-type list. requestEstimated stores the page number on a success with
 * code 0, and handleResponse sends page 1 to refreshLiveData and later pages to loadMoreLiveData.
 * lastDate persists across pages, so a date group continuing from the previous page gets no second
 * header.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.utils.SingleEventLiveData
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.usercenter.bean.EstimatedBean
import com.zenbevio.usercenter.bean.ProfitBean

import user.api.WalletApi

/**
 * 说明：预估收益 ViewModel，分页 + 按日期分组
 */
class EstimatedAmountViewModel(context: Application) : BaseViewModel(context) {

    private val repository: WalletApi = WalletApi()

    private var page = 1
    /**
     * Date of the last header emitted; reset to "" only when page 1 is rebuilt.
     */
    private var lastDate: String? = ""

    val refreshLiveData: MutableLiveData<List<MultiItemEntity>> = MutableLiveData()
    val loadMoreLiveData: MutableLiveData<List<MultiItemEntity>> = MutableLiveData()
    private val loadTipEvent: SingleEventLiveData<Int> = SingleEventLiveData()
    val loadTipLiveData: LiveData<Int> = loadTipEvent

    private fun buildItems(list: List<ProfitBean>): List<MultiItemEntity> {
        val data = ArrayList<MultiItemEntity>()
        list.forEach { item ->
            if (item.list.isNullOrEmpty()) return@forEach
            // Dates A, A, B across two pages produce headers A and B only.
            if (lastDate != item.date) {
                // 日期头：只传 date 和 money
                data.add(ProfitBean(item.date, null, item.money, 1))
                lastDate = item.date
            }
            item.list.forEach {
                it.itemType = 2
                data.add(it)
            }
        }
        return data
    }

    private fun handleResponse(res: BaseResponse<EstimatedBean>, pageNo: Int, hidEmpty: Boolean) {
        val data = res.data
        if (data?.data.isNullOrEmpty()) {
            // page was just set to pageNo, so an empty first page clears the list and shows the
            // empty tip, while an empty later page signals the end.
            if (page == 1) {
                refreshComplete.value = true
                refreshLiveData.value = null
                changeLoadTip(LoadingTip.STATUS_EMPTY)
            } else {
                loadTipEvent.value = BaseLoadMoreViewModel.LOAD_TIP_END
            }
        } else {
            if (pageNo == 1) {
                lastDate = ""
                refreshComplete.value = true
                // data is non-null here because the empty check above failed.
                refreshLiveData.value = buildItems(data!!.data)
                if (!hidEmpty) {
                    changeLoadTip(LoadingTip.STATUS_HIDDEN)
                }
            } else {
                loadMoreLiveData.value = buildItems(data!!.data)
                loadTipEvent.value = BaseLoadMoreViewModel.LOAD_TIP_MORE
            }
        }
    }

    fun requestEstimated(pageNo: Int, limit: Int, isHideEmpty: Boolean = false) {
        launch(
            block = { repository.getEstimated(pageNo, limit) },
            success = {
                if (it.code == 0) {
                    // page advances only on code 0; other codes leave every LiveData unchanged.
                    page = pageNo
                    handleResponse(it, pageNo, isHideEmpty)
                }
            },
            error = {
                if (pageNo == 1) {
                    // page is not updated on failure, so loadNextPage requests the same next page
                    // again.
                    refreshComplete.value = true
                } else {
                    loadTipEvent.value = BaseLoadMoreViewModel.LOAD_TIP_ERROR
                }
            }
        )
    }

    fun loadNextPage() {
        // Page size is fixed at 15 here, while other callers pass their own limit.
        requestEstimated(page + 1, 15)
    }

    companion object {
        const val STATE_INITIAL = 1
        const val STATE_LOAD_MORE = 2
        const val STATE_NO_MORE = 3
    }
}
