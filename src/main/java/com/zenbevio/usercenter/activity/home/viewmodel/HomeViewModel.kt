package com.zenbevio.usercenter.activity.home.viewmodel

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.network2.AdvertApiProvider
import app.usercenter.home.HomeRepository
import app.util.CacheManager
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.HomeDataBean
import com.zenbevio.commonlib.bean.UserInfo
import com.zenbevio.commonlib.event.RefreshMsgCountEvent
import com.zenbevio.usercenter.bean.UpdateVersionResponse
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.xiaozhibo.login.TCUserMgr
import org.greenrobot.eventbus.EventBus

/**
 * 首页ViewModel: home data, update check, the logged-in user's identity info and the message badge.
 */
class HomeViewModel(context: Application) : BaseViewModel(context) {

    private val repository = HomeRepository()

    private val homeData = MutableLiveData<HomeDataBean>()
    private val updateVersion = MutableLiveData<UpdateVersionResponse>()
    private val userInfo = MutableLiveData<UserInfo?>()

    fun getHomeData(): LiveData<HomeDataBean> = homeData

    fun getUpdateVersion(): LiveData<UpdateVersionResponse> = updateVersion

    /** 首页数据 */
    fun loadHomeData(lng: String?, lat: String?) {
        launch({ AdvertApiProvider.api().getHomeData(lng, lat) }, {
            if (it.code == 0 && it.data != null) {
                homeData.value = it.data
            } else {
                showOtherResult(it)
            }
        })
    }

    /** 检测更新: only a version marked for update reaches the observer. */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun checkUpdate() {
        launch({ repository.getUpdateVersion() }, {
            if (it.code == 0 && it.data?.is_update == 1) {
                updateVersion.value = it.data
            }
        })
    }

    /** Refreshes the user's identity info (service centre, roles) when logged in; also on start. */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun fetchUserInfoIfLoggedIn() {
        if (!Common.getInstance().checkIsLogin()) return
        launch({ repository.getUserInfo(Common.getInstance().id) }, {
            if (it.code == 0 && it.data != null) {
                userInfo.value = it.data
                Common.getInstance().updateUserIdentifyInfo(it.data!!)
            }
        })
    }

    fun clearUserInfo() {
        userInfo.value = null
    }

    /** 登录后: re-shows the unread count kept for this device. */
    fun loginTx() {
        if (Common.getInstance().checkIsLogin()) {
            fetchUserInfoIfLoggedIn()
            onResume()
        }
    }

    /** 退出后: IM and the live account are signed out, and the badge of the previous user is cleared. */
    fun logoutTx() {
        V2TIMManager.getInstance().logout(null)
        TCUserMgr.getInstance().logout()
        CacheManager.getInstance().putInt("unread_message", 0)
        EventBus.getDefault().post(RefreshMsgCountEvent(0))
    }

    /** Conversations changed: the badge follows the stored unread count. */
    fun onResume() {
        EventBus.getDefault().post(RefreshMsgCountEvent(CacheManager.getInstance().getInt("unread_message", 0)))
    }

    /** 上报推送id */
    fun uploadPushRegId(regId: String) {
        launch({ AdvertApiProvider.api().reportPushCid(regId) })
    }
}
