/*
 * Loads the account's current referrer into observable state and runs a flow for adding one from
 * an invite code. queryReferrerAndConfirm looks the code up and shows a dialog with the referrer's
 * avatar and name. Only confirming it calls bindReferrer with that referrer's open_id, and a
 * successful bind hands an Intent to startActivity.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.dialog2.AddRecommenderDialog
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.usercenter.activity.login.ui.ReferrerBindSuccessActivity
import com.zenbevio.usercenter.bean.ReferrerBean
import user.api.AccountInfoApi

class ReferrerViewModel(context: Application) : BaseViewModel(context) {

    val repository = AccountInfoApi()
    /**
     * Only loadReferrerInfo writes here; observers read it through referrer.
     */
    private val referrerLiveData = MutableLiveData<ReferrerBean>()
    val referrer: LiveData<ReferrerBean> = referrerLiveData

    fun loadReferrerInfo() {
        launch(
            block = { repository.getReferrerInfo() },
            success = { response ->
                if (response.code == 0) {
                    // A non-zero code keeps the previous value, and the empty error handler leaves
                    // failures silent.
                    referrerLiveData.value = response.data
                }
            },
            error = { }
        )
    }

    fun queryReferrerAndConfirm(inviteCode: String, activity: Activity) {
        launch(
            block = { repository.queryReferrer(inviteCode) },
            success = { response ->
                if (response.code == 0) {
                    val dialog = AddRecommenderDialog(activity)
                    dialog.show()
                    // The !! throws if a code 0 response carries no data.
                    dialog.showUserInfo(response.data!!.avatar, response.data!!.name)
                    // Binding happens only after the user confirms the shown referrer
                    dialog.setOnConfirmListener(object : AddRecommenderDialog.OnConfirmListener {
                        override fun onConfirm() {
                            // Binds with open_id from the query response, not with the typed
                            // invite code.
                            bindReferrer(response.data!!.open_id)
                            dialog.dismiss()
                        }
                    })
                } else {
                    // A fixed fallback message is used when the server sends no msg.
                    showToast(response.msg ?: "推荐人不存在")
                }
            },
            error = {
                showToast(it.errorMsg)
            }
        )
    }

    fun bindReferrer(openId: String) {
        launch(
            block = { repository.updateParentIdentity(openId) },
            success = { response ->
                if (response.code == 0) {
                    startActivity.value =
                        Intent(context, ReferrerBindSuccessActivity::class.java)
                } else {
                    // A failure with a null msg shows nothing.
                    response.msg?.let { showToast(it) }
                }
            },
            error = {
                showToast(it.errorMsg)
            }
        )
    }
}
