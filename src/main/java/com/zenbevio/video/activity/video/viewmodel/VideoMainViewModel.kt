/*
 * Holds the video screen's state. Each public method runs a repository call through the inherited
 * launch, whose second lambda gets the response. Data is published only when the response code is
 * 0, into a private MutableLiveData that is exposed read-only. Other failures are dropped
 * silently, except in the guide list, which posts the message to showErrorToast.
 */
package com.zenbevio.video.activity.video.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.video.repository.VideoListRepository
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.GuideVideoListBean
import com.zenbevio.commonlib.bean.VideoPlayBean

class VideoMainViewModel(context: Application) : BaseViewModel(context) {
    val repository: VideoListRepository = VideoListRepository()

    private val guideVideoList = MutableLiveData<BasePageBean<GuideVideoListBean>>()
    //攻略视频列表
    val guideVideoLiveData: LiveData<BasePageBean<GuideVideoListBean>>
        get() = guideVideoList

    /**
     * Both setRoleLike and cancelRoleLike post here, so observers cannot tell a like from a cancel
     * by the value alone.
     */
    private val pairData = MutableLiveData<Pair<Int, Int>>()
    val pairLiveData: LiveData<Pair<Int, Int>>
        get() = pairData

    private val videoPlayData = MutableLiveData<BasePageBean<VideoPlayBean>>()
    //播放页面数据
    val videoPlayLiveData: LiveData<BasePageBean<VideoPlayBean>>
        get() = videoPlayData

    //请求成功后发布传入的pair
    fun setRoleLike(userId: Int, roleId: Int, pair: Pair<Int, Int>) {
        launch({
            repository.setRoleLike(userId, roleId)
        }, {
            if (it.code == 0) {
                // The caller's pair is echoed back unchanged rather than read from the response;
                // for example, passing (3, 1) makes observers receive (3, 1).
                pairData.value = pair
            }
        })
    }

    //加载攻略视频列表，失败时提示错误信息
    fun loadGuideVideos(plateType: Int, status: String, page: Int, isLoading: Boolean = false) {
        // isLoading is only forwarded as launch's isShowLoadingProgress flag and defaults to
        // false.
        launch({ repository.getRoleDataList(plateType, status, page) }, {
            when (it.code) {
                0 -> {
                    guideVideoList.value = it.data
                }
                else -> {
                    showErrorToast.value = it.msg
                }
            }
        }, isShowLoadingProgress = isLoading)
    }

    //请求成功后发布传入的pair
    fun cancelRoleLike(userId: Int, roleId: Int, pair: Pair<Int, Int>) {
        launch({
            repository.cancelRoleLike(userId, roleId)
        }, {
            if (it.code == 0) {
                pairData.value = pair
            }
        })
    }

    //加载播放页面数据
    fun loadVideoPlay(hisUserId: String, page: Int) {
        launch({
            repository.getUserDynamicList(hisUserId, page)
        }, {
            if (it.code == 0) {
                videoPlayData.value = it.data
            }
        })
    }
}
