/*
 * Searches the user's friends by keyword, page by page, and loads profit data for a single friend
 * on request. setKeyword stores a changed keyword and refreshes at once while resumed. While
 * paused, it sets a pending flag that onResume consumes with one refresh. The base class's refresh
 * then pages through fetchPage using the current keyword.
 */
package com.zenbevio.usercenter.activity.friend.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.usercenter.promote.PromoteRepository
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageNoBean
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.usercenter.bean.FriendBean
import com.zenbevio.usercenter.bean.FriendProfitBean

class SearchFriendViewModel(context: Application) : BaseLoadMoreViewModel<FriendBean>(context) {

    private val repository = PromoteRepository()

    /**
     * 单个好友收益数据
     */
    val profitLiveData = MutableLiveData<FriendProfitBean>()


    /**
     * Starts empty, so no search is made until setKeyword supplies a different value.
     */
    private var keyword: String = ""

    private var isResumed = false
    /**
     * Set when the keyword changes while paused. Several changes while paused still lead to a
     * single refresh with the latest keyword.
     */
    private var pendingLoad = false

    /**
     * 重写静默刷新数据方法,根据搜索关键词是否为空判断是否要刷新请求
     */
    override fun refreshSilently() {
        if (!TextUtils.isEmpty(keyword)) {
            super.refreshSilently()
        } else {
            //无关键词时不请求，直接结束刷新状态
            refreshComplete.value = false
        }
    }





    /**
     * 获取请求数据
     * @param pageNum Int
     * @param pageSize Int
     * @return BaseResponse<BasePageNoBean<FriendBean>?>
     */
    override suspend fun fetchPage(pageNum: Int, pageSize: Int): BaseResponse<BasePageNoBean<FriendBean>> {

        return repository.searchFriends(keyword, pageNum, pageSize)
    }

    /**
     * 初始化加载状态
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        changeLoadTip(LoadingTip.STATUS_HIDDEN)
    }

    /**
     * 监听页面变为可用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        super.onResume()
        isResumed = true
        // The flag is cleared before refreshing, so the deferred search runs only once per resume.
        if (pendingLoad) {
            pendingLoad = false
            refresh()
        }
    }

    /**
     * 监听页面变为不可用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    /**
     * 每页请求个数
     * @return Int
     */
    override fun getPageSize(): Int {
        return 10
    }


    /**
     * 请求单个好友收益数据
     */
    fun loadProfit(position: Int, id: Int) {
        launch({ repository.getFriendProfit(id) }, success = {
            if (it.code == 0) {
                // Copies the caller's list position onto the result so profitLiveData observers
                // receive both together. Responses with a non-zero code are not published.
                it.data!!.position = position
                profitLiveData.value = it.data
            }
        }, isShowState = true)
    }


    /**
     * 重新加载列表
     */
    fun reload() {
        refresh()
    }


    fun setKeyword(key: String) {
        // Setting the same keyword again, for example "abc" twice, triggers no request.
        if (key != keyword) {
            keyword = key
            if (isResumed) {
                refresh()
            } else {
                pendingLoad = true
            }
        }
    }

}
