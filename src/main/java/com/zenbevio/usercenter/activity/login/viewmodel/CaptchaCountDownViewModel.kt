/*
 * Keeps a 60-second captcha countdown as a LiveData string, exposed read-only through countdown.
 * startCountdown launches a coroutine in viewModelScope that collects createCountdownFlow and
 * writes each value into the state. canRequestCaptcha allows a new request only while the state
 * reads "0", which is both the start value and the last value the countdown writes.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenbevio.commonlib.base.CommitViewModel
import com.zenbevio.usercenter.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * 带验证码倒计时的ViewModel
 */
abstract class CaptchaCountDownViewModel(context: Application) : CommitViewModel(context) {
    //验证码倒计时
    private val countdownState = MutableLiveData("0")
    val countdown: LiveData<String>
        get() = countdownState

    open fun isCaptchaNotBlank(captcha: String): Boolean = captcha.isNotBlank()

    fun canRequestCaptcha(): Boolean {
        if (countdownState.value != "0") {
            showToast(R.string.user_captcha_not_in_time)
            return false
        }
        return true
    }

    /**
     * 启动倒计时
     */
    fun startCountdown() {
        viewModelScope.launch {
            createCountdownFlow().collect { countdownSec ->
                countdownState.value = countdownSec.toString()
            }
        }
    }

    /**
     * 创建60s倒计时Flow
     */
    suspend fun createCountdownFlow(): Flow<Int> = flow {
        var countdownSec = 60
        // Emits 60 down to 0 inclusive, one second apart, so requests unlock only after the 0
        // arrives.
        while (countdownSec >= 0) {
            emit(countdownSec)
            delay(1000)
            countdownSec--
        }
    }
}
