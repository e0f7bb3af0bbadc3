/*
 * Pages a user list, either the followed list or the follower list as chosen by mode, and lets the
 * screen follow or unfollow an entry. toggleAttention reads the flag that matches the mode and
 * calls follow or unfollow. These run a repository call through launch with loading progress
 * shown. On code 0 they update the item in place and post (position, item) on attentionResult;
 * otherwise the response goes to showOtherResult. setMode needs to come before the ON_CREATE
 * refresh, since fetchPage reads mode on every page.
 */
package com.zenbevio.video.activity.common.viewmodel

import android.app.Application

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.video.bean.AttentionListResponse

import social.repository.AttentionRepository

/**
 * 我关注的， 我的粉丝 数据统一使用 AttentionListResponse
 */

class AttentionViewModel(context: Application) :
    BaseLoadMoreViewModel<AttentionListResponse>(context) {
    /**
     * 0 selects the followed list and the isAttention flag; any other value selects the follower
     * list and is_mutual_relations (1 followed, 0 not).
     */
    private var mode = 0

    private val service by lazy {
        AttentionRepository()
    }

    private val attentionResult = MutableLiveData<Pair<Int, AttentionListResponse>>()

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun getAttentionResult(): MutableLiveData<Pair<Int, AttentionListResponse>> {
        return attentionResult
    }

    private fun follow(item: AttentionListResponse, position: Int) {
        launch({
            service.attentionOther(item.user_id.toString())
        }, {
            if (it.code == 0) {
                if (mode == 0) {
                    item.isAttention = true
                } else {
                    item.is_mutual_relations = 1
                }
                attentionResult.value = Pair(position, item)
                // setValue dispatches to active observers at once, so they get the pair and then
                // null. An observer attached later receives null rather than replaying an old
                // result, so observers have to skip null.
                attentionResult.value = null
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

    private fun unfollow(item: AttentionListResponse, position: Int) {
        launch({
            service.cancelAttention(item.user_id.toString())
        }, {
            if (it.code == 0) {
                if (mode == 0) {
                    item.isAttention = false
                } else {
                    item.is_mutual_relations = 0
                }
                attentionResult.value = Pair(position, item)
                attentionResult.value = null
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }


    fun toggleAttention(item: AttentionListResponse, position: Int) {
        if (mode == 0) {
            if (item.isAttention) {
                unfollow(item, position)
            } else {
                follow(item, position)
            }
        } else {
            // 是否已经关注了该用户
            if (item.is_mutual_relations == 1) {
                unfollow(item, position)
            } else {
                follow(item, position)
            }
        }
    }

    override fun getPageSize(): Int {
        return 20
    }

    override suspend fun fetchPage(page: Int, pageSize: Int): BaseResponse<*> {
        return if (mode == 0) {
            service.getAttentionList(page, pageSize)
        } else {
            service.getFollowerList(page, pageSize)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        refresh()
    }
}
