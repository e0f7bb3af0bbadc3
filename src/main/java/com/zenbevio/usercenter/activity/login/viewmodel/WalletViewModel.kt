/*
 * Keeps the user's wallet summary in wallet, fetched through WalletApi whenever the observed
 * lifecycle reaches ON_START. The first start loads with a progress indicator. Later starts reload
 * without one, and only when the user is logged in.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.usercenter.bean.WalletResponse
import user.api.WalletApi

class WalletViewModel(context: Application) : BaseViewModel(context) {
    private val repository = WalletApi()
    private val walletData = MutableLiveData<WalletResponse>()
     val wallet: LiveData<WalletResponse> = walletData

    private var firstLoad = true


    private fun loadWallet(isLoading: Boolean = false) {
        launch({repository.getWallet() }, {
            // Only a reply with code 0 and non-null data updates wallet. Anything else goes to
            // showOtherResult, and the previous wallet value stays.
            if (it.code == 0 && it.data != null) {
                walletData.value = it.data
            } else {
                showOtherResult(it)

            }
        }, isShowLoadingProgress = isLoading)
    }

    /**
     * This runs on every ON_START, and firstLoad tells the first visit apart.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        if (firstLoad) {
            firstLoad = false
            // 页面可见时，请求数据.第一次进入页面拥有加载动画.
            loadWallet(true)
        } else {
            // 再次进入页面时，已登录则更新金额，不显示加载提示动画
            if (Common.getInstance().checkIsLogin()) {
                loadWallet()
            }
        }
    }


}
