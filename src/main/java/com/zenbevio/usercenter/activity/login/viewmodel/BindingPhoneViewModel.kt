/*
 * Drives a phone-binding screen whose path depends on whether the launching intent carried a
 * WeChat user. If it did, submitting phone and captcha binds that account; if not, it does a plain
 * phone login. Captcha requests, invitation-code lookups, registration checks and bind calls all
 * go through launch with UserApi. Each success lambda maps the response code to a LiveData update
 * or to showOtherResult. A successful WeChat bind stores the returned user, resets state,
 * recreates activities and then navigates onward.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.navigation.Navigator
import app.util.ActivityStack as AppManager
import user.api.UserApi
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.UserBean
import com.zenbevio.usercenter.bean.WechatUserBean

class BindingPhoneViewModel(context: Application) : PhoneViewModel(context) {
    private val repository = UserApi()
    /**
     * Starts false; getPhoneRegistered exposes this mutable instance, and sendVerifyCode updates
     * it from the server response.
     */
    private val phoneRegistered = MutableLiveData(false)

    /**
     * Null here makes bindPhone take the plain phone login path instead of the WeChat bind.
     */
    private var mutableUserInfo = MutableLiveData<WechatUserBean>()
    val userInfo: LiveData<WechatUserBean> = mutableUserInfo
    private var mutableInvitationCode = MutableLiveData<String>()
    val invitationCode: LiveData<String> = mutableInvitationCode

    override fun receiveIntent(intent: Intent?) {
        // A null intent or a missing "data" extra leaves the value null.
        mutableUserInfo.value = intent?.getParcelableExtra("data")
    }

    /**
     * The two inputs are the phone and the captcha, read by validateInputs at indexes 0 and 1.
     */
    override fun getRequiredInputCount() = 2


    /**
     * Returns invitation, registration and result state to defaults so a new binding attempt
     * starts clean.
     */
    fun clearBindingState() {
        mutableInvitationCode.value = ""
        phoneRegistered.value = false
        mutableInvitationCode.value = null
        result.value = false
    }

    fun getPhoneRegistered() = phoneRegistered

    fun bindPhone(phone: String, captcha: String, inviterCode: String?) {
        if (mutableUserInfo.value == null) {
            loginByPhone(phone, captcha)
        } else {
            // The inviter code is forced non-null on this path, so callers must supply one
            // whenever a WeChat user is present.
            bindWechatPhone(phone, captcha, inviterCode!!)
        }
    }

    fun requestCaptcha(phone: String) {
        // Nothing is sent unless the phone fits the selected area and canRequestCaptcha allows it;
        // code 0 starts the countdown.
        if (isPhoneValidForArea(phone) && canRequestCaptcha()) {
            launch(
                    block = {
                        repository.sendPhoneCode(phone, selectedAreaCode)
                    },
                    success = {
                        when (it.code) {
                            0 -> {
                                startCountdown()
                            }
                            else -> showOtherResult(it)
                        }
                    },
                    showLoading = true
            )
        }
    }

    fun checkInvitationCode(invitationCode: String) {
        // Clearing first means a skipped or rejected lookup leaves invitationCode null and result
        // false.
        mutableInvitationCode.value = null
        result.value = false
        // Only six-character, non-blank codes are looked up; "12345" sends no request.
        if (!invitationCode.isBlank() && invitationCode.length == 6) {
            launch(
                    block = {
                        repository.getInviter(invitationCode)
                    },
                    success = {
                        when (it.code) {
                            0 -> {
                                // The code is published only after the server accepts it.
                                mutableInvitationCode.value = invitationCode
                            }
                            else -> {
                                /*邀请码无效*/
                                showErrorToast.value = it.msg
                            }
                        }
                    }
            )
        }
    }

    override fun validateInputs(input: Array<out String>) =
            isPhoneValid(input[0]) && isCaptchaNotBlank(input[1])

    override fun isCaptchaNotBlank(captcha: String): Boolean {
        // Adds a length rule to the parent check: "1234" passes, "12345" fails.
        return super.isCaptchaNotBlank(captcha) && 4 == captcha.length
    }

    private fun bindWechatPhone(phone: String, captcha: String, inviterCode: String) {
        // Codes 0 and 4023 both treat the response data as the logged-in user; every other code
        // goes to showOtherResult.
        launch(
                block = {
                    repository.bindWechatPhone(phone, selectedAreaCode, captcha, inviterCode, userInfo.value!!)
                },
                success = {
                    when (it.code) {
                        0 -> {
                            onLoginSuccess(it.data!!)
                        }
                        4023 -> {
                            onLoginSuccess(it.data!!)
                        }
                        else -> {
                            showOtherResult(it)
                        }
                    }
                },
                showLoading = true
        )
    }

    private fun loginByPhone(phone: String, captcha: String) {
        // Code 0 closes the screen via finishActivity; 4023 leaves all state unchanged.
        launch(
                block = {
                    repository.bindPhone(phone, selectedAreaCode, captcha)
                },
                success = {
                    when (it.code) {
                        0 -> {
                            finishActivity.value = true
                        }
                        4023 -> {
                            /*不做处理*/
                        }
                        else -> {
                            showOtherResult(it)
                        }
                    }
                },
                showLoading = true
        )
    }

    override fun getRepository() = repository

    /**
     * The order is: store the user globally, reset this view model, and recreate activities before
     * navigating. Navigation opens user auth when hasUniAppId is set; otherwise it opens the main
     * tab only if no main activity exists.
     */
    private fun onLoginSuccess(userInfo: UserBean) {
        Common.getInstance().updateUserInfo(userInfo)
        reset()
        AppManager.getInstance().recreateAllActivities()
        if (Common.getInstance().hasUniAppId) {
            Navigator.openUserAuth(context)
        } else {
            when (AppManager.getInstance().mainActivity) {
                null -> {
                    /*没有主页面时打开主页*/
                    Navigator.openMainTab(context)
                }
            }
        }
    }

    /**
     * 发送验证码
     */
    fun sendVerifyCode(phone: String) {
        // Returns before any request unless the number is exactly 11 characters, so a 10-digit
        // number sends nothing.
        if (phone.length != 11) return
        if (isPhoneValidForArea(phone)){
            launch(
                block = {
                    repository.isPhoneRegistered(phone, selectedAreaCode)
                },
                success = {
                    when (it.code) {
                        0 -> { /*验证码已发送*/
                            phoneRegistered.value =false
                        }
                        4006 -> { /*手机号已存在*/
                            phoneRegistered.value =true
                        }
                        else -> showOtherResult(it)
                    }
                },
                showLoading = true
            )
        }
    }

}
