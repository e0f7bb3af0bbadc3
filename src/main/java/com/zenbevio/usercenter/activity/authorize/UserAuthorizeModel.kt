/*
 * Holds the state of one authorization request. loadUniInfo copies the caller's app id and package
 * from Common and fetches the auth info, which is published on authInfo. That response also
 * supplies the temporary code that agreeAuth and refuseAuth send back. Both actions publish their
 * result on agreeCode. Any failed response goes to showOtherResult. The ids and code are read with
 * !!, so loadUniInfo and its response must come before either action.
 */
package com.zenbevio.usercenter.activity.authorize

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.usercenter.auth.UserAuthRepository
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.usercenter.bean.UserAuthInfoBean

class UserAuthorizeModel(context: Application) : BaseViewModel(context) {
    private val authApi = UserAuthRepository()

    /**
     * Kept private and mutable, and exposed below only as read-only LiveData.
     */
    private val authInfoData = MutableLiveData<UserAuthInfoBean>()
    val authInfo : LiveData<UserAuthInfoBean>
        get() = authInfoData

    private val agreeCodeData = MutableLiveData<String>()
    val agreeCode : LiveData<String>
        get() = agreeCodeData

    // 授权业务参数
    var uniPackageName : String? = null
    private var uniAppId : String? = null
    private var temporaryCode : String ?= null

    fun loadUniInfo() {
        uniAppId = Common.getInstance().uniAppId
        uniPackageName = Common.getInstance().uniPackageName
        fetchTemporaryCode()
    }

    private fun fetchTemporaryCode() {
        launch({
            authApi.getUserAuthInfo(uniAppId!!, uniPackageName!!)
        }) {
            // A success needs both code 0 and non-null data; anything else goes to
            // showOtherResult.
            if (it.code == 0 && it.data != null) {
                authInfoData.value = it.data!!
                // Stored for the later agree or refuse request.
                temporaryCode = it.data!!.temporary_code
            } else {
                showOtherResult(it)
            }
        }
    }

    fun agreeAuth() {
        launch({
            authApi.submitUserAuth(uniAppId!!, uniPackageName!!, temporaryCode!!)
        }) {
            if (it.code == 0 && it.data != null) {
                agreeCodeData.value = it.data!!.code
            } else {
                showOtherResult(it)
            }
        }
    }

    fun refuseAuth() {
        launch({
            authApi.updateUserAuth(uniAppId!!, uniPackageName!!, temporaryCode!!)
        }) {
            // Unlike agreeing, a refusal needs only code 0 and publishes the fixed value "0"
            // rather than a returned code.
            if (it.code == 0) {
                agreeCodeData.value = "0"
            } else {
                showOtherResult(it)
            }
        }
    }
}
