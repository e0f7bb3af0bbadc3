/*
 * Fetches the user's bank card and real-name details through the wallet API and exposes them
 * read-only as bankInfoData.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.usercenter.bean.BankAndRealNameInfoBean
import user.api.WalletApi

class BankCardDownLevelViewModel(context: Application) : BaseViewModel(context) {
    val repository: WalletApi = WalletApi()

    private val bankInfoLiveData = MutableLiveData<BankAndRealNameInfoBean>()
    val bankInfoData: LiveData<BankAndRealNameInfoBean> = bankInfoLiveData

    fun loadBankInfo() {
        launch({
            repository.getBankAndRealName()
        }, {
            // Non-zero codes are ignored here, leaving bankInfoData at its previous value with no
            // message shown.
            if (it.code == 0) {
                bankInfoLiveData.value = it.data
            }
        })
    }

}
