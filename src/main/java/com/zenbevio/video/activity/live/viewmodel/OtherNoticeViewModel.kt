/*
 * Backs a live-stream notice screen by calling LiveRoomRepository through the inherited launch,
 * which takes a request block, a result handler and, for the two loads, an error handler. Notice
 * details, subscription state and the share image are each published through a private
 * MutableLiveData and exposed as read-only LiveData. A result reaches its LiveData only when its
 * code is 0.
 */
package com.zenbevio.video.activity.live.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import live.room.repository.LiveRoomRepository
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.video.R
import com.zenbevio.video.bean.LiveNoticeBean
import com.tencent.qcloud.xiaozhibo.bean.LiveShareImgBean

class OtherNoticeViewModel(context: Application) : BaseViewModel(context) {
    private val repository = LiveRoomRepository()
    private val _noticeData = MutableLiveData<LiveNoticeBean>()
    /**
     * Keeps its previous value whenever a load returns a non-zero code.
     */
    val data: LiveData<LiveNoticeBean>
        get() = _noticeData

    //预约状态
    private val _subscribeState = MutableLiveData<Boolean>()
    /**
     * Set to true by a successful subscribe and false by a successful cancel, so it tracks the
     * last confirmed change.
     */
    val subscribeState: LiveData<Boolean>
        get() = _subscribeState

    //分享
    private val _shareData = MutableLiveData<LiveShareImgBean>()
    val dataShare: LiveData<LiveShareImgBean>
        get() = _shareData

    fun loadNoticeDetail(liveId: String) {
        launch(
            {
                repository.getLiveNotice(liveId)
            }, {
                if (it.code == 0) {
                    _noticeData.value = it.data
                }
            }, {
                // The error message goes to the inherited showErrorToast LiveData instead of the
                // notice data.
                showErrorToast.value = it.errorMsg
            }
        )
    }

    /**
     * 预约
     */
    fun subscribe(liveId: String) {
        // Both subscription calls request the loading progress and pass non-zero results to
        // showOtherResult, unlike the two loads.
        launch({
            repository.subscribeLiveNotice(liveId)
        }, {
            if (it.code == 0) {
                showSuccessToast(R.string.live_subscribe_success)
                _subscribeState.value = true
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

    /**
     * 取消预约
     */
    fun cancelSubscribe(liveId: String) {
        launch({
            repository.unsubscribeLiveNotice(liveId)
        }, {
            if (it.code == 0) {
                showSuccessToast(R.string.canceled)
                _subscribeState.value = false
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

    /**
     * 获取直播间图片
     * @param liveId String
     */
    fun loadShareImage(liveId: String) {
        launch(
            {
                repository.getLiveSharePic(liveId)
            }, {
                // Non-zero codes are dropped here without a toast.
                if (it.code == 0) {
                    _shareData.value = it.data
                }
            }, {
                showErrorToast.value = it.errorMsg
            }
        )
    }


}
