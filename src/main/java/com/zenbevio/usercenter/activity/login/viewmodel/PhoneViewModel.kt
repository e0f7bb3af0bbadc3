/*
 * Holds the area-code list and selected area for phone login and exposes them as LiveData. On
 * activity create, it starts loading area codes through the subclass's repository and sets a
 * default area. The phone checks read the selected area to choose their rule, so onActivityCreate
 * must run before them.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import app.util.PhoneUtils
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.AreaCode
import kotlinx.coroutines.launch
import user.api.UserApi

abstract class PhoneViewModel(context: Application) : CaptchaCountDownViewModel(context) {

    /**
     * Filled only when publishAreaCodes copies in the loaded list.
     */
    private val mutableAreaCodes = MutableLiveData<MutableList<AreaCode>>()
    val areaCodes: LiveData<MutableList<AreaCode>> = mutableAreaCodes
    private val mutableSelectedArea = MutableLiveData<String>()
    val selectedArea: LiveData<String> = mutableSelectedArea
    private var areaCodeList: MutableList<AreaCode>? = null

    fun reset() {

    }


    override fun isCaptchaNotBlank(captcha: String): Boolean {
        // A captcha must also be exactly four characters long.
        return super.isCaptchaNotBlank(captcha) && 4 == captcha.length
    }

    fun isPasswordValid(password: String): Boolean {
        return password.isNotBlank()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        viewModelScope.launch {
            // Assigned when the load completes; until then areaCodeList stays null.
            areaCodeList = getRepository().loadAreaCodes(context)
        }
        mutableSelectedArea.value = context.resources.getString(R.string.user_default_area)
    }

    abstract fun getRepository(): UserApi

    /**
     * 手机号码合法性验证
     */
    fun isPhoneValid(phone: String): Boolean {
        // Areas containing "+86" need exactly 11 characters, other areas need at least 4; for
        // example, a 10-character number under "+86" fails.
        if (phone.isBlank() || (mutableSelectedArea.value!!.contains("+86") && 11 != phone.length) || phone.length < 4) {
            return false
        }
        return true
    }

    /**
     * 根据地区校验手机号码格式
     */
    fun isPhoneValidForArea(phone: String): Boolean {
        if (mutableSelectedArea.value!!.contains("+86")) {
            // Removes any "+86" the user typed before PhoneUtils checks the trimmed number.
            var phoneNum: String = phone.replace("+86", "")
            if (PhoneUtils.isPhoneNumber(phoneNum.trim())) {
                return true
            }
        } else {
            if (phone.length >= 4) {
                return true
            }
        }

        // A failed check also posts the error hint to showToast.
        showToast.value = getString(R.string.user_phone_error_hint)
        return false
    }

    val selectedAreaCode: String
        get() = mutableSelectedArea.value!!.split(" ")[0]

    fun publishAreaCodes() {
        // Does nothing if the load has not finished yet.
        areaCodeList?.let { mutableAreaCodes.value = it }
    }

    fun setSelectedArea(area: String) {
        mutableSelectedArea.value = area
    }


}
