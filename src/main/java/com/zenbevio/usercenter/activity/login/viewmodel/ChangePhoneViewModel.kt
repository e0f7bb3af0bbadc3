/*
 * Checks a phone number against the selected area, asks UserApi to send a verification code, and
 * on success records the area code and number in phone and starts a 60-second countdown. The
 * countdown text gates resends: sendCaptcha refuses while it is not "0". mutableSelectArea must
 * hold a value before sendCaptcha runs, because validation and the stored area code both read it
 * with !!.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.PhoneUtils
import user.api.UserApi
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.usercenter.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 *  changePhone
 */
class ChangePhoneViewModel(context: Application) : BaseViewModel(context) {
    /**
     * getSelectedAreaCode takes the text before the first space, and isPhoneValid only checks
     * whether the text contains "+86".
     */
    val mutableSelectArea = MutableLiveData<String>()

    val selectArea: LiveData<String> get() = mutableSelectArea

    /**
     * Starts at "0" so the first send is allowed; startCountdown then writes 60 down to 0 here.
     */
    private val countdownText = MutableLiveData("0")

    val repository =UserApi()

    // 前面所选的区号+手机号码
    private val mutablePhone = MutableLiveData<String>()
    val phone: LiveData<String> get() = mutablePhone


    /**
     * 是否倒计时完成,如果未完成显示toast提示，不做其他处理
     * @return true 倒计时结束
     */
    private fun isCountdownFinished(): Boolean {
        // Any value other than "0", such as "37", means a countdown is still running.
        if (countdownText.value != "0") {
            showToast(R.string.user_captcha_not_in_time)
            return false
        }
        return true
    }

    /**
     * 手机号码是否合法
     */
    private fun isPhoneValid(phone: String): Boolean {
        // 区号是+86 按手机号规则校验 其他至少4位
        var selectedArea = selectArea.value!!
        // +86 numbers follow PhoneUtils mobile rules; any other area only needs four or more
        // characters, so "1234" passes.
        if (selectedArea.contains("+86")) {
            if (PhoneUtils.isValidMobile(phone)) {
                return true
            }
        } else {
            if (phone.length >= 4) {
                return true
            }
        }

        showToast.value = getString(R.string.user_phone_error_hint)
        return false
    }

    /**
     * 获取选中的区号
     */
    private fun getSelectedAreaCode():String{
        // For example, "+86 X" splits on spaces into "+86".
        return mutableSelectArea.value!!.split(" ")[0]
    }

    /**
     * 倒计时
     */
    private fun startCountdown() {
        viewModelScope.launch {
            createCountdown().collect {
                countdownText.value = it.toString()
            }
        }
    }

    //倒计时流
    suspend fun createCountdown(): Flow<Int> = flow {
        // Emits 61 values one second apart, 60 down to 0, so "0" is reached after about 60
        // seconds.
        var countTime = 60
        while (countTime >= 0) {
            emit(countTime--)
            delay(1000)
        }
    }

    //校验号码和倒计时后请求接口, 成功则记录号码并开始倒计时
    fun sendCaptcha(phone: String) {
        if (!isPhoneValid(phone)) {
            return
        }

        if (!isCountdownFinished()) {
            return
        }

        // Shows a loading indicator during the request; only code 0 stores the phone and starts
        // the countdown, and any other code goes to showOtherResult.
        launch(block = {
            repository.sendPhoneCode(phone, "")
        }, showLoading = true, success = {
            if (it.code == 0) {
                // Stored as the area code, a space, then the number.
                mutablePhone.value = "${getSelectedAreaCode()} $phone"
                startCountdown()
            } else {
                showOtherResult(it)
            }
        })
    }
}
