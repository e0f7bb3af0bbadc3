/*
 * Loads, likes and deletes videos through VideoListRepository and hands the results to the screen
 * through LiveData. Each action runs through the base class's launch helper, with the repository
 * call in the first block and the result handling in the second. Only a response with code 0
 * changes state. All three page requests write the same pageData, the detail request writes
 * videoData, and like or unlike writes pairData. Each MutableLiveData is private and is exposed
 * only through a read-only LiveData view.
 */
package com.zenbevio.video.activity.video.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.VideoPlayBean
import com.zenbevio.commonlib.event.RefreshVideoListEvent

import app.video.repository.VideoListRepository

import org.greenrobot.eventbus.EventBus

class VideoPlayViewModel(context: Application) : BaseViewModel(context) {

    /**
     * One repository per view model, created when the view model is built.
     */
    val repository: VideoListRepository = VideoListRepository()

    // 分页video
    private val pageData = MutableLiveData<BasePageBean<VideoPlayBean>>()
    val pageLiveData: LiveData<BasePageBean<VideoPlayBean>> = pageData

    // 单个video
    private val videoData = MutableLiveData<VideoPlayBean>()
    val videoLiveData: LiveData<VideoPlayBean> = videoData

    // 点赞
    private val pairData = MutableLiveData<Pair<Int, Int>>()
    val pairLiveData: LiveData<Pair<Int, Int>> = pairData

    /**
     * 删除视频
     */
    fun deleteVideo(videoId: Int) {
        launch({
            repository.deleteDynamic(videoId)
        }, {
            // On success the refresh event is posted first, then the toast is shown, then the
            // screen is asked to close through the base class's finishActivity. A non-zero code
            // does nothing here, with no error toast.
            if (it.code == 0) {
                EventBus.getDefault().post(RefreshVideoListEvent())
                showSuccessToast("删除成功")
                finishActivity.value = true
            }
        })
    }

    /**
     * 取消点赞
     */
    fun cancelLike(id: Int, pair: Pair<Int, Int>) {
        launch({
            // cancelLike and setLike both pass the same constant 2, so a change to one call should
            // be matched in the other.
            repository.cancelLike(id, 2)
        }, {
            if (it.code == 0) {
                // The pair is not read here. It is the caller's own value, sent back only on
                // success, so setLike(5, 3 to 7) emits (3, 7).
                pairData.value = pair
            }
        })
    }

    /**
     * 点赞
     */
    fun setLike(id: Int, pair: Pair<Int, Int>) {
        launch({
            repository.setLike(id, 2)
        }, {
            if (it.code == 0) {
                pairData.value = pair
            }
        })
    }

    /**
     * 网络请求接口
     */
    fun loadVideoList(
        type: Int, videoId: Int, page: Int,
        isFirst: Boolean = false, isPageTypeOne: Boolean = false
    ) {
        // Both branches publish to pageLiveData, so observers cannot tell which list the page came
        // from. Page type 1 lists the plate's videos, other types the videos of the topic.
        when (isPageTypeOne) {
            true -> {
                loadVideoPage(type, videoId, page, isFirst)
            }

            false -> {
                loadFilteredPage(type, videoId, page, isFirst)
            }
        }
    }

    /**
     * 请求-视频更多列表
     */
    fun loadVideoPage(id: Int, page: Int, pageSize: Int, isShowDialog: Boolean = false) {
        launch({
            repository.getAnywhereVideoMoreList(id, page, pageSize)
        }, {
            if (it.code == 0) {
                // Each page replaces the previous value rather than adding to it, so observers
                // must merge pages themselves. On failure pageData keeps its old page.
                pageData.value = it.data
            } else {
                showErrorToast.value = it.msg
            }
        }, isShowLoadingProgress = isShowDialog)
    }

    /**
     * 请求-视频详情
     */
    fun loadVideoDetail(id: Int) {
        launch({
            repository.getDynamicInfo(id)
        }, {
            if (it.code == 0) {
                videoData.value = it.data
            } else {
                showErrorToast.value = it.msg
            }
        })
    }

    /**
     * 请求-视频列表
     */
    fun loadCollectionPage(id: Int, page: Int) {
        // Unlike the other page loads, this one takes no page size and no loading-dialog flag.
        launch({
            repository.getAnywhereVideoList(id, page)
        }, {
            if (it.code == 0) {
                pageData.value = it.data
            } else {
                showErrorToast.value = it.msg
            }
        })
    }

    /**
     * 请求-视频动态更多列表
     */
    fun loadFilteredPage(id: Int, page: Int, pageSize: Int, isShowDialog: Boolean = false) {
        launch({
            repository.getVideoDynamicMoreList(id, page, pageSize)
        }, {
            if (it.code == 0) {
                pageData.value = it.data
            } else {
                showErrorToast.value = it.msg
            }
        }, isShowLoadingProgress = isShowDialog)
    }

}
