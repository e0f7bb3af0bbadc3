/*
 * Sends like, unlike and user-video-list requests to the repository through the inherited launch,
 * and publishes the results to observers. Each success callback writes to a private
 * MutableLiveData only when the response code is 0, and the matching public LiveData exposes that
 * value read-only.
 */
package com.zenbevio.video.activity.video.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.VideoPlayBean

import app.video.repository.VideoListRepository

class VideoUserViewModel(context: Application) : BaseViewModel(context) {
    val repository = VideoListRepository()
    private val pairData: MutableLiveData<Pair<Int, Int>> = MutableLiveData()
    val likeResult: LiveData<Pair<Int, Int>> = pairData


    private val pageData:MutableLiveData<BasePageBean<VideoPlayBean>> = MutableLiveData()
    val videoListData:LiveData<BasePageBean<VideoPlayBean>> = pageData


    /**
     * The caller's pair is sent back unchanged rather than read from the response. A nonzero code
     * posts nothing, so observers see no change when a call fails.
     */
    fun unlike(userId: Int, videoId: Int, pair: Pair<Int, Int>) {
        launch(
            requestBlock = {
                return@launch repository.cancelLike(userId, videoId)
            },
            success = {
                if (it.code == 0) {
                    // Setting value rather than calling postValue means this callback must run on
                    // the main thread.
                    pairData.value = pair
                }
            }
        )
    }

    /**
     * Emits to the same pairs as unlike, so the emission alone does not say which call
     * succeeded.
     */
    fun like(userId: Int, videoId: Int, pair: Pair<Int, Int>) {
        launch(
            requestBlock = {
                return@launch repository.setLike(userId, videoId)
            },
            success = {
                if (it.code == 0) {
                    pairData.value = pair
                }
            }
        )
    }

    /**
     * Each successful call replaces videoListData with that page alone, so any merging of pages is
     * left to the observer.
     */
    fun getUserVideo(his_user_id: String, page: Int){
        launch({
            repository.getUserDynamicList(his_user_id,page)
        },{
            if (it.code == 0){
                pageData.value = it.data
            }
        })
    }
}
