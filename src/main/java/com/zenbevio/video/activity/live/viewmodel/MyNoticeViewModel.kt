/*
 * A view model for one live-stream notice screen, keyed by liveId: it loads the notice and its
 * share image, deletes the notice, and starts a broadcast from it. Each request goes through the
 * base class launch with three blocks: the request, a result handler that acts only on code 0, and
 * an error handler that puts errorMsg into showErrorToast. liveId must be set before any call,
 * because every request reads it with !!. Starting a broadcast reads the name and cover from the
 * loaded notice, so getLiveNotice must have delivered data first. Users who are not signed in are
 * registered, then logged in, then sent to the broadcast.
 */
package com.zenbevio.video.activity.live.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.ToastUtils
import app.live.entry.LiveEntry
import live.room.repository.LiveRoomRepository
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.event.RefreshLiveListEvent
import com.zenbevio.video.R
import com.zenbevio.video.bean.LiveNoticeBean
import com.tencent.qcloud.xiaozhibo.bean.LiveShareImgBean
import com.tencent.qcloud.xiaozhibo.common.net.TCHTTPMgr
import com.tencent.qcloud.xiaozhibo.login.TCUserMgr
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MyNoticeViewModel(context: Application) : BaseViewModel(context) {

    private val repository = LiveRoomRepository()

    private val noticeLiveData = MutableLiveData<LiveNoticeBean>()
    private val notice: LiveData<LiveNoticeBean>
        get() = noticeLiveData
    /**
     * Read-only view of the loaded notice. saveOrRegister and loginAndSave also read its current
     * value for the broadcast name and cover.
     */
    val data: LiveData<LiveNoticeBean>
        get() = notice

    var liveId: String? = null

    private val shareImgLiveData = MutableLiveData<LiveShareImgBean>()
    private val shareImg: LiveData<LiveShareImgBean>
        get() = shareImgLiveData
    val dataShare: LiveData<LiveShareImgBean>
        get() = shareImg


    /**
     * 删除活动接口
     */
    fun deleteLive() {
        launch({
            repository.deleteLiveNotice(liveId!!)
        }, {
            if (it.code == 0) {
                ToastUtils.showToast(context.getString(R.string.ec_delete_success))
                // The event lets other subscribers reload their live lists, and finishActivity
                // then closes this screen.
                EventBus.getDefault().post(RefreshLiveListEvent())
                finishActivity.value = true
            }
        }, {
            showErrorToast.value = it.errorMsg
        })
    }


    /**
     * 获取视频预告信息
     */
    fun getLiveNotice() {
        launch({
            repository.getLiveNotice(liveId!!)
        }, {
            if (it.code == 0) {
                // Results with a non-zero code are dropped without a message, so the notice keeps
                // its previous value.
                noticeLiveData.value = it.data
            }
        }, {
            showErrorToast.value = it.errorMsg
        })
    }

    /**
     * 获取分享图片地址
     */
    fun getLiveNotifyPic() {
        launch({
            repository.getLiveSharePic(liveId!!)
        }, {
            if (it.code == 0) {
                shareImgLiveData.value = it.data
            }
        }, {
            showErrorToast.value = it.errorMsg
        })
    }

    /**
     * 保存预告
     */
    fun saveNotice() {
        launch({
            repository.getLiveStreamingStatus()
        }, {
            // Broadcasting starts only after the status check returns code 0; other codes go
            // to showOtherResult.
            if (it.code == 0) {
                saveOrRegister()
            } else {
                showOtherResult(it)
            }
        }, {
            showErrorToast.value = it.errorMsg
        })
    }


    private fun saveOrRegister() {
        val instance = TCUserMgr.getInstance()
        if (instance.isSigned()) {
            // The notice name and cover_pic_url are forced with !!, so this throws if
            // getLiveNotice has not yet delivered them.
            LiveEntry(context).startBroadcast(liveId!!, data.value?.name!!, data.value?.cover_pic_url!!)
            // Clears any progress indicator that registration may have shown.
            showLoadProgress(false)
            finishActivity.value = true
        } else {
            registerAndLogin()
        }
    }

    private fun registerAndLogin() {
        // The indicator stays on across both the register and login requests. Every path that ends
        // the flow turns it off.
        showLoadProgress(true)
        TCUserMgr.getInstance().register(object : TCHTTPMgr.Callback {
            override fun onSuccess(data: JSONObject) {
                val code = data.optInt("code", 0)
                var message = data.optString("message", "")
                // Codes 200 and 612 (already registered) both go on to log in. Codes 610 and 611
                // replace the server message with fixed format-error texts, and any other code
                // shows the server message as it is.
                if (code == 200) {
                    loginAndSave()
                } else {
                    if (code == 610)
                        message = "用户名格式错误"
                    else if (code == 611)
                        message = "密码格式错误"
                    else if (code == 612) {
                        // already registered: log in directly
                        loginAndSave()
                        // Returning here skips hiding the progress and the toast, so the indicator
                        // stays on while login runs.
                        return
                    }
                    showLoadProgress(false)
                    ToastUtils.showMessage(message)
                }
            }

            override fun onFailure(code: Int, msg: String) {
                showLoadProgress(false)
                ToastUtils.showMessage(msg)
            }
        })
    }

    private fun loginAndSave() {
        TCUserMgr.getInstance().login(object : TCHTTPMgr.Callback {
            override fun onSuccess(dataJs: JSONObject) {
                // Same broadcast start as the signed-in path in saveOrRegister, with the same
                // dependency on the loaded notice.
                LiveEntry(context).startBroadcast(liveId!!, data.value?.name!!, data.value?.cover_pic_url!!)
                showLoadProgress(false)
                finishActivity.value = true
            }

            override fun onFailure(code: Int, msg: String) {
                showLoadProgress(false)
                // A login failure is reported through showErrorToast, while registration failures
                // call ToastUtils directly.
                showErrorToast.value = msg
            }
        })
    }
}
