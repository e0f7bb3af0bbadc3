/*
 * Runs as a chain of callbacks that starts at autoLogin. Its guard ends the chain when the app
 * user is signed out or IM already reports logged in, so calling it again after success does
 * nothing. A failure other than 620 at the live-account step, and any failure of register or of
 * the IM login, ends the chain with no retry and no report.
 */
package com.zenbevio.video.activity.home.viewmodel

import android.app.Application
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.xiaozhibo.common.net.TCHTTPMgr
import com.tencent.qcloud.xiaozhibo.login.TCUserMgr
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.ImLoginSuccess
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Signs the app user in to IM: the live account first (registered on code 620), then the IM
 * SDK with that account; a successful IM login posts ImLoginSuccess.
 */
open class TxLoginViewModel(context: Application) : BaseViewModel(context) {

    fun isLoggedIn(): Boolean =
        V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED

    fun autoLogin() {
        if (!Common.getInstance().checkIsLogin() || isLoggedIn()) return
        TCUserMgr.getInstance().login(object : TCHTTPMgr.Callback {
            override fun onSuccess(data: JSONObject) {
                imLogin()
            }

            override fun onFailure(code: Int, msg: String) {
                // Only code 620 leads to registration; once registering succeeds, autoLogin runs
                // again and logs in the account that now exists.
                if (code == 620) register()
            }
        })
    }

    private fun register() {
        TCUserMgr.getInstance().register(object : TCHTTPMgr.Callback {
            override fun onSuccess(data: JSONObject) {
                // A successful HTTP callback is not enough: the body's code must be 200. A missing
                // code reads as 0, so nothing follows.
                if (data.optInt("code", 0) == 200) autoLogin()
            }

            override fun onFailure(code: Int, msg: String) {}
        })
    }

    private fun imLogin() {
        val userMgr = TCUserMgr.getInstance()
        // Reads userId and userSig from TCUserMgr at this moment, which is why this is reached
        // only from the live-account login's success callback.
        V2TIMManager.getInstance().login(userMgr.userId, userMgr.userSig, object : V2TIMCallback {
            override fun onSuccess() {
                // Posted on the default EventBus, so every subscriber registered there learns that
                // IM is ready.
                EventBus.getDefault().post(ImLoginSuccess())
            }

            override fun onError(code: Int, desc: String?) {}
        })
    }
}
