/*
 * Backs the reduction screen with three LiveData streams: a paged goods list that the load-more
 * base class gets through fetchPage, a separate reduction list with its orders, and share info.
 * Each request goes through launch with a repository call and a callback. The callback publishes
 * data only when the response code is 0, so a failed response leaves the previous values in place.
 */
package com.zenbevio.mall.activity.reduction.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.reduction.api.ReductionApi
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.ReductionInBean
import com.zenbevio.commonlib.bean.ShareResponseBean

class ReductionViewModel(context: Application) : BaseLoadMoreViewModel<Any>(context) {
    /**
     * loadReductionList does not use this size; it always asks for page 1 with 50 entries.
     */
    override fun getPageSize(): Int {
        return 20
    }

    val repository: ReductionApi = ReductionApi()

    private val _reductionList = MutableLiveData<List<ReductionInBean>>()
    val reductionList: LiveData<List<ReductionInBean>> = _reductionList

    private val _orders = MutableLiveData<List<String>>()
    val orders: LiveData<List<String>> = _orders

    private val _shareInfo = MutableLiveData<ShareResponseBean>()
    val shareInfo: LiveData<ShareResponseBean> = _shareInfo

    fun fetchShareInfo(bargainingId :Int) {
        launch({ repository.getShareInfo(bargainingId) }, {
            if (it.code == 0) {
                _shareInfo.value = it.data
            }
        })
    }

    override fun refreshSilently() {
        // The base class's silent refresh runs first, then the reduction list reloads without a
        // loading view.
        super.refreshSilently()
        loadReductionList(false)
    }

    override suspend fun fetchPage(pageIndex: Int, pageSize: Int): BaseResponse<*> {
        return repository.getReductionGoods(pageIndex, pageSize)
    }

    /**
     * 加载导流单列表
     */
    fun loadReductionList(setLoadingView: Boolean = false) {
        launch({
            repository.getReductionIns(1, 50)
        }, {
            if (it.code == 0) {
                // Both values come from one response, so a null data sets both to null together.
                _reductionList.value = it.data?.list
                _orders.value = it.data?.orders
            }
        }, isShowLoadingView = setLoadingView)
    }
}
