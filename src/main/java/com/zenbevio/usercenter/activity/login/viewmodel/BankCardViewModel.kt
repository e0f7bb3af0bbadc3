/*
 * Loads the bank card and real-name details into bankInfoData and can unbind a card by id,
 * confirming with a toast.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.usercenter.bean.BankAndRealNameInfoBean
import user.api.WalletApi

class BankCardViewModel(context: Application) : BaseViewModel(context) {
    private val repository: WalletApi = WalletApi()

    private val bankInfoLiveData = MutableLiveData<BankAndRealNameInfoBean>()
    /**
     * The same object as the private field is exposed, so code outside can also write to it.
     */
    val bankInfoData: MutableLiveData<BankAndRealNameInfoBean> = bankInfoLiveData

    fun loadBankInfo() {
        launch({
            repository.getBankAndRealName()
        }, {
            if (it.code == 0) {
                bankInfoLiveData.value = it.data
            }
        })
    }

    fun unbindBankCard(id: String) {
        launch({
            repository.deleteBankCard(id)
        }, {
            if (it.code == 0) {
                // Only a zero code shows the toast; bankInfoData is not reloaded here, so a fresh
                // loadBankInfo is needed to reflect the unbinding.
                showToast("解绑成功")
            }
        }, isShowLoadingView = true)
    }

}
