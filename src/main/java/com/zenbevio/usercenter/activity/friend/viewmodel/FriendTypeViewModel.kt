/*
 * Loads a paged list of friends of one type from PromoteRepository, ten per page, and starts the
 * first load only once, on the first resume. Loading the first page also fetches promotion
 * performance, and each silent refresh tells the friend home screen to refresh. Both of these are
 * posted over EventBus. The profit for a single friend is loaded on demand and sent through
 * profitLiveData, tagged with the list position it was requested for.
 */
package com.zenbevio.usercenter.activity.friend.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.event.RefreshFriendHomeEvent
import com.zenbevio.usercenter.bean.FriendBean
import com.zenbevio.usercenter.bean.FriendProfitBean
import app.model.PromotePerformanceHolder
import app.usercenter.promote.PromoteRepository
import org.greenrobot.eventbus.EventBus

class FriendTypeViewModel(context: Application) :
    BaseLoadMoreViewModel<FriendBean>(context) {

    private var hasLoaded: Boolean = false
    private val repository = PromoteRepository()
    private var friendType = 1
    val profitLiveData = MutableLiveData<FriendProfitBean>()

    fun initType(bundle: Bundle?) {
        // A null bundle gives 1, but a bundle without a type key gives 0, since Bundle.getInt
        // defaults to 0.
        friendType = bundle?.getInt("type") ?: 1
    }

    override fun refreshSilently() {
        super.refreshSilently()
        //刷新好友主页的数据
        EventBus.getDefault().post(RefreshFriendHomeEvent())
    }

    override suspend fun fetchPage(page: Int, pageSize: Int): BaseResponse<*>? {
        // Only page 1 starts the performance fetch, so loading later pages does not repeat it.
        if (page == 1) {
            fetchPromotePerformance()
        }
        return repository.getFriendList(friendType, page, pageSize)
    }

    override fun getPageSize() = 10

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        super.onResume()
        // The flag limits loading to the first resume; later resumes keep the current list.
        if (!hasLoaded) {
            hasLoaded = true
            refresh()
        }
    }

    /**
     * 获取好友收益信息
     */
    fun loadProfit(position: Int, merchantId: Int) {
        launch(
            block = {
                repository.getFriendProfit(merchantId)
            },
            success = {
                if (it.code == 0) {
                    // Copying the requested position onto the result lets the observer match the
                    // profit to its row. Non-zero codes publish nothing.
                    it.data!!.position = position
                    profitLiveData.value = it.data
                }
            },
            showLoading = true
        )
    }

    fun refresh3() {
        refresh()
    }

    /**
     * 获取推广业绩数据
     */
    private fun fetchPromotePerformance() {
        launch(
            block = {
                repository.getPromotePerformance()
            },
            success = {
                if (it.code == 0) {
                    // A holder is posted for either code, and it carries null data when the code
                    // is non-zero.
                    EventBus.getDefault().post(PromotePerformanceHolder(it.data))
                } else {
                    EventBus.getDefault().post(PromotePerformanceHolder(null))
                }
            }
        )
    }
}
