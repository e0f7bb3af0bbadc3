/*
 * Runs a paged goods search for a keyword, with 10 items per page fetched through the base
 * load-more class. A keyword change starts a refresh at once if the screen is resumed; otherwise
 * it is deferred to the next ON_RESUME. Refresh, silent refresh and load-more all send no request
 * while the keyword is empty.
 */
package com.zenbevio.mall.activity.jd.viewmodel

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.jd.api.JdGoodsListApi
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.mall.activity.jd.ui.JdGoodsDetailActivity
import com.zenbevio.mall.bean.JdGoodsBean

class JdSearchGoodsViewModel(context: Application) : BaseLoadMoreViewModel<Any>(context) {

    /**
     * True between ON_RESUME and ON_PAUSE; setKeyword uses it to choose between searching now and
     * deferring.
     */
    private var isResumed: Boolean = false
    /**
     * Set by setKeyword while not resumed and cleared by onResume, so any number of changes made
     * while paused cause at most one refresh.
     */
    private var hasPendingSearch: Boolean = false

    private val api = JdGoodsListApi()

    // 搜索关键字
    private var keyword: String = ""

    override fun getPageSize() = 10

    override suspend fun fetchPage(page: Int, pageSize: Int): BaseResponse<BasePageBean<JdGoodsBean>>? {
        // Always reads the current keyword, so a page requested after a keyword change uses the
        // new one.
        return api.searchGoodsPage(keyword, null, null, page, pageSize)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        changeLoadTip(LoadingTip.STATUS_HIDDEN)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        super.onResume()
        isResumed = true
        if (hasPendingSearch) {
            // The flag is cleared even when no refresh follows: a keyword set to "" while paused
            // sends nothing on resume.
            hasPendingSearch = false
            if (!TextUtils.isEmpty(keyword)) {
                refresh()
            }
        }
    }

    fun doSearch(){
        refresh()
    }

    fun openGoodsDetail(item: JdGoodsBean) {
        // The Intent is published through startActivity for an observer to launch, carrying sku_id
        // under the "id" extra.
        startActivity.value = Intent().apply {
            setClass(context, JdGoodsDetailActivity::class.java)
            putExtra("id", item.sku_id)
        }
    }

    fun setKeyword(key: String) {
        // Setting the same keyword again is ignored, so no duplicate search runs.
        if (key != keyword) {
            keyword = key
            if (isResumed) {
                doSearch()
            } else {
                hasPendingSearch = true
            }
        }
    }

    override fun loadMore() {
        // An empty keyword skips paging entirely.
        if (!TextUtils.isEmpty(keyword)) {
            super.loadMore()
        }
    }

    /**
     * An empty keyword sends no request, and refreshComplete is set to false instead.
     */
    override fun refreshSilently() {
        if (!TextUtils.isEmpty(keyword)) {
            super.refreshSilently()
        } else {
            refreshComplete.value = false
        }
    }
}
