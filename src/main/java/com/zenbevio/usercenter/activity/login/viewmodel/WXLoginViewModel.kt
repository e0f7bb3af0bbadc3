/*
 * Drives WeChat sign-in for phone-login screens. startWxLogin tags the request with a random state
 * string and asks the host to start WXEntryActivity for a result. onActivityResult passes matching
 * results to handleWxResponse, which checks that state and sends the authorization code to the
 * server. The reply either logs the user in, fills wechatUser when the code is 4012, or goes to
 * showOtherResult. Subclasses pick the endpoint through getLoginApi. requestCode must be set
 * before startWxLogin, because results are matched against it.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.UserBean
import com.zenbevio.didong.wxapi.WXEntryActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.WechatUserBean
import com.tencent.mm.opensdk.modelmsg.SendAuth
import app.navigation.Navigator
import app.util.ActivityStack
import user.api.PhoneAccountApi
import com.google.gson.Gson

abstract class WXLoginViewModel(context: Application) : PhoneViewModel(context) {
    val wechatUser = MutableLiveData<WechatUserBean>()
    /**
     * Assigned only in startWxLogin; handleWxResponse reads it, so a response handled before any
     * startWxLogin call on this instance throws UninitializedPropertyAccessException.
     */
    private lateinit var loginRandomStr: String
    var requestCode: Int = 0
    abstract fun getLoginApi(): PhoneAccountApi

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            data?.apply {
                handleWxResponse(this)
            }
        }
    }

    fun startWxLogin() {
        val intent = Intent(context, WXEntryActivity::class.java)
        // For example, a random draw of 42 gives the resource string followed by 42, and that
        // exact text must come back as resp.state.
        loginRandomStr = context.getString(R.string.user_wx_login_random) + (0..Int.MAX_VALUE).random()
        intent.putExtra("data", loginRandomStr)
        startActivityForResult.value = Pair(requestCode, intent)
    }

    private fun handleWxResponse(intent: Intent) {
        val bundle = intent.getBundleExtra("data")
        val resp = SendAuth.Resp()
        resp.fromBundle(bundle)//获取微信传过来的数据
        // Responses whose state differs, or whose errCode is non-zero, are dropped with no
        // feedback.
        if (loginRandomStr == resp.state) {
            if (resp.errCode == 0) {
                val code = resp.code!!
                requestWxLogin(code)
            }
        }
    }

    private fun requestWxLogin(code: String) {
        launch(block = {
            getLoginApi().loginByWechat(code)
        }, success = {
            val gson = Gson()
            if (it.code == 0) {
                try {
                    // Serializing data and parsing it back turns whatever type it has into a
                    // UserBean; parse failures are only printed.
                    val bean = gson.fromJson(gson.toJson(it.data), UserBean::class.java)
                    handleLoginUser(bean)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (it.code == 4012) {
                try {
                    // The 4012 payload is parsed as a WechatUserBean and published for observers
                    // instead of logging in.
                    val bean = gson.fromJson(gson.toJson(it.data), WechatUserBean::class.java)
                    wechatUser.value = bean
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else showOtherResult(it)
        }, showLoading = true)
    }

    private fun handleLoginUser(bean: UserBean) {
        Common.getInstance().updateUserInfo(bean)
        reset()
        // User info is stored before the activities are recreated; the user auth screen opens only
        // when hasUniAppId is true.
        ActivityStack.getInstance().recreateAllActivities()
        if (Common.getInstance().hasUniAppId) {
            Navigator.openUserAuth(context)
        }
    }

}
