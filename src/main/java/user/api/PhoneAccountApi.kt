/*
 * Phone, email and WeChat login calls built on UserApi; area codes pass through a private
 * '+'-stripping helper first.
 */
package user.api

import app.network2.AdvertApiProvider

/**
 * 用户数据相关 Api
 */
open class PhoneAccountApi : UserApi() {

    /**
     * Removes every '+', so "+44" becomes "44"; UserApi's helper is private, so this class needs
     * its own.
     */
    private fun String.removeRedundantChar() = this.replace("+", "")

    //手机注册或登录
    suspend fun loginByMessage(area: String, phone: String, code: String, inviteCode: String?) = AdvertApiProvider.api().loginByMessage(area.removeRedundantChar(), phone, code, inviteCode)

    /**
     * Email and password are forwarded without stripping.
     */
    suspend fun loginByEmail(email: String, password: String) = AdvertApiProvider.api().loginByEmail(email, password)

    /**
     * Only area has '+' removed here; phone is sent as given.
     */
    suspend fun sendSmsCode(phone: String, area: String) = AdvertApiProvider.api().sendPhoneCode(phone, area.removeRedundantChar())

    /**
     * Only area is stripped; phone and password are sent as given.
     */
    suspend fun loginByPhone(area: String, phone: String, password: String) = AdvertApiProvider.api().loginByPhone(area.removeRedundantChar(), phone, password)

    /**
     * The code is forwarded as given.
     */
    suspend fun loginByWechat(code: String) = AdvertApiProvider.api().loginByWechat(code)

}
