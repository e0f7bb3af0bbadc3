/*
 * Backs the settings and account-cancellation screens. Each action runs an API call through launch
 * and acts only when the result code is 0, by updating LiveData or session state. Cancelling the
 * account and logging out both clear the session with Common.logout, recreate every stacked
 * activity except the current screen, and then set finishActivity. bankInfo is filled only after
 * loadBankInfo succeeds. cancelAccountResult is set only by markCancelAccountDone, never by the
 * cancel request itself.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.ui.CancelAccountActivity
import com.zenbevio.usercenter.activity.login.ui.SettingActivity
import com.zenbevio.usercenter.bean.BankAndRealNameInfoBean
import user.api.AccountInfoApi
import user.api.WalletApi
import app.util.ActivityStack

/**
 * 类描述：设置ViewModel
 */
class SettingViewModel(context: Application) : BaseViewModel(context) {

    val accountRepository = WalletApi()

    private val mutableCancelAccountResult = MutableLiveData<Boolean>(false)
    val cancelAccountResult: LiveData<Boolean> = mutableCancelAccountResult
    fun launchCancelAccount() {
        // A non-zero code does nothing here, unlike logout, which passes it to showOtherResult.
        launch(block = {
            accountRepository.disableAccount()
        }, success = {
            if (it.code == 0) {
                showSuccessToast("账号已注销")
                Common.getInstance().logout()
                // The session is cleared on the line before, so the activities recreated here are
                // rebuilt after logout.
                ActivityStack.getInstance().recreateExcept(CancelAccountActivity::class.java)
                finishActivity.value = true
            }
        })
    }


    private var mutableLogoutResult = MutableLiveData<Boolean>(false)
    val logoutResult: LiveData<Boolean> = mutableLogoutResult

    /**
     * 退出登录
     */
    fun logout(activity: Activity) {
        launch(block = {
            AccountInfoApi().logout()
        }, success = {
            if (it.code == 0) {
                showSuccessToast(R.string.user_config_logout_success)
                Common.getInstance().logout()
                // Nothing in this class sets logoutResult back to false, so it stays true after
                // the first successful logout.
                mutableLogoutResult.value = true
                ActivityStack.getInstance().recreateExcept(SettingActivity::class.java)
                finishActivity.value = true
            } else showOtherResult(it)
        })

    }

    fun markCancelAccountDone() {
        mutableCancelAccountResult.value = true
    }

    private val mutableBankInfo = MutableLiveData<BankAndRealNameInfoBean>()
    /**
     * This is the MutableLiveData itself rather than a read-only LiveData view, so callers can
     * also write to it.
     */
    val bankInfo = mutableBankInfo

    fun loadBankInfo() {
        launch(block = {
            accountRepository.getBankAndRealName()
        }, success = {
            if (it.code == 0) {
                // On a non-zero code the previous value stays and nothing is reported.
                mutableBankInfo.value = it.data
            }
        })
    }

}
