/*
 * Fetches the recommended friend list from the IM HTTP API and publishes it through LiveData. The
 * request runs through BaseViewModel.launch. A response with code 0 posts its data to userResult,
 * while any other code goes to showOtherResult and leaves userResult unchanged.
 */
package com.tencent.qcloud.tim.uikit.contact.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenbevio.commonlib.base.BaseViewModel
import com.tencent.qcloud.tim.uikit.bean.ImUserInfoResponse
import com.tencent.qcloud.tim.uikit.http.ImApi
import com.tencent.qcloud.tim.uikit.http.ImApiService

class FriendVM(context: Application) : BaseViewModel(context) {
    private val mApi: ImApiService by lazy { ImApi.api }
    private val _userResult = MutableLiveData<List<ImUserInfoResponse>>()
    /**
     * Observers get this read-only view, so only FriendVM can post to it.
     */
    val userResult: LiveData<List<ImUserInfoResponse>> = _userResult

    fun getrecommendfriendslist() {
        launch({
            mApi.getrecommendfriendslist()
        },{
            if (it.code==0){
                _userResult.value=it.data
            }else{
                showOtherResult(it)
            }
        })
    }
}
