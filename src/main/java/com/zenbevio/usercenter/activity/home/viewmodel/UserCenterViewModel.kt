/*
 * Supplies the user center page through LiveData: profile data, the list of display items, and
 * sign-in status. It tracks whether the page is resumed (from lifecycle events) and hidden (from
 * onHiddenChanged). refreshUserCenter only loads while the page is resumed and not hidden, unless
 * forced. Otherwise it sets pendingLoad, and the load runs later from onResume or onHiddenChanged.
 * ON_CREATE loads once without a loading indicator and without checking visibility.
 */
package com.zenbevio.usercenter.activity.home.viewmodel

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.usercenter.bean.MyCenterBen
import com.zenbevio.usercenter.bean.SignIn
import app.usercenter.home.MyCenterRepository

/**
 * 用户中心ViewModel
 */
class UserCenterViewModel(context: Application) : BaseViewModel(context) {

    private val repository = MyCenterRepository()

    private var resumed = false

    private var hidden = false

    // 页面不可见时记下待刷新,等到可见时再加载
    private var pendingLoad = false

    private val dataList = MutableLiveData<MutableList<MultiItemEntity>>()
    val data: LiveData<MutableList<MultiItemEntity>> = dataList

    private val signInData = MutableLiveData<SignIn>()
    val signInLive: LiveData<SignIn> = signInData

    private val unreadCountData = MutableLiveData<Int>()
    val unreadCountLive: LiveData<Int> = unreadCountData

    private val myCenterData = MutableLiveData<MyCenterBen>()
    val myCenterLive: LiveData<MyCenterBen> = myCenterData

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        resumed = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        resumed = true
        // A deferred load runs on resume only if the page is not hidden.
        if (pendingLoad && !hidden) {
            pendingLoad = false
            loadUserCenterData(showLoading = true)
        }
    }

    fun onHiddenChanged(hidden: Boolean) {
        this.hidden = hidden
        // This path loads whenever a load is pending and the page is resumed, after storing the
        // new hidden value.
        if (pendingLoad && resumed) {
            pendingLoad = false
            loadUserCenterData(showLoading = true)
        }
    }

    fun refreshUserCenter(force: Boolean = false) {
        // Example: resumed true, hidden true, force false gives pendingLoad = true and no request;
        // force true always loads at once.
        if (!force && (!resumed || hidden)) {
            pendingLoad = true
            return
        }
        loadUserCenterData(showLoading = true)
    }

    private fun loadUserCenterData(showLoading: Boolean = false) {
        if (Common.getInstance().checkIsLogin()) {
            // The first lambda makes the request and the second handles the response; showLoading
            // controls the progress indicator.
            launch({ repository.getMyCenterInfo() }, { response ->
                if (response.code == 0 && response.data != null) {
                    myCenterData.value = response.data!!
                    dataList.value = repository.buildMyCenterItems(response.data!!)
                } else if (resumed && !hidden) {
                    showOtherResult(response)
                }
            }, isShowLoadingProgress = showLoading)
        } else {
            // When logged out, the profile is reset to null and the list is replaced with the
            // items from getMyCenterItems.
            myCenterData.value = null
            dataList.value?.clear()
            dataList.value = repository.getMyCenterItems().toMutableList()
        }
    }

    fun loadSignIn() {
        if (Common.getInstance().checkIsLogin()) {
            launch({ repository.getSignIn() }, { response ->
                if (response.code == 0) {
                    signInData.value = response.data
                } else {
                    showOtherResult(response)
                }
            })
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // This initial load does not check resumed or hidden.
        loadUserCenterData()
    }
}
