/*
 * Exchanges a gold amount through WalletApi. On code 0 it opens WithdrawalTipsActivity with extra
 * type=1 and finishes the current screen. On failure it shows the message and, for code 4052,
 * publishes the returned balance data.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import user.api.WalletApi
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.usercenter.activity.login.ui.WithdrawalTipsActivity
import com.zenbevio.usercenter.bean.UserBalanceBean

class ConvertLbViewModel(context: Application): BaseViewModel(context)  {
    val repository = WalletApi()
    private val mutableBalance = MutableLiveData<UserBalanceBean>()
    val balance: LiveData<UserBalanceBean> get() = mutableBalance

    //兑换乐币
    fun convertLb(userGold: Int) {
        // Shows a loading indicator while the exchange request runs.
        launch(block = {
            repository.exchangeMoneyToBlueScallop(userGold)
        }, showLoading = true, success = {
            if (it.code == 0) {
                startActivity.value = Intent().apply {
                    putExtra("type",1)
                    setClass(context, WithdrawalTipsActivity::class.java)
                }
                finishActivity.value = true
            } else {
                it.msg?.let { msg -> showErrorToast(msg) }
                // Only code 4052 updates balance, possibly to null when data is absent; other
                // failures leave it unchanged.
                if (it.code == 4052 ){
                    mutableBalance.value=it.data?:null
                }
            }
        })

    }
}
