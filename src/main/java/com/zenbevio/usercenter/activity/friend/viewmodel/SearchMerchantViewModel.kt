/*
 * Searches merchants by keyword, page by page, and loads profit data for one entry on request.
 * setKeyword stores a changed keyword and refreshes at once while resumed. While paused, it sets a
 * pending flag that onResume consumes with one refresh. The base class then pages through
 * fetchPage, which passes the current keyword to searchMerchants.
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
import com.zenbevio.usercenter.bean.SearchMerchantResponse

class SearchMerchantViewModel(context: Application) : BaseLoadMoreViewModel<FriendBean>(context) {

    private val repository = PromoteRepository()

    /**
     * 单个好友收益数据
     */
    val profitLiveData = MutableLiveData<FriendProfitBean>()


    /**
     * Empty until setKeyword is called with something else, so a silent refresh before that sends
     * no request.
     */
    private var keyword: String = ""

    private var isResumed = false
    /**
     * Records that a keyword change arrived while paused. Any number of such changes collapse into
     * one refresh on the next resume.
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
     * 按关键词分页搜索商家
     */
    override suspend fun fetchPage(pageNum: Int, pageSize: Int): BaseResponse<BasePageNoBean<SearchMerchantResponse>> {

        return repository.searchMerchants(keyword, pageNum, pageSize)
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
        // The flag is reset before refreshing, so the deferred search is not repeated on later
        // resumes.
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
        // Cleared on pause, so keyword changes after this point wait for the next onResume.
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
                // Attaches the requested position to the returned data before posting it. Only
                // responses with code 0 reach profitLiveData.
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
        // Repeating the current keyword leaves both the list and the pending flag untouched.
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
