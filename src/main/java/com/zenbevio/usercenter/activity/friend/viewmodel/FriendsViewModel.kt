/*
 * Exposes two repository requests, the friend count and the promotion performance summary, to
 * observers through LiveData. Each request runs through the base class's launch with a loading
 * indicator; a response code of 0 counts as success, and any other code goes to showOtherResult.
 */
package com.zenbevio.usercenter.activity.friend.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.usercenter.bean.FriendNumBean

import app.usercenter.promote.PromoteRepository

class FriendsViewModel(context: Application) : BaseViewModel(context) {
    /**
     * Built lazily, on the first request.
     */
    private val apiService by lazy {
        PromoteRepository()
    }

    val promoteSuccess = MutableLiveData<Boolean>()
    val friendNum = MutableLiveData<FriendNumBean>()


    fun loadFriendNum() {
        launch({ apiService.getFriendNum() }, {

            if (it.code == 0) {
                friendNum.value = it.data

            } else {
                showOtherResult(it)
            }

        }, isShowLoadingProgress = true)
    }


    fun loadPromotePerformance() {
        launch({ apiService.getPromotePerformanceSummary() }, {

            if (it.code == 0) {
                // Only a true flag is published here; the summary's data is not stored.
                promoteSuccess.value = true
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }

}
