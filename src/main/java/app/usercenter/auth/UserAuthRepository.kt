/*
 * Wraps three app-login calls on the API from AdvertApiProvider as suspend functions. Each passes
 * its arguments through unchanged and returns the BaseResponse as received.
 */
package app.usercenter.auth

import app.api.upload.UploadRepository
import app.network2.AdvertApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.usercenter.bean.UserAuthAgree
import com.zenbevio.usercenter.bean.UserAuthInfoBean

/**
 * Each method is one suspending API call, with no caching or retry in this class. getUserAuthInfo
 * sends only device_code and identity_type. updateUserAuth goes through rejectAppLogin, with
 * state_type as the third argument.
 */
class UserAuthRepository : UploadRepository() {

    /**
     * 提交用户授权登录
     */
    suspend fun submitUserAuth(device_code : String,
                               identity_type : String,
                               identity_code : String) : BaseResponse<UserAuthAgree> = AdvertApiProvider.api().agreeAppLogin(
        device_code,
        identity_type,
        identity_code
    )

    /**
     * 获取用户授权登录信息
     */
    suspend fun getUserAuthInfo(device_code : String,
                               identity_type : String,
                            ) : BaseResponse<UserAuthInfoBean> = AdvertApiProvider.api().getAuthAppInfo(
        device_code,
        identity_type
    )

    /**
     * 更新用户授权登录信息
     */
    suspend fun updateUserAuth(device_code : String,
                                identity_type : String,
                                state_type : String,
                              ) : BaseResponse<Any?> = AdvertApiProvider.api().rejectAppLogin(
        device_code,
        identity_type,
        state_type
    )


}
