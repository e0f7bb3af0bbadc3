/*
 * Backs a paged goods list whose query depends on a position argument, and runs shelf and delete
 * actions on single items. readArguments sets goodsId and position from the Bundle and then calls
 * refresh; fetchPage reads both fields to choose one of five repository queries. After a
 * successful action, status emits the item's id and the position passed in, and a
 * ManagerGoodsListEvent is posted on EventBus whose contents depend on the page's own position
 * field. selection only carries values set through updateSelection.
 */
package com.zenbevio.merchant.activity.goods.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.goods.network.GoodsRepository
import app.event.ManagerGoodsListEvent
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.merchant.R
import org.greenrobot.eventbus.EventBus

/**
 * 该页面一共五个状态，共用这一个ViewModel
 */
class GoodsEditListViewModel(context: Application) : BaseLoadMoreViewModel<Any>(context) {
    private val repository = GoodsRepository()
    /**
     * Private so that only the success callbacks below can publish; observers get the read-only
     * status view.
     */
    private val mutableStatus = MutableLiveData<Pair<Int, Int>>()
    val status: LiveData<Pair<Int, Int>> = mutableStatus
    val selection = MutableLiveData<Pair<Int, Int>>()
    var goodsId = 0
        private set
    /**
     * Set only by readArguments, and also decides which event updateStatus and deleteGoods post.
     */
    var position = 0
        private set

    override fun getPageSize(): Int =
        20

    /**
     * position picks the query. 0 and any value outside 1 to 4 fall through to the goods edit list.
     */
    override suspend fun fetchPage(pageIndex: Int, pageSize: Int): BaseResponse<*>? {
        return when (position) {
            2 -> repository.getEditingGoodsPage(goodsId, pageIndex, pageSize)
            1 -> repository.getWaitUpGoodsPage(goodsId, pageIndex, pageSize)
            3 -> repository.getWaitVerifyGoodsPage(goodsId, pageIndex, pageSize)
            4 -> repository.getRejectedGoodsPage(goodsId, pageIndex, pageSize)
            else -> repository.getEditGoodsPage(goodsId, pageIndex, pageSize)
        }
    }

    fun readArguments(args: Bundle?) {
        // A null Bundle or a missing key leaves both values at 0, which selects the edit-list
        // query with id 0.
        this.goodsId = args?.getInt("id", 0) ?: 0
        this.position = args?.getInt("position", 0) ?: 0
        refresh()
    }

    fun updateSelection(goodsId: Int, position: Int) {
        selection.value = Pair(goodsId, position)
    }

    fun updateStatus(goodsId: Int, position: Int) {
        launch(
            //请求参数
            requestBlock = { repository.onShelfGoods(goodsId) },
            //请求成功
            success = {
                if (it.code == 0) {
                    mutableStatus.value = Pair(goodsId, position)
                    // The qualifier is needed because the position parameter shadows the page
                    // field; for example, page 0 posts [-1, 2] and any other page posts [-1, 0].
                    if (this@GoodsEditListViewModel.position == 0) {
                        EventBus.getDefault().post(ManagerGoodsListEvent(mutableListOf(-1, 2)))
                    } else {
                        EventBus.getDefault().post(ManagerGoodsListEvent(mutableListOf(-1, 0)))
                    }
                } else {
                    showOtherResult(it)
                }
            },
            isShowLoadingProgress = true
        )
    }

    fun deleteGoods(goodsId: Int, position: Int) {
        launch(
            //请求参数
            requestBlock = { repository.deleteGoods(goodsId) },
            //请求成功
            success = {
                if (it.code == 0) {
                    mutableStatus.value = Pair(goodsId, position)
                    showToast(R.string.ec_delete_success)
                    // Page 3, or any value outside 0, 1, 2 and 4, matches no branch, so no event
                    // is posted. A non-zero code here shows nothing, unlike in updateStatus.
                    when (this@GoodsEditListViewModel.position) {
                        0 -> EventBus.getDefault().post(ManagerGoodsListEvent(mutableListOf(1, 2, 4)))
                        1 -> EventBus.getDefault().post(ManagerGoodsListEvent(mutableListOf(0, 2, 4)))
                        2 -> EventBus.getDefault().post(ManagerGoodsListEvent(mutableListOf(1, 0, 4)))
                        4 -> EventBus.getDefault().post(ManagerGoodsListEvent(mutableListOf(1, 2, 0)))
                    }
                }
            },
            isShowLoadingProgress = true
        )
    }
}
