package com.zenbevio.video.activity.common.viewmodel

import android.app.Application

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.video.bean.TopicSortItemResponse

import social.repository.TopicRepository

class SearchTopicViewModel(context: Application) :
    BaseLoadMoreViewModel<TopicSortItemResponse>(context) {

    private val service by lazy {
        TopicRepository()
    }

    override fun getPageSize(): Int {
        return 20
    }

    override suspend fun fetchPage(page: Int, pageSize: Int): BaseResponse<*> {
        return service.getTopicSortItems("1", page, pageSize)
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // No fetch on create; the list stays empty under tip 3 until a non-empty search.
        changeLoadTip(LoadingTip.STATUS_HIDDEN)
    }

    fun search(key: String) {
        // An empty key clears the list locally instead of requesting a page.
        if (key.isEmpty()) {
            changeLoadTip(LoadingTip.STATUS_HIDDEN)
            dataList.value = ArrayList()
        } else {
            refresh()
        }
    }
}
