/*
 * Loads withdrawal info when the observing lifecycle reaches ON_CREATE and publishes it through
 * data. withdraw checks the cached info before it sends a request: a failed precondition raises
 * the bind-card or limit tip flag, or shows a toast, and only otherwise calls requestWithdraw. A
 * successful request sets startActivity to an intent for WithdrawalTipsActivity, sets
 * finishActivity and posts RefreshUserInfoEvent.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.ui.WithdrawalTipsActivity
import com.zenbevio.usercenter.bean.WithdrawResponse
import org.greenrobot.eventbus.EventBus
import user.api.WalletApi

class WithdrawalViewModel(context: Application) : BaseViewModel(context) {

    val withdrawRepository = WalletApi()

    /**
     * Backing value that withdraw checks; it stays null until a load returns code 0 with non-null
     * data, and withdraw does nothing before then.
     */
    private val withdrawData = MutableLiveData<WithdrawResponse>()

    val data: LiveData<WithdrawResponse> = withdrawData

    val showBindCardTip = MutableLiveData<Boolean>()
    val showWithdrawLimitTip = MutableLiveData<Boolean>()

    /**
     * Runs only if this view model is registered as a lifecycle observer, and fetches once per
     * ON_CREATE event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        requestWithdrawInfo()
    }

    private fun requestWithdrawInfo() {
        launch(
            block = {
                withdrawRepository.getWithdrawInfo()
            },
            success = {
                if (it.code == 0 && it.data != null) {
                    withdrawData.value = it.data
                } else {
                    // A non-zero code or missing data switches the loading tip to empty and leaves
                    // withdrawData unchanged.
                    changeLoadTip(LoadingTip.STATUS_EMPTY)
                }
            },
            isShowLoadingView = true
        )
    }

    /**
     * 1. 提现信息已加载，且绑卡并卡号通过才能请求该接口
     * 2. 已经申请过
     * 3. 不能申请提现
     */
    fun withdraw(money: String) {
        val withdrawInfo = withdrawData.value ?: return
        val bankCardInfo = withdrawInfo.bank_card_info
        // Card status 2 is the only accepted state; a missing card or any other status shows the
        // bind-card tip instead.
        if (bankCardInfo == null || bankCardInfo.bank_card_status != 2) {
            showBindCardTip.value = true
            return
        }
        when {
            withdrawInfo.is_exist_withdraw == 1 -> {
                // 已有提现申请，再次申请就是重复订单
                showToast(R.string.user_withdraw_applying)
                return
            }
            withdrawInfo.is_can_withdraw == 2 -> {
                // 2-不能申请直接显示弹框
                showWithdrawLimitTip.value = true
                return
            }
        }

        requestWithdraw(money)
    }

    private fun requestWithdraw(money: String) {
        launch(
            block = {
                withdrawRepository.requestWithdraw(money)
            },
            success = {
                if (it.code == 0) {
                    // 跳转到成功页面
                    startActivity.value = Intent().apply { setClass(context, WithdrawalTipsActivity::class.java) }
                    finishActivity.value = true
                    // Subscribers to RefreshUserInfoEvent reload user info after a successful
                    // withdrawal request.
                    EventBus.getDefault().post(RefreshUserInfoEvent())
                } else {
                    // Withdrawal info is not reloaded here, so the flags checked in withdraw keep
                    // their previous values.
                    showOtherResult(it)
                }
            },
            showLoading = true
        )
    }
}
