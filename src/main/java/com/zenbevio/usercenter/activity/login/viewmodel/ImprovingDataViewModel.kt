/*
 * Drives a form with two inputs, a six-character invitation code and a password. Each validation
 * pass looks up the inviter for a six-character code and publishes it through inviter, or clears
 * it for any other length. bindInviter sends the code and password to setPassword and closes the
 * screen when the response code is 0; any other code goes to showOtherResult.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenbevio.commonlib.base.CommitViewModel
import com.zenbevio.usercenter.bean.InviterPeopleBean
import user.api.InviterApi

class ImprovingDataViewModel(context: Application) : CommitViewModel(context) {


    private val repository = InviterApi()

    /**
     * Written only inside this class and exposed read-only as inviter; a null value means no
     * inviter is shown.
     */
    private var inviterData = MutableLiveData<InviterPeopleBean>()
    val inviter: LiveData<InviterPeopleBean> = inviterData


    override fun getRequiredInputCount(): Int {
        return 2;
    }


    /**
     * Only a response code of 0 publishes the data; any other code leaves the shown inviter
     * unchanged.
     */
    private fun loadInviterInfo(inviterCode: String) {
        launch(
            block = { repository.getInviterInfo(inviterCode) },
            success = { response ->
                if (response.code == 0) {
                    inviterData.value = response.data
                } else {
                    showOtherResult(response)

                }
            },
        )

    }

    // A six-character code triggers the inviter lookup; any other length clears the shown inviter.
    override fun validateInputs(vararg inputs: String): Boolean {
        if (inputs[0].length == 6) {
            loadInviterInfo(inputs[0])
        }else{
            inviterData.value = null
        }
        // The result is true only when both inputs pass their checks.
        return isSixDigitCode(inputs[0]) && isLongEnoughPassword(inputs[1])
    }


    private fun isSixDigitCode(code: String): Boolean {
        // A code of six spaces still triggers the lookup in validateInputs, yet fails here because
        // it is blank.
        return code.isNotBlank() && code.length == 6
    }

    private fun isLongEnoughPassword(password: String): Boolean {
        // A 7-character password fails and an 8-character one passes.
        return password.isNotBlank() && password.length >= 8
    }


    fun bindInviter(invitationCode: String, password: String) {
        // Uses the inherited isValidPassword rather than the eight-character check above; when it
        // fails, no request is sent.
        if (isValidPassword(password)) {
            launch(
                block = {
                    repository.setPassword(invitationCode, password)
                },
                success = { response ->
                    if (response.code == 0) {
                        showToast.value = response.msg
                        finishActivity.value = true
                    } else {
                        showOtherResult(response)
                    }
                },
                showLoading = true
            )

        }
    }
}
