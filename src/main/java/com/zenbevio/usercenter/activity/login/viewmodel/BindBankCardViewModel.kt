/*
 * Collects bank card and identity details, validates them and submits them either as a new binding
 * or as an update to an existing record identified by an id. Both public submit methods run the
 * same validation first and reach the repository only when every field passes. On a zero response
 * code they show a toast, wait one second and finish the passed activity. The bank list loads when
 * an observed lifecycle reaches ON_CREATE, and existing bank and real-name info loads on demand,
 * each published through LiveData.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import user.api.WalletApi
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.usercenter.bean.BankAndRealNameInfoBean
import com.zenbevio.usercenter.bean.BankListBean
import kotlinx.coroutines.delay

class BindBankCardViewModel(context: Application) : BaseViewModel(context) {

    private val repository = WalletApi()

    private val bindStatusData = MutableLiveData<Any>()
    val bindStatusLive = bindStatusData

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast shows; with
     * both ownerName and bankId empty, only the card holder message appears.
     */
    private fun validateBindInput(
        ownerName: String,
        bankId: String,
        bankSubName: String,
        bankCardNum: String,
        idCard: String,
        frontUrl: String,
        activity: Activity
    ): Boolean {
        if (TextUtils.isEmpty(ownerName)) {
            showToast("持卡人不能为空")
            return false
        }
        if (TextUtils.isEmpty(bankId)) {
            showToast("开户银行不能为空")
            return false
        }
        if (TextUtils.isEmpty(bankSubName)) {
            showToast("开户行全称不能为空")
            return false
        }
        if (TextUtils.isEmpty(bankCardNum)) {
            showToast("银行卡号不能为空")
            return false
        }
        // The range is inclusive and counts characters only, so a 16-character number passes while
        // 14 or 20 characters fail; digits are not checked here.
        if (bankCardNum.length !in 15..19) {
            showToast("卡号格式错误")
            return false
        }
        if (TextUtils.isEmpty(idCard)) {
            showToast("请输入证件号码")
            return false
        }
        if (TextUtils.isEmpty(frontUrl)) {
            showToast("证件照不能为空")
            return false
        }
        return true
    }

    private fun launchBindBankCard(
        ownerName: String,
        bankId: String,
        bankSubName: String,
        idCard: String,
        frontUrl: String,
        bankCardNum: String,
        activity: Activity
    ) {
        launch({
            repository.submitBankInfo(
                ownerName,
                bankId,
                bankSubName,
                idCard,
                frontUrl,
                bankCardNum
            )
        }, {
            if (it.code == 0) {
                //提交成功，延迟后关闭当前页面
                showToast("提交成功")
                // The pause gives the success toast time to be seen before the page closes.
                delay(1000)
                activity.finish()
            } else {
                // On a non-zero code the page stays open, so the user can correct the input and
                // submit again.
                showOtherResult(it)
            }
        }, {

        }, isShowLoadingProgress = true)
    }

    /**
     * Sends the record id to updateBankCard and shows a review message on success; unlike the
     * new-card path, it passes no third block and no loading flag.
     */
    private fun launchBindBankCardWithId(
        id: String,
        ownerName: String,
        bankId: String,
        bankSubName: String,
        idCard: String,
        frontUrl: String,
        bankCardNum: String,
        activity: Activity
    ) {
        launch({
            repository.updateBankCard(
                id,
                ownerName,
                bankId,
                bankSubName,
                idCard,
                frontUrl,
                bankCardNum
            )
        }, {
            if (it.code == 0) {
                //提交成功，延迟后关闭当前页面
                showToast("提交审核成功，请等待！")
                delay(1000)
                activity.finish()
            } else {
                showOtherResult(it)
            }
        })
    }
    private val bankInfoData = MutableLiveData<BankAndRealNameInfoBean>()
    val bankInfoLive = bankInfoData

    fun loadBankInfo() {
        launch({
            repository.getBankAndRealName()
        }, {
            // On a non-zero code the LiveData value is left unchanged, so observers get no update.
            if (it.code == 0) {
                bankInfoData.value = it.data
            }
        })
    }



    fun bindBankCard(
        ownerName: String,
        bankId: String,
        bankSubName: String,
        idCard: String,
        frontUrl: String,
        bankCardNum: String,
        activity: Activity
    ) {
        // validateBindInput takes bankCardNum before idCard, while the launch call takes idCard,
        // frontUrl, bankCardNum; keep the positions aligned when editing, since all are Strings
        // and a swap still compiles.
        if (validateBindInput(ownerName, bankId, bankSubName, bankCardNum, idCard, frontUrl, activity)) {
            launchBindBankCard(ownerName, bankId, bankSubName, idCard, frontUrl, bankCardNum, activity)
        }
    }

    fun bindBankCardWithId(
        id: String,
        ownerName: String,
        bankId: String,
        bankSubName: String,
        idCard: String,
        frontUrl: String,
        bankCardNum: String,
        activity: Activity
    ) {
        if (validateBindInput(ownerName, bankId, bankSubName, bankCardNum, idCard, frontUrl, activity)) {
            launchBindBankCardWithId(id, ownerName, bankId, bankSubName, idCard, frontUrl, bankCardNum, activity)
        }
    }

    private val bankListData = MutableLiveData<List<BankListBean>>()
    val bankListLive = bankListData

    /**
     * This runs only if this object is registered as an observer of a lifecycle that reaches
     * ON_CREATE; otherwise bankListLive never receives a value.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        launch({
            repository.getBankList()
        }, {
            if (it.code == 0) {
                bankListData.value = it.data
            }
        })
    }
}
