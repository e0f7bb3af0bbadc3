/*
 * Signs a user in with an account and password, either as a phone number with an area prefix or as
 * an email, as chosen by phoneMode. login sends the request through a new PhoneAccountApi. On a
 * zero response code it shows the message and stores the user in Common. It then calls reset and
 * recreates all activities. Finally it opens the user-auth screen when hasUniAppId is set, or the
 * main screen when no main activity exists. validateInputs switches its account check on the same
 * flag.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.UserBean
import app.navigation.Navigator
import app.util.ActivityStack as AppManager
import app.util.PhoneUtils
import user.api.PhoneAccountApi
import user.api.UserApi

class PasswordLoginViewModel(context: Application) : WXLoginViewModel(context) {

    /**
     * This flag picks the login mode. True uses the area prefix with loginByPhone, and false uses
     * loginByEmail. It also picks the phone check in validateInputs.
     */
    private val phoneMode = MutableLiveData(true)
    val phoneModeLive: LiveData<Boolean> get() = phoneMode

    fun toggleLoginType() {
        // The flag starts as true, so the first toggle switches to email login.
        phoneMode.value = !phoneMode.value!!
    }

    override fun getLoginApi(): PhoneAccountApi {
        return PhoneAccountApi()
    }

    fun login(account: String, password: String) {
        launch(block = {
            if (phoneMode.value == true) {
                // The area prefix is the part of the selected area before the first space.
                val country = selectedArea.value!!.split(" ")[0]
                getLoginApi().loginByPhone(
                    country, account, password,
                )
            } else {
                getLoginApi().loginByEmail(account, password)
            }
        }, success = {
            if (it.code == 0) {
                showSuccessToast.value = it.msg
                // On a zero code the response data must be non-null, or the !! throws.
                handleLoginUser(it.data!!)
            } else {
                showOtherResult(it)
            }
        }, showLoading = true)
    }

    private fun handleLoginUser(bean: UserBean) {
        Common.getInstance().updateUserInfo(bean)
        reset()
        AppManager.getInstance().recreateAllActivities()
        if (Common.getInstance().hasUniAppId) {
            Navigator.openUserAuth(context)
        } else {
            val mainActivity = AppManager.getInstance().mainActivity
            // When a main activity already exists, nothing new is opened.
            if (mainActivity == null) {
                Navigator.openMain(context)
            }
        }

    }

    override fun getRequiredInputCount(): Int {
        return 2
    }

    override fun validateInputs(vararg inputs: String): Boolean {
        val phone = inputs[0]
        val password = inputs[1]
        return if (phoneMode.value == true) {
            isPhoneValid(phone) && isPasswordValid(password)
        } else {
            PhoneUtils.isEmail(phone) && isPasswordValid(password)
        }

    }

    override fun getRepository(): UserApi {
        // Each call builds a new PhoneAccountApi, the same type login uses, so no instance is kept
        // between requests.
        return getLoginApi()
    }
}
