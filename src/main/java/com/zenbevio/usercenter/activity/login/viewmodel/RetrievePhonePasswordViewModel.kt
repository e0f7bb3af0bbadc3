/*
 * Drives phone password reset, sharing captcha cooldown and area selection with PhoneViewModel.
 * sendPhoneCaptcha checks the number against the selected area and the cooldown, then sends it
 * with selectedAreaCode and starts the countdown on code 0. resetPasswordByPhone checks number and
 * password, then sends the area code taken from selectedArea and closes the screen on success.
 * Nonzero codes go to showOtherResult.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import android.text.TextUtils
import user.api.UserApi

/**
 * 重置密码的ViewModel
 *
 */
class RetrievePhonePasswordViewModel(context: Application) : PhoneViewModel(context) {

    /**
     * Each call builds a new UserApi, so no client state is kept between requests.
     */
    override fun getRepository(): UserApi {
        return UserApi()
    }

    /**
     * 获取验证码
     *
     * @param phone 手机号
     */
    fun sendPhoneCaptcha(phone: String) {
        if (isPhoneValidForArea(phone)) {
            if (canRequestCaptcha()) {
                launch({ getRepository().sendPhoneCode(phone, selectedAreaCode) }, {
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
    override fun getRequiredInputCount()=3
    override fun validateInputs(input: Array<out String>): Boolean {
        // Uses isPhoneValid rather than the area-specific check used before sending; order is
        // phone, captcha, password.
        return isPhoneValid(input[0])
                && isCaptchaNotBlank(input[1])
                && !TextUtils.isEmpty(input[2])
    }

    /**
     * 根据手机号码重置密码
     *
     * @param account  手机号
     * @param captcha  验证码
     * @param password 密码
     */
    fun resetPasswordByPhone(account: String, captcha: String, password: String) {
        if (isPhoneValidForArea(account) && isValidPassword(password)) {
            // Keeps the text before the first space, so a value of "+86 China" yields "+86";
            // selectedArea must hold a value or the !! throws.
            val areaCode =selectedArea.value!!.split(" ")[0]

            launch({
                getRepository().resetPasswordByPhone(areaCode, account, captcha, password)
            }, {
                if (it.code == 0) {
                    showToast.value = it.msg
                    finishActivity.value = true
                } else {
                    showOtherResult(it)
                }
            }, isShowLoadingProgress = true)

        }
    }


}
