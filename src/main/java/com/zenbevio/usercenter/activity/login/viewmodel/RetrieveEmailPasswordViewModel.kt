/*
 * Drives email password reset: sendEmailCaptcha checks the address and the captcha cooldown, asks
 * the API for a code and starts the countdown on success, while resetPasswordByEmail checks the
 * password and, on code 0, shows the server message and closes the screen. Any nonzero code goes
 * to showOtherResult. Inputs are validated as an array of three, in order: email, captcha,
 * password.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import app.util.PhoneUtils
import user.api.BaseUserApi

/**
 * 通过邮箱找回密码的ViewModel
 */
class RetrieveEmailPasswordViewModel(context: Application) : CaptchaCountDownViewModel(context) {
    private val api = BaseUserApi()

    private fun validateEmail(email: String): Boolean {
        val ok = PhoneUtils.isEmailValid(email)
        // A toast appears only when the address is rejected, so sendEmailCaptcha stops with a
        // visible reason.
        if (!ok) showToast.value =
            getString(com.zenbevio.usercenter.R.string.user_input_email_error_hint)
        return ok
    }

    override fun getRequiredInputCount() = 3

    override fun validateInputs(input: Array<out String>): Boolean {
        // Unlike validateEmail, this check shows no toast; index 0 is email, 1 captcha, 2
        // password.
        return PhoneUtils.isEmailValid(input[0]) && isCaptchaNotBlank(input[1]) && !input[2].isBlank()
    }

    override fun isCaptchaNotBlank(captcha: String): Boolean {
        // Adds an exact length rule to the parent check, so "12345" or "1234567" fail even if not
        // blank.
        return super.isCaptchaNotBlank(captcha) && 6 == captcha.length
    }

    fun resetPasswordByEmail(email: String, captcha: String, password: String) {
        if (isValidPassword(password)) {
            launch({ api.resetPasswordByEmail(email, captcha, password) }, {
                if (it.code == 0) {
                    showToast.value = it.msg
                    finishActivity.value = true
                } else {
                    showOtherResult(it)
                }
            }, isShowLoadingProgress = true)

        }
    }

    fun sendEmailCaptcha(email: String) {
        if (validateEmail(email) && canRequestCaptcha()) {
            launch({ api.sendEmailCode(email) }, {
                if (it.code == 0) {
                    showToast.value = it.msg
                    startCountdown()
                } else {
                    showOtherResult(it)
                }
            }, isShowLoadingProgress = true)
        }
    }
}
