/*
 * Loads a paged list of wallet income and expenditure records of one type and turns each page into
 * a flat list of month header rows and entry rows. loadData stores the type and the page.
 * handleResult sends page 1 to items and later pages to moreItems, and later-page outcomes also
 * reach the screen as one-shot eventData codes. Failures go to onLoadFailed. loadMore builds on
 * the page and lastDate kept by earlier successful loads.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.utils.SingleEventLiveData
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.usercenter.bean.IncomeAndExpenditureBean
import com.zenbevio.usercenter.bean.IncomeMonthBean
import com.zenbevio.usercenter.bean.MoneyDataBean
import user.api.WalletApi
import java.util.ArrayList

class WalletDetailsViewModel(context: Application) : BaseViewModel(context) {
    private val repository = WalletApi()


    /**
     * Last page that loaded successfully. It changes only when the reply code is 0, so after a
     * failure loadMore asks for the same next page again.
     */
    private var page = 1

    private var type = ""

    val items = MutableLiveData<List<MultiItemEntity>>()

    val moreItems = MutableLiveData<List<MultiItemEntity>>()


    private val event = SingleEventLiveData<Int>()
    val eventData: LiveData<Int> = event

    /**
     * Date of the last header added. It is kept across pages so a month split over two pages gets
     * one header, and it is cleared when page 1 loads.
     */
    private var lastDate = ""

    /**
     * Groups with a null or empty list add nothing. For groups dated A, A, B the result is header
     * A, both A lists without a second header, then header B and B's entries.
     */
    private fun convertItems(list: List<MoneyDataBean>): List<MultiItemEntity> {
        val rows = ArrayList<MultiItemEntity>()
        list.forEach { item ->
            if (!item.list.isNullOrEmpty()) {
                if (lastDate != item.date) {
                    rows.add(IncomeMonthBean(item.date, 1))
                    lastDate = item.date
                }
                item.list.forEach { e ->
                    e.itemType = 2
                    rows.add(e)
                }
            }
        }
        return rows
    }


    fun loadData(
        type: String,
        page: Int,
        pageSize: Int,
        isLoading: Boolean = false,
        isRefreshing: Boolean = false
    ) {
        this.type = type
        launch({ repository.getIncomeAndExpenditure(type, page, pageSize) }, {
            if (it.code == 0) {
                this@WalletDetailsViewModel.page = page
                handleResult(it, page, isRefreshing)

            } else {
                onLoadFailed(page, isRefreshing)
            }
        }, {
            // 这里是请求失败的回调.
            onLoadFailed(page, isRefreshing)
        })
    }


    fun setType(type: String) {
        this.type = type
    }

    fun loadMore() {
        loadData(type, page + 1, 15)
    }

    private fun handleResult(response: BaseResponse<IncomeAndExpenditureBean>, page: Int, isRefreshing: Boolean) {
        val pageBean = response.data
        if (pageBean != null && pageBean.data.isNotEmpty()) {
            if (page == 1) {
                lastDate = ""
                refreshComplete.value = true
                this.items.value = convertItems(pageBean.data)
                if (!isRefreshing) {
                    changeLoadTip(LoadingTip.STATUS_HIDDEN)
                }
            } else {
                this.moreItems.value = convertItems(pageBean.data)
                event.value = EVENT_MORE_LOADED
            }
        } else {
            // On this path this.page equals the page argument, because loadData assigns it just
            // before calling here.
            if (this.page == 1) {
                refreshComplete.value = true
                this.items.value = null
                changeLoadTip(LoadingTip.STATUS_EMPTY)
            } else {
                event.value = EVENT_NO_MORE_DATA
            }
        }
    }

    /**
     * A failed page 1 during pull-to-refresh only ends the refresh with false. Otherwise page 1
     * shows the error tip, and later pages send EVENT_LOAD_FAILED.
     */
    fun onLoadFailed(page: Int, isRefreshing: Boolean) {
        if (page == 1) {
            if (isRefreshing) {
                refreshComplete.value = false
            } else {
                changeLoadTip(LoadingTip.STATUS_ERROR)
            }
        } else {
            event.value = EVENT_LOAD_FAILED
        }
    }

    companion object {
        const val EVENT_MORE_LOADED = 1
        const val EVENT_NO_MORE_DATA = 2
        const val EVENT_LOAD_FAILED = 3
    }

}
