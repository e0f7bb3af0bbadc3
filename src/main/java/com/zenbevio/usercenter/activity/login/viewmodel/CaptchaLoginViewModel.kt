/*
 * Drives phone-number login and phone rebinding through PhoneAccountApi, and keeps the number,
 * invite code and status flags in LiveData for the screen to observe. Each action calls launch
 * with a request block and a result block that branches on the response code. sendSmsCode stores
 * the number as "areaCode number" in _phone. loginWithCaptchaCode and resendSmsCode later split
 * that value apart, so a code must be sent before either of them is used. Every successful login
 * goes through handleLoginUser, which stores the user, resets state and chooses the next screen.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.UserBean
import app.navigation.Navigator
import app.util.ActivityStack as AppManager
import app.util.CacheManager
import user.api.PhoneAccountApi
import user.api.UserApi

class CaptchaLoginViewModel(context: Application) : WXLoginViewModel(context) {

    // 当前绑定的手机号（LiveData用于观察变化）
    private val _phone = MutableLiveData<String>()
    val phoneView: LiveData<String> = _phone

    // 邀请码数据（LiveData用于观察变化）
    private var inviterCodeData = MutableLiveData<String?>()
    val inviterCodeView: LiveData<String?> = inviterCodeData

    // 验证码要求状态（true：必须输入验证码）
    val captchaRequired = MutableLiveData(false)

    // 登录错误状态（true：登录失败）
    val loginError = MutableLiveData(false)

    // 提供PhoneAccountApi实例
    override fun getRepository(): UserApi = getLoginApi()

    /**
     * 验证码登录（带邀请码）
     */
    fun loginWithCaptchaCode(code: String) {
        launch({
            // The bare number is the part of _phone after the first space. If sendSmsCode never
            // succeeded, _phone is null and the !! throws.
            getLoginApi().loginByMessage(selectedAreaCode, _phone.value!!.split(" ")[1], code, inviterCodeData.value)
        }, {
            // Codes 0 and 4023 both log in with the returned user, and a null data field throws
            // here. Code 4005 only sets loginError. Any other code sets it and also shows the
            // server result.
            when (it.code) {
                0 -> handleLoginUser(it.data!!)  // 登录成功处理
                4023 -> handleLoginUser(it.data!!) // 特殊状态处理
                4005 -> loginError.value = true
                else -> {
                    loginError.value = true
                    showOtherResult(it)  // 显示错误提示
                }
            }
        }, isShowLoadingProgress = true)
    }

    /**
     * 重置验证码要求状态和邀请码
     */
    fun resetCaptchaState() {
        captchaRequired.value = false
        inviterCodeData.value = null
    }

    /**
     * 发送短信验证码（强制验证码模式）
     */
    @Deprecated("强制验证码模式")
    fun submitPhone(phone: String) {
        // After an earlier registration check returned 4006, the code is sent at once. Otherwise
        // the number is checked first.
        if (captchaRequired.value == true) {
            sendSmsCode(phone)  // 直接发送验证码
        } else {
            verifyPhoneAndSend(phone)  // 先验证再发送
        }
    }

    /**
     * 发送短信验证码
     * @param phone 手机号
     */
    fun sendSmsCode(phone: String) {
        // Both the area-specific format check and canRequestCaptcha must pass. If either fails, no
        // request is made and nothing is shown from here.
        if (isPhoneValidForArea(phone) && canRequestCaptcha()) {
            launch({
                getLoginApi().sendSmsCode(phone, selectedAreaCode)
            }, {
                if (it.code == 0) {
                    // The area-code prefix is stored with the number so that later calls can
                    // recover both parts.
                    _phone.value = "${selectedAreaCode} $phone"  // 更新绑定手机号
                    startCountdown()  // 启动倒计时
                } else {
                    showOtherResult(it)
                }
            }, isShowLoadingProgress = true)
        }
    }

    fun changePhoneWithCaptcha(phone: String, captcha: String) {
        // Codes that are empty or shorter than four characters are rejected locally, before any
        // request.
        if (TextUtils.isEmpty(captcha) || captcha.length < 4) {
            showToast("请输入正确的验证码")
            return
        }
        launch({
            getLoginApi().bindPhone(phone,selectedAreaCode, captcha)
        }, {
            if (it.code == 0) {
                showToast("修改成功")
                // On success the stored profile gets the new number, and finishActivity tells the
                // screen to close.
                Common.getInstance().changePhone(phone)
                finishActivity.value = true
            } else {
                showOtherResult(it)  // 显示错误提示
            }
        }, isShowLoadingProgress = true)
    }

    /**
     * 重新发送验证码
     */
    fun resendSmsCode() {
        if (!_phone.value.isNullOrEmpty()) {
            // Removing the stored area-code prefix and the space recovers the bare number. Success
            // then restarts the countdown.
            sendSmsCode(_phone.value!!.removePrefix(selectedAreaCode).trim())
        }
    }

    /**
     * 验证手机号并发送验证码
     */
    private fun verifyPhoneAndSend(phone: String) {
        if (isPhoneValidForArea(phone) && canRequestCaptcha()) {
            launch({
                getLoginApi().isPhoneRegistered(phone, selectedAreaCode)
            }, {
                when (it.code) {
                    0 -> sendSmsCode(phone)  // 发送验证码
                    // 4006 switches to captcha-required mode, so the next submitPhone skips this
                    // check.
                    4006 -> captchaRequired.value = true
                    else -> showOtherResult(it)  // 显示错误提示
                }
            }, isShowLoadingProgress = true)
        }
    }

    /**
     * 获取设备码
     */
    fun fetchDeviceCode() {
        launch({
            getLoginApi().createDeviceSerialNumber()
        }, {
            if (it.code == 0) {
                // A failed request leaves any cached device code unchanged and shows nothing.
                CacheManager.getInstance().putString("device_code", it.data?.get("device_code"))
            }
        })
    }


    /**
     * 手机号登录
     */
    fun loginWithPhone(phone: String) {
        launch({
            getLoginApi().loginDirectly(phone, selectedAreaCode)
        }, {
            when (it.code) {
                0 -> handleLoginUser(it.data!!)  // 登录成功
                4023 -> handleLoginUser(it.data!!)  // 特殊状态处理
                // Response 4070 leads to an SMS code being sent for the same number instead of a
                // login.
                4070 -> sendSmsCode(phone)  // 需要发送验证码
                else -> {
                    loginError.value = true
                    showOtherResult(it)  // 显示错误
                }
            }
        }, isShowLoadingProgress = true)
    }

    /**
     * 处理登录成功后的用户数据
     */
    private fun handleLoginUser(userBean: UserBean) {
        Common.getInstance().updateUserInfo(userBean)
        // Session state is reset before every activity is recreated.
        reset()

        AppManager.getInstance().recreateAllActivities()

        // With a uni app id the auth screen opens. Otherwise the main activity is opened only when
        // none exists.
        if (Common.getInstance().hasUniAppId) {
            Navigator.openUserAuth(context)
        } else {
            val mainActivity = AppManager.getInstance().getMainActivity()
            if (mainActivity == null) {
                Navigator.openMainActivity(context)
            }
        }
    }

    override fun getRequiredInputCount(): Int = 1

    override fun validateInputs(input: Array<out String>): Boolean {
        // The single input is the phone number, and here it is checked with isPhoneValid, not the
        // area-specific check.
        return isPhoneValid(input[0])
    }

    override fun getLoginApi(): PhoneAccountApi {
        // Each call creates a new PhoneAccountApi, so every request, and getRepository, gets its
        // own instance.
        return PhoneAccountApi()
    }

    fun clearInviteCode() {
        inviterCodeData.value = null
    }

    /**
     * 检查邀请码有效性
     * @param invitation 邀请码
     */
    fun checkInviter(invitation: String) {
        // The previous code is cleared first, so a failed or skipped check never leaves a stale
        // inviter for loginByMessage. Only non-blank 6-character codes are queried.
        inviterCodeData.value = null
        // result is reset to false with each new check.
        result.value = false
        if (!invitation.isBlank() && invitation.length == 6) {
            launch({
                getLoginApi().getInviter(invitation)
            }, {
                if (it.code == 0) {
                    inviterCodeData.value = invitation
                } else {
                    // A rejected code is reported through showErrorToast, and inviterCodeData
                    // stays null.
                    showErrorToast.value = it.msg
                }
            })
        }
    }
}
