/*
 * Loads filtered selected goods page by page through the base load-more view model, which calls
 * fetchPage with each page index. The first load runs when an observed lifecycle reaches
 * ON_CREATE.
 */
package com.zenbevio.mall.activity.selected.viewmodel

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.selected.api.SelectedApi
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse

class SelectedMealViewModel(
    context: Application
) : BaseLoadMoreViewModel<Any>(context) {

    private val repository = SelectedApi()

    var selectedType: Int = 0
    var order: String? = null
    var sort: String? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun getData() {
        refresh()
    }

    override suspend fun fetchPage(pageIndex: Int, pageSize: Int): BaseResponse<*> {
        return repository.getSelectedGoodsByFilter(selectedType, order, sort, pageIndex)
    }

    override fun getPageSize(): Int =
        20

    fun setFilter(order: String?, sort: String?) {
        this.order = order
        this.sort = sort
        // The filter fields are assigned before reloading because fetchPage reads selectedType,
        // order and sort at call time.
        refreshSilently()
    }
}
