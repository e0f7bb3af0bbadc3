/*
 * Drives email registration: it checks the email, password and captcha inputs for the base class,
 * requests an email code and starts the countdown, then registers and routes the new user onward.
 * fetchInviter separately looks up an inviter by a six-character code. It ignores replies that
 * belong to an outdated code.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.navigation.Navigator
import app.util.ActivityStack as AppManager
import app.util.PhoneUtils
import user.api.InviterPeopleApi
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.UserBean
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.InviterPeopleBean

/**
 * 邮箱注册 - ViewModel
 */
class EmailRegisterViewModel(context: Application) : CaptchaCountDownViewModel(context) {
    private val repository = InviterPeopleApi()

    // 验证码发送状态
    val captchaSent = MutableLiveData(false)
    private var mutableInviterData = MutableLiveData<InviterPeopleBean?>()
    /**
     * Holds the code from the most recent fetchInviter call, so older replies can be recognised.
     */
    private var latestInvitation: String? = null
    val inviterData: LiveData<InviterPeopleBean?> = mutableInviterData

    /**
     * Matches the three indexes read in validateInputs: email, password, captcha.
     */
    override fun getRequiredInputCount(): Int {
        return 3
    }

    override fun validateInputs(input: Array<out String>): Boolean {
        return PhoneUtils.isEmail(input[0]) && // 检查邮箱有效性
                isPasswordValid(input[1]) && // 检查密码有效性
                isCaptchaNotBlank(input[2]) // 检查验证码是否有效
    }

    override fun isCaptchaNotBlank(captcha: String): Boolean {
        // Adds an exact-length rule to the base check, so "12345" or "1234567" is rejected.
        return super.isCaptchaNotBlank(captcha) && 6 == captcha.length
    }

    /**
     * 校验邮箱是否合法
     */
    private fun checkEmailValid(email: String): Boolean {
        if (!PhoneUtils.isEmail(email)) {
            // Unlike validateInputs, this path tells the user why the email was rejected.
            showToast.value = getString(R.string.user_input_email_error_hint)
            return false
        }
        return true
    }

    /**
     * 检查密码是否有效
     * @param password 密码
     */
    private fun isPasswordValid(password: String): Boolean {
        // Whitespace-only text fails even at eight or more characters.
        return password.isNotBlank() && password.length >= 8
    }

    /**
     * 发送验证码
     * @param email 邮箱
     */
    fun sendCaptcha(email: String) {
        // The email check runs first, so an invalid email shows its toast even when
        // canRequestCaptcha would refuse.
        if (checkEmailValid(email) && canRequestCaptcha()) {
            launch(
                block = { repository.sendEmailCode(email) },
                success = {
                    if (it.code == 0) {
                        // captchaSent and the countdown change only on code 0; any other code goes
                        // to showOtherResult.
                        captchaSent.value = true
                        startCountdown()
                    } else showOtherResult(it)
                }, showLoading = true
            )
        }
    }

    /**
     * 注册逻辑
     * @param email 邮箱
     * @param captcha 验证码
     * @param password 密码
     */
    fun register(email: String, captcha: String, password: String) {
        if (isValidPassword(password)) {
            launch(
                block = {
                    repository.registerByEmail(
                        email, password, captcha, null
                    )
                },
                success = {
                    if (it.code == 0) {
                        // On code 0, shows the server message and then applies the returned user.
                        showToast.value = it.msg
                        onRegisterSuccess(it.data!!)
                    } else showOtherResult(it)
                }, showLoading = true
            )
        }
    }

    /**
     * 注册成功
     * @param userData 用户信息
     */
    private fun onRegisterSuccess(userData: UserBean) {
        Common.getInstance().updateUserInfo(userData)
        AppManager.getInstance().recreateAllActivities()
        // With hasUniAppId set the user goes to authorisation. Otherwise the main page opens only
        // if the stack has no main activity, which avoids a duplicate.
        if (Common.getInstance().hasUniAppId) {
            Navigator.openUserAuth(context)
        } else {
            val activityStack = AppManager.getInstance()
            if (activityStack.getMainActivity() == null) Navigator.openMainPage(context)
        }
    }


    private fun clearState() {

    }

    fun fetchInviter(invitation: String) {
        // Clears the old inviter and resets result before any request, so stale data never shows.
        mutableInviterData.value = null
        latestInvitation = invitation
        result.value = false
        // Only a six-character code is queried; any other input leaves inviterData null.
        if (!invitation.isBlank() && invitation.length == 6) {
            // A reply is dropped if a newer code was entered meanwhile, e.g. "ABC123" then
            // "ABC124" discards the first result.
            launch(block = {
                repository.queryInviterPeople(invitation)
            }, success = { result ->
                if (invitation != latestInvitation) return@launch
                if (result.code == 0) {
                    mutableInviterData.value = result.data
                } else {
                    // Failures are reported through showErrorToast, and inviterData stays null.
                    showErrorToast.value = result.msg
                }
            })
        }
    }
}
