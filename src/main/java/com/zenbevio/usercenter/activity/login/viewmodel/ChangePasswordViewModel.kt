/*
 * Validates a phone number against the selected area, requests an SMS code through
 * PhoneAccountApi, and on success stores the number with its area code and starts a 60-second
 * countdown. sendCaptcha checks isPhoneValid first and canRequestCaptcha second, and either check
 * stops the request with a toast. The countdown state begins at "0" and returns to it after 60
 * seconds. Only while it reads "0" can another code be requested.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.PhoneUtils
import user.api.PhoneAccountApi
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.usercenter.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * 修改密码viewModel
 */
class ChangePasswordViewModel(context: Application) : BaseViewModel(context) {
    //已选区号，默认中国大陆
    private val mutableSelectedArea = MutableLiveData(getString(R.string.user_default_area))
    val selectedArea: LiveData<String>
        get() = mutableSelectedArea

    //验证码倒计时
    private val countdownState = MutableLiveData("0")
    private val passwordRepository = PhoneAccountApi()
    private val mutablePhoneNumber = MutableLiveData<String>()
    val phoneNumber: LiveData<String>
        get() = mutablePhoneNumber

    fun canRequestCaptcha(): Boolean {
        if (countdownState.value != "0") {
            showToast(R.string.user_captcha_not_in_time)
            return false
        }
        return true
    }

    /**
     * Areas containing "+86" must pass PhoneUtils.isPhoneNumber, while any other area accepts a
     * number of at least 4 characters.
     */
    fun isPhoneValid(phoneNumber: String): Boolean {
        // The area starts as the default one, as the phone screens start.
        if (mutableSelectedArea.value!!.contains("+86")) {
            //中国的区号，需要判断是否手机号
            if (PhoneUtils.isPhoneNumber(phoneNumber)) {
                return true
            }
        } else {
            // 国际手机号
            if (phoneNumber.length >= 4) {
                return true
            }
        }

        this.showToast.value = getString(R.string.user_phone_error_hint)
        return  false
    }

    /**
     * Returns the text before the first space of the area label, so a label beginning with "+86 "
     * gives "+86".
     */
    fun getAreaCode(): String {
        // 切出国际码+86,注意+86 空格后边的手机号
        return this.mutableSelectedArea.value!!.split(" ")[0]
    }

    /**
     * 请求验证码
     * @param phoneNumber 不包含国际区号的纯手机号
     */
    fun sendCaptcha(phoneNumber: String) {
        if (!isPhoneValid(phoneNumber) || !canRequestCaptcha()) {
            return
        }

        // The response handler starts the countdown only when the response code is 0, and any
        // other code goes to showOtherResult.
        launch({
            passwordRepository.sendSmsCode(phoneNumber, getAreaCode())
        }, success = { response ->
            if (response.code == 0) {
                // Joins the code and number with a space, so "+86" and "12345678901" become "+86
                // 12345678901".
                mutablePhoneNumber.value = "${getAreaCode()} ${phoneNumber}"
                startCountdown()
            } else {
                showOtherResult(response)
            }
        }, isShowLoadingProgress = true)
    }

    /**
     * 启动倒计时
     */
    fun startCountdown() {
        viewModelScope.launch {
           // Each emitted second replaces the state's string, and the last value written is "0".
           createCountdownFlow().collect { countdownSec ->
               countdownState.value = countdownSec.toString()
           }
        }
    }

    suspend fun createCountdownFlow(): Flow<Int> = flow {
        //60s倒计时
        var countdownSec = 60
        while (countdownSec >= 0) {
            emit(countdownSec)
            delay(1000)
            countdownSec--
        }
    }
}
