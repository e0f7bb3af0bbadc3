/*
 * Audience-side state for one live room: room info, recommended goods, share poster and notice are
 * exposed as LiveData, each filled from a LiveRepository call keyed on liveId. liveId is lateinit,
 * so it must be assigned before any method that reads it runs. Follow and unfollow send the host
 * user_id taken from the loaded room info. autoLogin chains account login, IM login and the notice
 * fetch, and falls back to registration and a retried login when login reports code 620.
 */
package com.tencent.qcloud.xiaozhibo.audience.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.util.Logger

import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.Common
import com.tencent.qcloud.xiaozhibo.anchor.repository.LiveRepository
import com.tencent.qcloud.xiaozhibo.bean.TelbeRenListResponse
import com.tencent.qcloud.xiaozhibo.bean.LiveNoticeBean
import com.tencent.qcloud.xiaozhibo.bean.LiveRoomInfoBean
import com.tencent.qcloud.xiaozhibo.bean.LiveShareImgBean
import com.tencent.qcloud.xiaozhibo.common.net.TCHTTPMgr
import com.tencent.qcloud.xiaozhibo.login.TCUserMgr
import com.tencent.imsdk.v2.V2TIMManager

import g.m.b.network.ApiException

import org.json.JSONObject

class AudienceViewModel(context: Application) : BaseViewModel(context) {

    private val repository by lazy { LiveRepository() }

    val _goods = MutableLiveData<List<TelbeRenListResponse>>()
    val goods: LiveData<List<TelbeRenListResponse>> = _goods

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so every
     * repository call here depends on it being set first.
     */
    lateinit var liveId: String

    val _roomInfo = MutableLiveData<LiveRoomInfoBean>()
    val roomInfo: LiveData<LiveRoomInfoBean> = _roomInfo

    fun attentionOther() {
        launch({
            // The host id comes from the room info that joinRoomGetBaseInfo posts, so that call
            // needs to have completed before following.
            repository.attentionOther(roomInfo.value?.user_id.toString())
        }, {
            if (it.code != 0) {
                showOtherResult(it)
            }
        })
    }

    fun setUserJoinLiveRoomInfo() {
        launch({
            // A non-zero code shows the server message as a toast; success posts nothing.
            repository.setUserJoinLiveRoomInfo(liveId)
        }, {
            if (it.code != 0) {
                showErrorToast.value = it.msg
            }
        })
    }

    fun cancelAttention() {
        launch({
            repository.cancelAttention(roomInfo.value?.user_id.toString())
        }, {
            if (it.code != 0) {
                showOtherResult(it)
            }
        })
    }

    val _dataShare = MutableLiveData<LiveShareImgBean>()
    val dataShare: LiveData<LiveShareImgBean> = _dataShare


    val _data = MutableLiveData<LiveNoticeBean>()
    val data: LiveData<LiveNoticeBean> = _data

    /**
     * 获取海报
     */
    fun getLiveNotifyPic() {
        launch({
            repository.getLiveNotifyPic(liveId)
        }, {
            // Only code 0 posts the poster; other codes are dropped silently, while an
            // ApiException surfaces its errorMsg.
            if (it.code == 0) {
                _dataShare.value = it.data
            }
        },  { e: ApiException -> showErrorToast.value = e.errorMsg })
    }

    /**
     * 获取推荐商品列表
     */
    fun getRecommendList() {

        launch({
            repository.getRecommendList(liveId)
        }, {
            if (it.code == 0) {
                // Posts the nested list, which is null when the response carries no data.
                _goods.value = it.data?.data
            } else {
                showErrorToast.value = it.msg
            }
        })
    }

    private fun getLiveNotice() {
        launch({
            repository.getLiveNotice(liveId)
        }, {
            // Progress is hidden on both the result and the error path, ending the indicator that
            // autoLogin showed.
            showLoadProgress(false)
            if (it.code == 0) {
                _data.value = it.data
            }
        }, { e: ApiException ->
            showLoadProgress(false)
            showErrorToast.value = e.errorMsg
        })
    }

    fun joinRoomGetBaseInfo() {
        launch({
            repository.joinRoomGetBaseInfo(liveId)
        }, {
            if (it.code == 0) {
                // Any other code goes to showOtherResult, and roomInfo keeps its previous value.
                _roomInfo.value = it.data
            } else {
                showOtherResult(it)
            }
        })
    }

    fun autoLogin() {

        // Without a login session nothing happens: no progress indicator, no IM login and no
        // notice load.
        if (!Common.getInstance().checkIsLogin()) {

            return
        }

        showLoadProgress(true)

        TCUserMgr.getInstance().login(object : TCHTTPMgr.Callback {
            override fun onSuccess(data: JSONObject) {
                // The IM SDK signs in with the live account's new signature, for the room's group
                // calls. The notice loads only after login succeeds; getLiveNotice also hides the
                // progress indicator when it finishes.
                V2TIMManager.getInstance().login(TCUserMgr.getInstance().userId, TCUserMgr.getInstance().userSig, null)
                getLiveNotice()
            }

            override fun onFailure(code: Int, msg: String) {
                // 620：先注册再登录
                if (code == 620) {
                    registerAndLogin()

                } else {
                    // Failure codes other than 620 only end the progress indicator, with no
                    // message.
                    showLoadProgress(false)
                }
            }
        })
    }

    private fun registerAndLogin() {
        TCUserMgr.getInstance().register(object : TCHTTPMgr.Callback {
            override fun onSuccess(data: JSONObject) {
                // Missing fields default to code 0 and an empty message, so a body without a code
                // takes the failure branch.
                var code = data.optInt("code", 0)
                var msg = data.optString("message", "")

                if (code == 200) {

                    // Registration succeeded, so autoLogin runs again; it re-checks the session
                    // and shows progress once more.
                    autoLogin()

                } else {

                    // Codes 610, 611 and 612 get local messages; any other code keeps the server's
                    // message for the log.
                    if (code == 610) {
                        msg = "用户名格式错误"
                    } else if (code == 611) {
                        msg = "密码格式错误"
                    } else if (code == 612) {
                        msg = "用户已存在"
                    }

                    Logger.warnTag("zou-tx", "注册失败 ：$msg")
                    showLoadProgress(false)
                }
            }

            override fun onFailure(code: Int, msg: String) {
                Logger.warnTag("zou-tx", "注册失败 ：$msg")
                // Transport failures are only logged, and the indicator is cleared.
                showLoadProgress(false)
            }
        })
    }

}
