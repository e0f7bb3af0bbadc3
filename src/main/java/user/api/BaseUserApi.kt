/*
 * Open base for email account calls (registration, code requests, password reset) that
 * InviterPeopleApi inherits; each forwards its arguments unchanged.
 */
package user.api

import app.api.upload.UploadRepository
import app.network2.AdvertApiProvider

open class BaseUserApi : UploadRepository() {
    //邮箱注册登录
    suspend fun registerByEmail(email: String, password: String, code: String, inviteCode: String?) =
            AdvertApiProvider.api().registerByEmail(email, password, code, inviteCode)

    /**
     * Calls the API's sendEmailCode, while getVerifyCode below calls fetchCode instead.
     */
    suspend fun sendEmailCode(email: String) = AdvertApiProvider.api().sendEmailCode(email)

    //邮箱获取验证码
    suspend fun getVerifyCode(email: String) = AdvertApiProvider.api().fetchCode(email)

    //邮箱重置密码
    suspend fun resetPasswordByEmail(email: String, code: String, password: String) = AdvertApiProvider.api().resetPasswordByEmail(email, code, password)
}
